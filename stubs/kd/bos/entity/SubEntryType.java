// Stand-in for the platform: an entry whose rows sit under the rows of another entry (getParent()).
package kd.bos.entity;

public class SubEntryType extends EntryType {
    public SubEntryType(String name, String table, String pkAlias) {
        super(name, table, pkAlias);
    }
}
