// Stand-in for the platform: an entry of an entity, with its row key column.
package kd.bos.metadata.entity;

public class EntryEntity extends Entity<Object, Object> {
    private static final long serialVersionUID = 1L;
    private String entryPkFieldName = "fentryid";

    public String getEntryPkFieldName() {
        return entryPkFieldName;
    }

    public void setEntryPkFieldName(String entryPkFieldName) {
        this.entryPkFieldName = entryPkFieldName;
    }
}
