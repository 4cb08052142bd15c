// Stand-in for the platform: a full-text condition on one field (field names ignore case, as the
// index keeps them in lower case); LIKE matches text that contains the value, ignoring case, or the
// value as a pattern when it has % or _.
package kd.bos.fulltext;

import java.util.regex.Pattern;

public class FTFilter {
    private final String field;
    private final FTCompare compare;
    private final FTValue value;

    public FTFilter(String field, FTCompare compare, FTValue value) {
        this.field = field;
        this.compare = compare;
        this.value = value;
    }

    boolean matches(FTRowData row) {
        Object v = row.getCurrentLang(field);
        String want = String.valueOf(value.getValue());
        if (v == null || value.getValue() == null) {
            return false;
        }
        if (compare == FTCompare.EQ) {
            return v.toString().equals(want);
        }
        String pattern = want.contains("%") || want.contains("_") ? want : "%" + want + "%";
        String regex = ("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(v.toString()).matches();
    }
}
