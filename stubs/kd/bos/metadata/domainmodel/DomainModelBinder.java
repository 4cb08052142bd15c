// Stand-in for the platform: binds metadata elements to the types of one domain model.
package kd.bos.metadata.domainmodel;

public class DomainModelBinder {
    public DomainModelBinder(DomainModelType domainModelType) {
    }
}
