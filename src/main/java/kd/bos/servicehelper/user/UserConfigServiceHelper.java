/*
 * Keeps per-user settings: one bas_usersetting record per user and key holding the setting text.
 * setSetting creates the record on first use and overwrites its setting afterwards.
 */
package kd.bos.servicehelper.user;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 用户个性化设置服务
 */
public class UserConfigServiceHelper {

	private static final String ENTITY_USER_SETTING = "bas_usersetting";

	/**
	 * 保存用户设置
	 *
	 * @param userId 用户ID
	 * @param key 设置项
	 * @param setting 设置内容
	 */
	public static void setSetting(long userId, String key, String setting) {
		QFilter[] filters = { new QFilter("user", "=", userId), new QFilter("key", "=", key) };
		DynamicObject[] records = BusinessDataServiceHelper.load(ENTITY_USER_SETTING, "user,key,setting", filters);
		DynamicObject record;
		if (records.length > 0) {
			record = records[0];
		} else {
			record = BusinessDataServiceHelper.newDynamicObject(ENTITY_USER_SETTING);
			record.set("user", userId);
			record.set("key", key);
		}
		record.set("setting", setting);
		SaveServiceHelper.save(new DynamicObject[] { record });
	}
}
