/*
 * Implements IUserService by forwarding every call to static helpers (UserServiceHelper,
 * OrgServiceHelper, UserConfigServiceHelper), and keeps no state of its own. Paired methods such
 * as the Dept/Depts and Collection variants call the same helper and differ only in the boolean
 * they pass. Two methods chain calls: one feeds a user's joined orgs into the subordinate-org
 * lookup, and another resolves the current user's main org before asking for its company.
 */
package kd.bos.servicehelper.user;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.service.IUserService;
import kd.bos.servicehelper.org.OrgServiceHelper;
import kd.sdk.annotation.ScriptDeprecated;
import kd.sdk.annotation.SdkPublic;

/**
 * 动态SDK UserService，委托 UserServiceHelper 等服务实现
 *
 */

@SdkPublic
public class UserService implements IUserService {


    @ScriptDeprecated
    public DynamicObject getCurrentUser(String fieldName) {
        return UserServiceHelper.getCurrentUser(fieldName);
    }

    @ScriptDeprecated
    public DynamicObjectCollection getCurrentUserDeptCollection(String fieldName) {
        // Passes false where getCurrentUserDeptsCollection passes true to the same helper; that
        // flag is the only difference between the two.
        return UserServiceHelper.getCurrentUserDepts(fieldName, false);
    }

    @ScriptDeprecated
    public DynamicObjectCollection getCurrentUserDeptsCollection(String fieldName) {
        return UserServiceHelper.getCurrentUserDepts(fieldName, true);
    }

    @ScriptDeprecated
    public List<Long> getCurrentUserDept(long userId) {
        return UserServiceHelper.getOrgsUserJoin(userId);
    }

    @ScriptDeprecated
    public List<Long> getCurrentUserDepts(long userId) {
        // Takes the orgs the given user has joined and uses them as the starting set for the
        // subordinate-org expansion below.
        List<Long> userOrgList = UserServiceHelper.getOrgsUserJoin(userId);
        // With an empty joined-org list, the result depends entirely on how OrgServiceHelper
        // handles empty input.
        return OrgServiceHelper.getAllSubordinateOrgs(userOrgList, true);
    }

    @ScriptDeprecated
    public void setSetting(long userId, String key, String setting) {
        UserConfigServiceHelper.setSetting(userId, key, setting);
    }

    public long getCurrentUserId() {
        return UserServiceHelper.getCurrentUserId();
    }

    @ScriptDeprecated
    public Map<String, Object> getCurrentUserCompany() {
        // Resolves the current user's id, then that user's main org id, then the company found
        // from that org. Each step needs the result of the one before it.
        return OrgServiceHelper.getCompanyfromOrg(UserServiceHelper.getUserMainOrgId(getCurrentUserId()));
    }

    @ScriptDeprecated
    public List<Long> getCurrentUserInchargeDept(long userId) {
        return UserServiceHelper.getInchargeOrgs(userId, false);
    }

    @ScriptDeprecated
    public List<Long> getCurrentUserInchargeDepts(long userId) {
        return UserServiceHelper.getInchargeOrgs(userId, true);
    }

    @ScriptDeprecated
    public DynamicObjectCollection getCurrentUserInchargeDeptsCollection(String fieldName) {
        return UserServiceHelper.getCurrentUserInchargeDepts(fieldName, true);
    }

    @ScriptDeprecated
    public DynamicObjectCollection getCurrentUserInchargeDeptCollection(String fieldName) {
        return UserServiceHelper.getCurrentUserInchargeDepts(fieldName, false);
    }
}
