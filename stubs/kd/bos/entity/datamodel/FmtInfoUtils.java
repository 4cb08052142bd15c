// Stand-in for the platform: format settings; whether material quantities follow the material's own
// unit precision (a switch the host sets, off by default).
package kd.bos.entity.datamodel;

public class FmtInfoUtils {
    private static volatile boolean applyMaterialPrecision;

    public static boolean applyMaterialPrecision() {
        return applyMaterialPrecision;
    }

    public static void setApplyMaterialPrecision(boolean apply) {
        applyMaterialPrecision = apply;
    }
}
