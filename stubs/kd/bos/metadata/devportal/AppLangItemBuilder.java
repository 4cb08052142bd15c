// Stand-in for the platform: collects the translatable texts of application metadata.
package kd.bos.metadata.devportal;

import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.lang.LangItemBuilder;

public class AppLangItemBuilder extends LangItemBuilder {
    public AppLangItemBuilder(DomainModelBinder binder) {
        super(binder);
    }
}
