// Stand-in for the platform: a named database link of a tenant's account.
package kd.bos.ctsy.api;

public class ISCDataBaseLink {
    private final String number;
    private final String url;

    public ISCDataBaseLink(String number, String url) {
        this.number = number;
        this.url = url;
    }

    public String getNumber() {
        return number;
    }

    public String getUrl() {
        return url;
    }
}
