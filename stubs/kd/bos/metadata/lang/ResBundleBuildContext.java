// Stand-in for the platform: what a term builder is working on (metadata number, domain model).
package kd.bos.metadata.lang;

public class ResBundleBuildContext {
    private final String metaKey;
    private final String domainModelType;

    public ResBundleBuildContext(String metaKey, String domainModelType) {
        this.metaKey = metaKey;
        this.domainModelType = domainModelType;
    }

    public String getMetaKey() {
        return metaKey;
    }

    public String getDomainModelType() {
        return domainModelType;
    }
}
