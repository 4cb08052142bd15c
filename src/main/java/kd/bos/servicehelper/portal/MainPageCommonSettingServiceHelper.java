/*
 * Reads the portal's common main-page settings from the bas_mainpagesetting record: whether the
 * mobile theme is enabled and whether the smart theme colour of mobile designs is enabled. With no
 * record both are off.
 */
package kd.bos.servicehelper.portal;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 门户首页通用设置服务
 */
public class MainPageCommonSettingServiceHelper {

	private static final String ENTITY_MAIN_PAGE_SETTING = "bas_mainpagesetting";

	/**
	 * 是否启用手机主题
	 */
	public static boolean getThemeSetting() {
		return readFlag("enablemobiletheme");
	}

	/**
	 * 是否启用智能图色
	 */
	public static boolean isEnableMobDesignThemeColor() {
		return readFlag("enablemobdesignthemecolor");
	}

	private static boolean readFlag(String field) {
		DynamicObjectCollection rows = QueryServiceHelper.query(ENTITY_MAIN_PAGE_SETTING, field, null);
		return !rows.isEmpty() && rows.get(0).getBoolean(field);
	}
}
