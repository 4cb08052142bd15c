// Stand-in for the platform: the field of a base-data entity that points at its group, a row of the
// group (tree node) entity baseEntityId whose "parent" field links the tree.
package kd.bos.entity.property;

public class GroupProp extends BasedataProp {
    public GroupProp(String name, String alias, String groupEntityId) {
        super(name, alias, groupEntityId);
    }
}
