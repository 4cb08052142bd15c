// Stand-in for the platform: a date format (pattern), with the time zone and locale it is shown in.
package kd.bos.entity.format;

public class DateFormatObject {
    private final String pattern;
    private String timeArea;
    private String localeStr;

    public DateFormatObject(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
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
