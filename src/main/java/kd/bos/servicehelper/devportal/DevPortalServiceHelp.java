/*
 * Offers static entry points for developer-portal tasks: registering a form with a portal unit and
 * app, granting or deleting a user's portal permissions, reading the apps and clouds a user may
 * access, and checking whether the current tenant is deploying. Permission changes go to
 * DevPortalService, permission reads go to IDevService, and the deployment check goes to
 * EnvTypeHelper. Each service is fetched from ServiceFactory on every call.
 */
package kd.bos.servicehelper.devportal;

import java.util.List;
import java.util.Set;

import kd.bos.devportal.api.DevPortalService;
import kd.bos.devportal.api.DevPortalServiceResult;
import kd.bos.devportal.api.IDevService;
import kd.bos.devportal.enums.AssignPermMode;
import kd.bos.devportal.enums.AuthorizeType;
import kd.bos.metadata.devportal.EnvTypeHelper;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.bos.service.ServiceFactory;
import kd.sdk.annotation.SdkPublic;

@KSObject
@SdkPublic
public class DevPortalServiceHelp
{
  @KSMethod
  public static void addFormDevportal(String formId, String unitID, String appId)
  {
    getDevPortalService().addFormDevportal(formId, unitID, appId);
  }

  @KSMethod
  public static DevPortalServiceResult authorizeDevPortalPermission(List<Object> userIds, AuthorizeType authorizeType, AssignPermMode assignPermMode, List<Object> authorizeAppIds, List<Object> authorizeCloudIds)
  {
    return getDevPortalService().authorizeDevPortalPermission(userIds, authorizeType, assignPermMode, authorizeAppIds, authorizeCloudIds);
  }

  @KSMethod
  public static DevPortalServiceResult deleteDevPortalPermissionByUser(long userId) {
    return getDevPortalService().deleteDevPortalPermissionByUser(userId);
  }

  @KSMethod
  public static Set<String> getPermissionAppByUser(Long userId)
  {
    // Makes the same IDevService call as DevVerifyServiceHelper.getPermissionAppByUser.
    return getDevVerifyService().getPermissionAppByUser(userId);
  }

  @KSMethod
  public static Set<String> getPermissionCloudByUser(Long userId) {
    return getDevVerifyService().getPermissionCloudByUser(userId);
  }

  private static DevPortalService getDevPortalService()
  {
    return ServiceFactory.getService(DevPortalService.class);
  }

  private static IDevService getDevVerifyService()
  {
    return ServiceFactory.getService(IDevService.class);
  }

  @KSMethod
  public static boolean isCurrentTenantDeploying() {
    // Answered by EnvTypeHelper with no ServiceFactory lookup.
    return EnvTypeHelper.isCurrentTenantDeploying();
  }
}
