// Stand-in for the platform: whether one base-data record is referenced, and the first place it is.
package kd.bos.basedataref;

public class BaseDataCheckRefrenceResult {
    private final boolean refence;
    private final BaseDataRefenceKey refenceKey;

    public BaseDataCheckRefrenceResult(BaseDataRefenceKey refenceKey) {
        this.refence = refenceKey != null;
        this.refenceKey = refenceKey;
    }

    public boolean isRefence() {
        return refence;
    }

    public BaseDataRefenceKey getRefenceKey() {
        return refenceKey;
    }
}
