// Stand-in for the platform: where a decimal entry field is summed to (a field of the parent) and how.
package kd.bos.entity;

public class SummaryToField {
    private String fieldKey;
    private int sumType;

    public SummaryToField(String fieldKey, int sumType) {
        this.fieldKey = fieldKey;
        this.sumType = sumType;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public int getSumType() {
        return sumType;
    }
}
