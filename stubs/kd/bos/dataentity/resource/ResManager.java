// Stand-in for the platform: the resource texts. A text is returned as given (formatted with its
// arguments, where there are any); there are no translations in the stand-in.
package kd.bos.dataentity.resource;

import kd.bos.dataentity.entity.LocaleString;

public class ResManager {
    public static String loadKDString(String text, String resId, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }

    public static LocaleString getLocaleString(String text, String resId, String project) {
        LocaleString value = new LocaleString();
        for (kd.bos.lang.Lang lang : kd.bos.lang.Lang.values()) {
            value.setItem(lang.name(), text);
        }
        return value;
    }
}
