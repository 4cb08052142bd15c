// Stand-in for the platform: a form's design record; its terms are kept in table TABLE + "_Term".
package kd.bos.metadata.form;

public class DesignFormMeta {
    public static final String TABLE = "t_meta_formdesign";
}
