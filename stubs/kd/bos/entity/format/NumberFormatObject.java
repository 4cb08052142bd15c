// Stand-in for the platform: a number format (decimal point, grouping separator, digits after the point).
package kd.bos.entity.format;

public class NumberFormatObject {
    private String decimalPoint;
    private String groupingSymbol;
    private int precision;

    public String getDecimalPoint() {
        return decimalPoint;
    }

    public void setDecimalPoint(String decimalPoint) {
        this.decimalPoint = decimalPoint;
    }

    public String getGroupingSymbol() {
        return groupingSymbol;
    }

    public void setGroupingSymbol(String groupingSymbol) {
        this.groupingSymbol = groupingSymbol;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
