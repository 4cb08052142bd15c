/*
 * Checks whether base-data records are referenced by business documents, either for a yes/no
 * answer, a per-id result map, or the full list of referencing entries. Each public method
 * validates its arguments through the private checkParameter overloads, then builds a new
 * BaseDataCheckRefrence and delegates to it. String-key overloads first resolve the key to a
 * BasedataEntityType through EntityMetadataCache and then call the typed overload, so the typed
 * checks run a second time. Invalid input fails early with IllegalArgumentException, or with
 * KDException when the key names a non-base-data type.
 */
package kd.bos.servicehelper.basedata;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.basedataref.BaseDataCheckRefrence;
import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.basedataref.BaseDataRefenceKey;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.sdk.annotation.SdkPublic;

/**
 * <h1>基础资料引用检查工具类。</h1>
 */
@SdkPublic
public abstract class BaseDataRefrenceHelper {

    /**
     * Resource project name passed to every ResManager.loadKDString call so that localized error
     * messages are looked up in this module's resources.
     */
    private static final String BOS_SERVICEHELPER = "bos-servicehelper";

    /**
     * 判断指定基础资料是否有业务单据引用，草稿数据的引用同样视为有效引用。
     * @param baseEntityType 基础资料类型。
     * @param objId 数据Id。
     * @return 是否有业务单据引用。{@code true:}存在引用。{@code false:}无引用
     */
    public static boolean isRefrenced(BasedataEntityType baseEntityType, Object objId) {
        // Runs before any checker is created, so a null type or id fails with
        // IllegalArgumentException instead of reaching BaseDataCheckRefrence.
        checkParameter(baseEntityType, objId);
        BaseDataCheckRefrence checkRef = new BaseDataCheckRefrence();
        // Only isRefrenced sets this flag; checkRefrenced and getAllRefs use the checker as
        // constructed.
        checkRef.setDraftValidReference(true);
        return checkRef.isRefrenced(baseEntityType, objId);
    }

    /**
     * 判断指定基础资料是否有业务单据引用。
     * @param baseEntityTypeKey 基础资料类型
     * @param objId 数据Id
     * @return 是否有业务单据引用。{@code true:}存在引用。{@code false:}无引用
     */
    public static boolean isRefrenced(String baseEntityTypeKey, Object objId) {
        // The key is validated and resolved here, and the typed overload then repeats the null
        // check and applies the draft-reference setting.
        BasedataEntityType entityType = checkParameter(baseEntityTypeKey, objId);
        return isRefrenced(entityType, objId);
    }

    /**
     * 基础资料引用检查
     * @param baseEntityTypeKey     基础资料类型标识
     * @param objIds 要检查的功能业务数据包ID数组
     * @param ignoreRefEntityIds   排除的单据
     * @param checkRefEntityIds    仅检查指定的单据。为空表示检查所有单据
     * @param option               操作参数
     * @return 基础资料引用检查结果
     */
    public static Map<Object, BaseDataCheckRefrenceResult> checkRefrenced(String baseEntityTypeKey, Object[] objIds,
                                                                          Collection<String> ignoreRefEntityIds, Collection<String> checkRefEntityIds,
                                                                          OperateOption option) {
        // This overload skips checkParameter, so an unknown key or empty ids are not rejected
        // here. A key whose type is not a BasedataEntityType fails the cast with
        // ClassCastException rather than the KDException the other string overloads throw.
        BasedataEntityType entityType = (BasedataEntityType) EntityMetadataCache.getDataEntityType(baseEntityTypeKey);
        return checkRefrenced(entityType, objIds, ignoreRefEntityIds, checkRefEntityIds, option);
    }

    /**
     * 基础资料引用检查
     * @param baseEntityType     基础资料类型
     * @param objIds 要检查的功能业务数据包ID数组
     * @param ignoreRefEntityIds   排除的单据
     * @param checkRefEntityIds    仅检查指定的单据。为空表示检查所有单据
     * @param option               操作参数
     * @return 基础资料引用检查结果
     */
    public static Map<Object, BaseDataCheckRefrenceResult> checkRefrenced(BasedataEntityType baseEntityType, Object[] objIds,
                                                                          Collection<String> ignoreRefEntityIds, Collection<String> checkRefEntityIds,
                                                                          OperateOption option) {
        // A new checker per call keeps the ignore and check lists of one request from carrying
        // over into the next.
        BaseDataCheckRefrence checkRef = new BaseDataCheckRefrence();
        // A null collection is skipped, so the checker's own lists stay as constructed. An empty
        // checkRefEntityIds, like null, means every document is checked.
        if (ignoreRefEntityIds != null) {
            checkRef.getIgnoreRefEntityIds().addAll(ignoreRefEntityIds);
        }
        if (checkRefEntityIds != null) {
            checkRef.getCheckRefEntityIds().addAll(checkRefEntityIds);
        }
        return checkRef.checkRef(baseEntityType, objIds);
    }

    /**
     * 获取所有单据对某个基础资料的引用情况
     * @param baseEntityType 基础资料类型
     * @param objId 数据包Id
     * @return 基础资料引用检查返回值列表
     */
    public static List<BaseDataRefenceKey> getAllRefs(BasedataEntityType baseEntityType, Object objId) {
        // Same validation as isRefrenced, but the checker is left as constructed.
        checkParameter(baseEntityType, objId);
        BaseDataCheckRefrence checkRef = new BaseDataCheckRefrence();
        return checkRef.getAllRefs(baseEntityType, objId);
    }

    /**
     * 获取所有单据对某个基础资料数组的引用情况
     * @param baseEntityType 基础资料类型
     * @param objIds 基础资料数据包ID数组
     * @return 基础资料引用检查结果列表
     */
    public static Map<Object, List<BaseDataRefenceKey>> getAllRefs(BasedataEntityType baseEntityType, Object[] objIds) {
        // Rejects a null or empty array and every null element before the checker is built.
        checkParameter(baseEntityType, objIds);
        BaseDataCheckRefrence checkRef = new BaseDataCheckRefrence();
        return checkRef.getAllRefs(baseEntityType, objIds);
    }

    /**
     * 获取所有单据对某个基础资料的引用情况
     * @param baseEntityTypeKey 基础资料类型标识
     * @param objId 数据包Id
     * @return 基础资料引用检查返回值列表
     */
    public static List<BaseDataRefenceKey> getAllRefs(String baseEntityTypeKey, Object objId) {
        // The resolved type is handed to the typed overload, which checks the type and id for null
        // again.
        BasedataEntityType entityType = checkParameter(baseEntityTypeKey, objId);
        return getAllRefs(entityType, objId);
    }

    /**
     * 获取所有单据对某个基础资料数组的引用情况
     * @param baseEntityTypeKey 基础资料类型号
     * @param objIds 基础资料数据包ID数组
     * @return 基础资料应用检查结果列表
     */
    public static Map<Object, List<BaseDataRefenceKey>> getAllRefs(String baseEntityTypeKey, Object[] objIds) {
        // The type is resolved from the key only once, while the first element is checked; the
        // remaining elements are only checked for null.
        BasedataEntityType entityType = checkParameter(baseEntityTypeKey, objIds);
        return getAllRefs(entityType, objIds);
    }

    /**
     * A null or zero-length array fails immediately. Otherwise every element goes through the
     * single-id check, so a null type also fails here whenever the array is non-empty.
     */
    private static void checkParameter(BasedataEntityType baseEntityType, Object[] objIds) {
        if (objIds != null && objIds.length > 0) {
            for (Object objId : objIds) {
                checkParameter(baseEntityType, objId);
            }
        } else {
            throw new IllegalArgumentException(ResManager.loadKDString("参数不能为null","BaseDataRefrenceHelper_0",BOS_SERVICEHELPER));
        }
    }

    private static void checkParameter(BasedataEntityType baseEntityType, Object objId) {
        if (baseEntityType == null || objId == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("参数不能为null","BaseDataRefrenceHelper_0",BOS_SERVICEHELPER));
        }
    }

    /**
     * Example: for ["a", null], the type is resolved while checking "a", then the loop reaches
     * null and throws. objIds[0] is therefore checked twice, once in the resolve step and once in
     * the loop.
     */
    private static BasedataEntityType checkParameter(String baseEntityTypeKey, Object[] objIds) {
        if (objIds != null && objIds.length > 0) {
            BasedataEntityType entityType = checkParameter(baseEntityTypeKey, objIds[0]);
            for (Object objId : objIds) {
                if (objId == null) {
                    throw new IllegalArgumentException(ResManager.loadKDString("参数不能为null","BaseDataRefrenceHelper_0",BOS_SERVICEHELPER));
                }
            }
            return entityType;
        } else {
            throw new IllegalArgumentException(ResManager.loadKDString("参数不能为null","BaseDataRefrenceHelper_0",BOS_SERVICEHELPER));
        }
    }

    /**
     * Checks run in a fixed order: null arguments, then whether the type exists, then whether it
     * is base data. Only the last check throws KDException (code BASE_DATA_CHECK); the others
     * throw IllegalArgumentException.
     */
    private static BasedataEntityType checkParameter(String baseEntityTypeKey, Object objId) {
        if (baseEntityTypeKey == null || objId == null) {
            throw new IllegalArgumentException(ResManager.loadKDString("参数不能为null","BaseDataRefrenceHelper_0",BOS_SERVICEHELPER));
        }
        MainEntityType baseEntityType = EntityMetadataCache.getDataEntityType(baseEntityTypeKey);
        if (baseEntityType == null) {
            // The localized pattern contains %s, which String.format replaces with the key that
            // was not found.
            throw new IllegalArgumentException(String.format(ResManager.loadKDString("不存在的类型：%s","BaseDataRefrenceHelper_1",BOS_SERVICEHELPER), baseEntityTypeKey));
        }
        if (!(baseEntityType instanceof BasedataEntityType)) {
            ErrorCode ec = new ErrorCode("BASE_DATA_CHECK", ResManager.loadKDString("非基础资料类型，不能做引用检查。","BaseDataRefrenceHelper_2",BOS_SERVICEHELPER));
            throw new KDException(ec);
        }
        // The cast cannot fail here, because the instanceof check above has already rejected every
        // other MainEntityType.
        return (BasedataEntityType) baseEntityType;
    }

}
