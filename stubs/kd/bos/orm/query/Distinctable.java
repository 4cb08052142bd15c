// Stand-in for the platform: whether a count counts distinct rows of the selected fields.
package kd.bos.orm.query;

public interface Distinctable {
    boolean isDistinct();
}
