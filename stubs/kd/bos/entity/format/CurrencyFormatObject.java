// Stand-in for the platform: an amount format (its currency symbol).
package kd.bos.entity.format;

public class CurrencyFormatObject {
    private String symbol;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
