// Stand-in for the platform: an application's id, number and name.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class AppInfo {
    private String id;
    private String number;
    private LocaleString name;

    public AppInfo() {
    }

    public AppInfo(String id, String number, LocaleString name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public LocaleString getName() {
        return name;
    }

    private boolean allUserApp;

    /** Whether every user may use the app (no function permission needed). */
    public boolean isAllUserApp() {
        return allUserApp;
    }

    public void setAllUserApp(boolean allUserApp) {
        this.allUserApp = allUserApp;
    }
}
