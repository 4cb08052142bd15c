/*
 * Org lookups in the administrative view ("01") for callers that do not name a view: the direct
 * superiors of orgs, the subordinates of orgs and the company an org belongs to. Each call goes to
 * the org service or to OrgUnitServiceHelper; nothing is kept between calls.
 */
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.org.api.IOrgService;
import kd.bos.service.ServiceFactory;

/**
 * 组织服务（行政组织视图）
 */
public class OrgServiceHelper {

	private static final String ADMIN_VIEW = "01";

	/**
	 * 获取组织的直接上级组织
	 *
	 * @param orgIds 组织ID集合
	 * @return 上级组织ID集合（去重，无上级的组织不出现）
	 */
	public static List<Long> getSuperiorOrgs(List<Long> orgIds) {
		List<Long> superiors = new ArrayList<>();
		if (orgIds == null || orgIds.isEmpty()) {
			return superiors;
		}
		Map<Long, Long> parentMap = getOrgService().getDirectSuperiorOrg(ADMIN_VIEW, orgIds);
		for (Long parentId : parentMap.values()) {
			if (parentId != null && parentId != 0L && !superiors.contains(parentId)) {
				superiors.add(parentId);
			}
		}
		return superiors;
	}

	/**
	 * 获取组织的所有下级组织
	 *
	 * @param orgIds 组织ID集合
	 * @param includeSelf 是否包含组织本身
	 */
	public static List<Long> getAllSubordinateOrgs(List<Long> orgIds, boolean includeSelf) {
		return getOrgService().getAllSubordinateOrgs(ADMIN_VIEW, orgIds, includeSelf);
	}

	/**
	 * 获取组织所属公司
	 *
	 * @param orgId 组织ID
	 */
	public static Map<String, Object> getCompanyfromOrg(long orgId) {
		return OrgUnitServiceHelper.getCompanyfromOrg(Long.valueOf(orgId));
	}

	private static IOrgService getOrgService() {
		return ServiceFactory.getService(IOrgService.class);
	}
}
