// Stand-in for the platform: registers forms with the dev portal and grants or removes users' portal permissions.
package kd.bos.devportal.api;

import java.util.List;

import kd.bos.devportal.enums.AssignPermMode;
import kd.bos.devportal.enums.AuthorizeType;

public interface DevPortalService {
    void addFormDevportal(String formId, String unitId, String appId);

    DevPortalServiceResult authorizeDevPortalPermission(List<Object> userIds, AuthorizeType authorizeType,
            AssignPermMode assignPermMode, List<Object> appIds, List<Object> cloudIds);

    DevPortalServiceResult deleteDevPortalPermissionByUser(long userId);
}
