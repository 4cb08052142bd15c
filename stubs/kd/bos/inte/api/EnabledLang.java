// Stand-in for the platform: a language enabled in the system.
package kd.bos.inte.api;

public class EnabledLang {
    private String number;
    private String name;
    private Boolean isDefault = Boolean.FALSE;
    private boolean multiLang;

    public EnabledLang() {
    }

    public EnabledLang(String number, String name, boolean isDefault, boolean multiLang) {
        this.number = number;
        this.name = name;
        this.isDefault = isDefault;
        this.multiLang = multiLang;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    /** Whether texts may be kept in this language (multi-language input). */
    public boolean isMultiLang() {
        return multiLang;
    }
}
