// Stand-in for the platform: the org settings for long numbers (the separator between levels).
package kd.bos.org.model;

public class OrgSeparation {
    private final String longNumberSep;

    public OrgSeparation(String longNumberSep) {
        this.longNumberSep = longNumberSep;
    }

    public String getLongNumberSep() {
        return longNumberSep;
    }
}
