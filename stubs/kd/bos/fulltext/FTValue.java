// Stand-in for the platform: a value to match in a full-text filter.
package kd.bos.fulltext;

public class FTValue {
    private final FTDataType type;
    private final Object value;

    private FTValue(FTDataType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static FTValue normal(FTDataType type, Object value) {
        return new FTValue(type, value);
    }

    public FTDataType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
