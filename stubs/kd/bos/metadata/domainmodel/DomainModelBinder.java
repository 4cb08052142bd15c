// Stand-in for the platform: binds metadata elements to the types of one domain model.
package kd.bos.metadata.domainmodel;

public class DomainModelBinder {
    private final DomainModelType domainModelType;

    public DomainModelBinder(DomainModelType domainModelType) {
        this.domainModelType = domainModelType;
    }

    public DomainModelType getDomainModelType() {
        return domainModelType;
    }
}
