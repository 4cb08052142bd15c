// Stand-in for the platform: the kinds of summary of a field.
package kd.bos.entity.list;

public enum SummaryType {
    SUM(1);

    private final int value;

    SummaryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
