// Stand-in for the platform: keeps the run-mode code and, per product code, the blacklisted clouds,
// apps and entities (id -> number) in memory. The host's part sets them.
package kd.bos.mservice.runmode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RunModeServiceStandIn implements RunModeService {
    private Integer runModeCode;
    private final Map<String, Map<Integer, Map<String, String>>> blacklists = new HashMap<>();
    /** product -> entity number -> app number */
    private final Map<Integer, Map<String, String>> entityApps = new HashMap<>();

    public void setRunModeCode(Integer code) {
        this.runModeCode = code;
    }

    /** type is "cloud", "app" or "entity". */
    public void addBlacklist(String type, int product, String id, String number) {
        blacklists.computeIfAbsent(type, k -> new HashMap<>())
                .computeIfAbsent(product, k -> new LinkedHashMap<>()).put(id, number);
    }

    public void addEntityBlacklist(int product, String appNumber, String id, String number) {
        addBlacklist("entity", product, id, number);
        entityApps.computeIfAbsent(product, k -> new HashMap<>()).put(number, appNumber);
    }

    public void clear() {
        runModeCode = null;
        blacklists.clear();
        entityApps.clear();
    }

    public Integer getRunModeCode() {
        return runModeCode;
    }

    public ProductModelType getModelType() {
        return new ProductModelType(runModeCode == null ? 1 : runModeCode);
    }

    private Map<String, String> load(String type, int product) {
        Map<String, String> map = blacklists.getOrDefault(type, new HashMap<>()).get(product);
        return map == null ? new LinkedHashMap<>() : new LinkedHashMap<>(map);
    }

    public Map<String, String> loadCloudBlacklist(int product) {
        return load("cloud", product);
    }

    public Map<String, String> loadAppBlacklist(int product) {
        return load("app", product);
    }

    public Map<String, String> loadEntityBlacklist(int product) {
        return load("entity", product);
    }

    public List<String> loadEntityBlacklistByAppNumber(int product, String appNumber) {
        List<String> list = new ArrayList<>();
        Map<String, String> apps = entityApps.getOrDefault(product, new HashMap<>());
        for (String number : load("entity", product).values()) {
            if (appNumber != null && appNumber.equals(apps.get(number))) {
                list.add(number);
            }
        }
        return list;
    }
}
