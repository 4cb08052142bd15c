// Stand-in for the platform: a permission service model type; the stand-in service reads and fills its members.
package kd.bos.permission.model;

public class AdminType {
    private String value;
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
