// Stand-in for the platform: a time format (pattern), with the time zone and locale it is shown in.
package kd.bos.entity.format;

public class TimeFormatObject {
    private String pattern;
    private String timeArea;
    private String localeStr;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getTimeArea() {
        return timeArea;
    }

    public void setTimeArea(String timeArea) {
        this.timeArea = timeArea;
    }

    public String getLocaleStr() {
        return localeStr;
    }

    public void setLocaleStr(String localeStr) {
        this.localeStr = localeStr;
    }
}
