// Stand-in for the platform: a permission service result; the stand-in service reads and fills its members.
package kd.bos.permission.api;

import java.util.Set;
import java.util.TreeSet;

public class FieldControlRule {
    private Set<String> canNotReadFields = new TreeSet<>();
    private Set<String> canNotWriteFields = new TreeSet<>();
    public Set<String> getCanNotReadFields() { return canNotReadFields; }
    public Set<String> getCanNotWriteFields() { return canNotWriteFields; }
}
