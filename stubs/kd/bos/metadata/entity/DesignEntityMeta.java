// Stand-in for the platform: an entity's design record; its terms are kept in table TABLE + "_Term".
package kd.bos.metadata.entity;

public class DesignEntityMeta {
    public static final String TABLE = "t_meta_entitydesign";
}
