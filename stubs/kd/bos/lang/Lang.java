// Stand-in for the platform: the languages a request or a text can be in.
package kd.bos.lang;

public enum Lang {
    zh_CN, zh_TW, en_US;

    /** The language of a locale id such as "zh_CN" or "en-US"; null when there is none. */
    public static Lang from(String locale) {
        if (locale == null) {
            return null;
        }
        for (Lang lang : values()) {
            if (lang.name().equalsIgnoreCase(locale.replace('-', '_'))) {
                return lang;
            }
        }
        return null;
    }
}
