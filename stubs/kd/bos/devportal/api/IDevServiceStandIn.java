// Stand-in for the platform: answers permission reads from the dev-portal stand-in's grants, keeps the
// form locks (form -> user who holds it) that the host's part sets and the OEM flag. A lock blocks
// everyone but its holder; verifyPermission checks the current user's grant for the app (or for the
// app a form was registered with), and in "strict" mode also that no one else holds the form's lock.
package kd.bos.devportal.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.service.ServiceFactory;

public class IDevServiceStandIn implements IDevService {
    private final Map<String, String> locks = new ConcurrentHashMap<>();
    private volatile boolean oemEnv;

    public void lockForm(String formNumber, String userName) {
        locks.put(formNumber, userName);
    }

    public void setOEMEnv(boolean oemEnv) {
        this.oemEnv = oemEnv;
    }

    private static DevPortalServiceStandIn portal() {
        return (DevPortalServiceStandIn) ServiceFactory.getService(DevPortalService.class);
    }

    @Override
    public Set<String> getPermissionAppByUser(Long userId) {
        return new TreeSet<>(portal().apps(userId));
    }

    @Override
    public Set<String> getPermissionCloudByUser(Long userId) {
        return new TreeSet<>(portal().clouds(userId));
    }

    @Override
    public boolean isLockFormByNumber(String formNumber) {
        return formNumber != null && locks.containsKey(formNumber);
    }

    @Override
    public Set<String> getAllLockForm() {
        return new TreeSet<>(locks.keySet());
    }

    @Override
    public String getLockInfo(String formNumber) {
        String holder = formNumber == null ? null : locks.get(formNumber);
        return holder == null ? null : formNumber + " is locked by " + holder;
    }

    @Override
    public void deleteLock(String formNumber) {
        locks.remove(formNumber);
    }

    @Override
    public Map<String, Object> verifyLock(String item, String bizNumber) {
        String holder = bizNumber == null ? null : locks.get(bizNumber);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("item", item);
        result.put("success", holder == null || holder.equals(RequestContext.get().getUserName()));
        result.put("message", getLockInfo(bizNumber));
        return result;
    }

    @Override
    public boolean verifyPermission(String item, String bizAppId) {
        return portal().apps(RequestContext.get().getCurrUserId()).contains(bizAppId);
    }

    @Override
    public boolean verifyPermission(String item, String bizObjId, String verifyMode) {
        String[] form = portal().getForm(bizObjId);
        if (form == null || !verifyPermission(item, form[1])) {
            return false;
        }
        return !"strict".equals(verifyMode) || Boolean.TRUE.equals(verifyLock(item, bizObjId).get("success"));
    }

    @Override
    public boolean isOEMEnv() {
        return oemEnv;
    }
}
