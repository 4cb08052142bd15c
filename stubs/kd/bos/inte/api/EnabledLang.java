// Stand-in for the platform: a language enabled in the environment: number (e.g. "zh_CN"), name, default flag.
package kd.bos.inte.api;

public class EnabledLang {
    private String number;
    private String name;
    private Boolean isDefault = Boolean.FALSE;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    private boolean multiLang;

    /** Whether texts may be kept in this language (multi-language input). */
    public boolean isMultiLang() {
        return multiLang;
    }

    public void setMultiLang(boolean multiLang) {
        this.multiLang = multiLang;
    }
}
