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
    IDevService devService = getDevVerifyService();
    return devService.getPermissionAppByUser(userId);
  }

  public static Set<String> getPermissionCloudByUser(Long userId) {
    IDevService devService = getDevVerifyService();
    return devService.getPermissionCloudByUser(userId);
  }

  public static boolean isLockFormByNumber(String formNumber)
  {
    IDevService devService = getDevVerifyService();
    return devService.isLockFormByNumber(formNumber);
  }

  public static Set<String> getAllLockForm() {
    IDevService devService = getDevVerifyService();
    return devService.getAllLockForm();
  }

  public static String getLockInfo(String formNumber)
  {
    IDevService devService = getDevVerifyService();
    return devService.getLockInfo(formNumber);
  }

  /**
   * Deletes the lock for the given form number with no prior check here; call getLockInfo or
   * isLockFormByNumber first if the current state matters.
   */
  public static void deleteLock(String formNumber)
  {
    IDevService devService = getDevVerifyService();
    devService.deleteLock(formNumber);
  }

  /**
   * Returns the service's map as is; its keys are set by IDevService, not here.
   */
  public static Map<String, Object> verifyLock(String item, String bizNumber)
  {
    IDevService devService = getDevVerifyService();
    return devService.verifyLock(item, bizNumber);
  }

  public static boolean verifyPermission(String item, String bizAppId)
  {
    IDevService devService = getDevVerifyService();
    return devService.verifyPermission(item, bizAppId);
  }

  /**
   * The three-argument form adds a verifyMode string and takes a business object id instead of an
   * app id.
   */
  public static boolean verifyPermission(String item, String bizObjId, String verifyMode)
  {
    IDevService devService = getDevVerifyService();
    return devService.verifyPermission(item, bizObjId, verifyMode);
  }

  public static boolean isOEMEnv()
  {
    IDevService devService = getDevVerifyService();
    return devService.isOEMEnv();
  }

  /**
   * Same lookup as in DevPortalServiceHelp; nothing is cached between calls.
   */
  private static IDevService getDevVerifyService()
  {
    IDevService devService = (IDevService)ServiceFactory.getService(IDevService.class);

    return devService;
  }
}
