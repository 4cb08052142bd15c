// Stand-in for the platform: the main entity of a bill or base data, with its primary key column.
package kd.bos.metadata.entity;

public class BillEntity extends Entity<Object, Object> {
    private static final long serialVersionUID = 1L;
    private String pkFieldName = "fid";

    public String getPkFieldName() {
        return pkFieldName;
    }

    public void setPkFieldName(String pkFieldName) {
        this.pkFieldName = pkFieldName;
    }
}
