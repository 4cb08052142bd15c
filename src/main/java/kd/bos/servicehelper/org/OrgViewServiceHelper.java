/*
 * Questions about the place of orgs within one org view. isSubOrg asks OrgUnitServiceHelper
 * whether the org lies below the parent in that view's structure.
 */
package kd.bos.servicehelper.org;

/**
 * 组织视图服务
 */
public class OrgViewServiceHelper {

	/**
	 * 判断组织是否为某组织的下级组织
	 *
	 * @param viewNumber 视图编码
	 * @param orgId 组织ID
	 * @param parentOrgId 上级组织ID
	 */
	public static boolean isSubOrg(String viewNumber, Long orgId, Long parentOrgId) {
		if (orgId == null || parentOrgId == null) {
			return false;
		}
		return OrgUnitServiceHelper.isParentOrg(viewNumber, parentOrgId, orgId);
	}
}
