// Stand-in for the platform: users' dev-portal permissions, form locks and the environment kind.
package kd.bos.devportal.api;

import java.util.Map;
import java.util.Set;

public interface IDevService {
    Set<String> getPermissionAppByUser(Long userId);

    Set<String> getPermissionCloudByUser(Long userId);

    boolean isLockFormByNumber(String formNumber);

    Set<String> getAllLockForm();

    String getLockInfo(String formNumber);

    void deleteLock(String formNumber);

    Map<String, Object> verifyLock(String item, String bizNumber);

    boolean verifyPermission(String item, String bizAppId);

    boolean verifyPermission(String item, String bizObjId, String verifyMode);

    boolean isOEMEnv();
}
