// Stand-in for the platform: collects a metadata object's translatable texts, one row per text:
// resource id -> the text in every language.
package kd.bos.metadata.lang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleValue;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.domainmodel.DomainModelBinder;

public abstract class LangItemBuilder {
    private IResIdGenner resIdGenner = new IResIdGenner() {
    };
    private final List<Map<String, ILocaleValue<?>>> localeItemValues = new ArrayList<>();

    protected LangItemBuilder(DomainModelBinder binder) {
    }

    public void setResIdGenner(IResIdGenner resIdGenner) {
        this.resIdGenner = resIdGenner;
    }

    /** Adds a row for each translatable text of meta (parentMeta is not read by the stand-in). */
    public void builderResouces(AbstractMetadata meta, Object parentMeta) {
        ResBundleBuildContext context = new ResBundleBuildContext();
        for (Map.Entry<String, LocaleString> text : meta.getLocaleTexts().entrySet()) {
            LocaleString value = text.getValue();
            ILocaleValue<String> item = value::getItem;
            localeItemValues.add(Collections.<String, ILocaleValue<?>>singletonMap(resIdGenner.genResId(context, text.getKey()), item));
        }
    }

    public List<Map<String, ILocaleValue<?>>> getLocaleItemValues() {
        return localeItemValues;
    }
}
