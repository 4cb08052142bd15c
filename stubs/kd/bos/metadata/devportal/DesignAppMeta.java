// Stand-in for the platform: an application's design record; its terms are kept in table TABLE + "_Term".
package kd.bos.metadata.devportal;

public class DesignAppMeta {
    public static final String TABLE = "t_meta_bizapp";
}
