// Stand-in for the platform: collects the translatable texts (terms) of form and entity metadata.
package kd.bos.metadata.lang;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.domainmodel.DomainModelBinder;

public class TermItemBuilder extends LangItemBuilder {
    public TermItemBuilder(DomainModelBinder binder) {
        super(binder);
    }

    public void builderResouces(AbstractMetadata meta) {
        builderResouces(meta, null);
    }
}
