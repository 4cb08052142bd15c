/*
 * Records, in the request thread's cache, which forms (entity numbers) have had their data written,
 * so that the caches of those forms can be refreshed when the request ends. Recording the same form
 * twice keeps one entry.
 */
package kd.bos.servicehelper.operation;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.cache.ThreadCache;

/**
 * 记录已保存（写入）数据的表单
 */
public class RecordSaveFormServiceHelper {

	private static final String CACHE_KEY = "bos.servicehelper.savedforms";

	/**
	 * 记录写入过数据的表单
	 *
	 * @param entityNumber 实体编码
	 */
	public static void recordSaveFormToCache(String entityNumber) {
		if (entityNumber != null) {
			Set<String> forms = ThreadCache.get(CACHE_KEY, LinkedHashSet::new);
			forms.add(entityNumber);
		}
	}
}
