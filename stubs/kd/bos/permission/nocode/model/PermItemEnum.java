// Stand-in for the platform: the no-code permission items, each known by its id.
package kd.bos.permission.nocode.model;

public enum PermItemEnum {
    VIEW("view"), ADD("add"), EDIT("edit"), DELETE("delete");

    private final String id;

    PermItemEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
