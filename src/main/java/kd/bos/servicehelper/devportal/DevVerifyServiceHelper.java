/*
 * Wraps IDevService for permission reads, form lock queries and removal, lock and permission
 * verification, and an environment check. Every method fetches the service from ServiceFactory
 * anew and forwards its arguments unchanged, so results and any exceptions come straight from the
 * service.
 */
package kd.bos.servicehelper.devportal;

import java.util.Map;
import java.util.Set;

import kd.bos.devportal.api.IDevService;
import kd.bos.service.ServiceFactory;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class DevVerifyServiceHelper
{
  public static Set<String> getPermissionAppByUser(Long userId)
  {
    return getDevVerifyService().getPermissionAppByUser(userId);
  }

  public static Set<String> getPermissionCloudByUser(Long userId) {
    return getDevVerifyService().getPermissionCloudByUser(userId);
  }

  public static boolean isLockFormByNumber(String formNumber)
  {
    return getDevVerifyService().isLockFormByNumber(formNumber);
  }

  public static Set<String> getAllLockForm() {
    return getDevVerifyService().getAllLockForm();
  }

  public static String getLockInfo(String formNumber)
  {
    return getDevVerifyService().getLockInfo(formNumber);
  }

  /**
   * Deletes the lock for the given form number with no prior check here; call getLockInfo or
   * isLockFormByNumber first if the current state matters.
   */
  public static void deleteLock(String formNumber)
  {
    getDevVerifyService().deleteLock(formNumber);
  }

  /**
   * Returns the service's map as is; its keys are set by IDevService, not here.
   */
  public static Map<String, Object> verifyLock(String item, String bizNumber)
  {
    return getDevVerifyService().verifyLock(item, bizNumber);
  }

  public static boolean verifyPermission(String item, String bizAppId)
  {
    return getDevVerifyService().verifyPermission(item, bizAppId);
  }

  /**
   * The three-argument form adds a verifyMode string and takes a business object id instead of an
   * app id.
   */
  public static boolean verifyPermission(String item, String bizObjId, String verifyMode)
  {
    return getDevVerifyService().verifyPermission(item, bizObjId, verifyMode);
  }

  public static boolean isOEMEnv()
  {
    return getDevVerifyService().isOEMEnv();
  }

  /**
   * Same lookup as in DevPortalServiceHelp; nothing is cached between calls.
   */
  private static IDevService getDevVerifyService()
  {
    return ServiceFactory.getService(IDevService.class);
  }
}
