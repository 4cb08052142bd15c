// Stand-in for the platform: where a base-data record is referenced: the referring entity, its table
// and the referring field.
package kd.bos.basedataref;

public class BaseDataRefenceKey {
    private final String refEntityKey;
    private final String refTableName;
    private final String refCol;

    public BaseDataRefenceKey(String refEntityKey, String refTableName, String refCol) {
        this.refEntityKey = refEntityKey;
        this.refTableName = refTableName;
        this.refCol = refCol;
    }

    public String getRefEntityKey() {
        return refEntityKey;
    }

    public String getRefTableName() {
        return refTableName;
    }

    public String getRefCol() {
        return refCol;
    }

    @Override
    public String toString() {
        return refEntityKey + "." + refCol;
    }
}
