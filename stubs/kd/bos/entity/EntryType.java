// Stand-in for the platform: an entry (rows under a main row) with its own key column and a "seq" order.
package kd.bos.entity;

public class EntryType extends EntityType {
    public EntryType(String name, String table, String pkAlias) {
        super(name, table, pkAlias, Long.class);
        addField("seq", "fseq", Integer.class);
    }
}
