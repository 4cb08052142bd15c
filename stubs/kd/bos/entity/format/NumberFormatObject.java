// Stand-in for the platform: a number format (its decimal point).
package kd.bos.entity.format;

public class NumberFormatObject {
    private String decimalPoint;

    public String getDecimalPoint() {
        return decimalPoint;
    }

    public void setDecimalPoint(String decimalPoint) {
        this.decimalPoint = decimalPoint;
    }
}
