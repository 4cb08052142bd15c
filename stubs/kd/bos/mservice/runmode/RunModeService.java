// Stand-in for the platform: the run-mode service (product mode and the component blacklists of each product).
package kd.bos.mservice.runmode;

import java.util.List;
import java.util.Map;

public interface RunModeService {
    Integer getRunModeCode();

    ProductModelType getModelType();

    Map<String, String> loadCloudBlacklist(int product);

    Map<String, String> loadAppBlacklist(int product);

    Map<String, String> loadEntityBlacklist(int product);

    List<String> loadEntityBlacklistByAppNumber(int product, String appNumber);
}
