// Stand-in for the platform: a permission service model type, passed through as is (no member is read by the library).
package kd.bos.permission.model;

public class Position {

    // A post: id, number, name and the users holding it.
    private long id;
    private String number;
    private String name;
    private final java.util.Set<Long> userIds = new java.util.LinkedHashSet<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public java.util.Set<Long> getUserIds() {
        return userIds;
    }
}
