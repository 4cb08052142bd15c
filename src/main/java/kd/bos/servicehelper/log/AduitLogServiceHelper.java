/*
 * Writes audit log records in bulk: addLog turns each AppLogInfo into one record of the audit log
 * entity, using doAduitLog, and then inserts the whole batch with a single LogORM insert.
 * doAduitLog fills the record from the log info, the operator's cached user data and app and
 * entity metadata, and records the business object and app IDs on the trace span. getUserName
 * builds the display name that replaces the caller-supplied user name when the user is found.
 */
package kd.bos.servicehelper.log;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.log.api.AppLogInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.logorm.LogORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.sdk.annotation.SdkService;

@SdkService(name = "审计日志服务")
public class AduitLogServiceHelper {
    private static final String TYPE_NAME = "AduitLogServiceHelper"; //$NON-NLS-1$
    private static final String METHOD_DOADUITLOG = "doAduitLog"; //$NON-NLS-1$

    private static final String ADUITlOG_VIEW = "bos_aduit_log_new";
    private static final String BOS_SERVICEHELPER = "bos-servicehelper";

    private static Log log = LogFactory.getLog(AduitLogServiceHelper.class);

    /**
     * Nothing is inserted for a null or empty list. Records are only gathered in memory, so an
     * exception thrown by doAduitLog stops the loop and the insert is never reached.
     */
    public static void addLog(List<AppLogInfo> aduitLogList, Long userId, String userName) {
        if(aduitLogList == null || aduitLogList.isEmpty()) {
            return;
        }
        LogORM logOrm = LogORM.create();
        List<DynamicObject> list = new ArrayList<>();
        for (AppLogInfo info : aduitLogList) {
            doAduitLog(info, list, userId, userName);
        }
        logOrm.insert(list);
    }

    /**
     * Entries with a blank modify bill ID or blank modify content are dropped without a record, so
     * the inserted list can be shorter than the input.
     */
    private static void doAduitLog(AppLogInfo aduitLog, List<DynamicObject> list, Long userId, String userName) {
        if(StringUtils.isBlank(aduitLog.getModifyBillID()) || StringUtils.isBlank(aduitLog.getModifyContent())) {
            return;
        }
        // The span is opened per entry and closed by try-with-resources even when a metadata
        // lookup throws.
        try ( EntityTraceSpan span = EntityTracer.create(TYPE_NAME, METHOD_DOADUITLOG)) {
            MainEntityType type = EntityMetadataCache.getDataEntityType(ADUITlOG_VIEW);
            DynamicObject obj = new DynamicObject(type);
            // When the user is found, the passed userName is replaced by getUserName's "number
            // name" form and opusername is read from the user. Otherwise the caller's userName is
            // kept and opusername stays null.
            DynamicObject user = BusinessDataServiceHelper.loadSingleFromCache(userId, "bos_user", "number,name,username");
            String opusername = null;
            if(user != null) {
                userName = getUserName(user);
                opusername = user.getString("username");
            }
            obj.set("username", userName);
            obj.set("opname", aduitLog.getOpName());
            obj.set("opdesc",aduitLog.getOpDescription());
            obj.set("opdate", TimeServiceHelper.now());
            obj.set("modifybillid", aduitLog.getModifyBillID());
            obj.set("modifybillno", aduitLog.getModifyBillNo());
            obj.set("modifyfields", aduitLog.getModifyFields());
            obj.set("modifycontent", aduitLog.getModifyContent());
            obj.set("modifycontent_tag", aduitLog.getModifyContentTag());
            String bizObjID = aduitLog.getBizObjID();

            // The business object's display name is looked up only for a non-blank ID, but
            // bizobjnumber below is written either way and may be blank.
            if (StringUtils.isNotBlank(bizObjID)) {
                MainEntityType entityType = EntityMetadataCache.getDataEntityType(aduitLog.getBizObjID());
                obj.set("bizobjname", entityType.getDisplayName().toString());
            }
            obj.set("bizobjnumber", aduitLog.getBizObjID());
            obj.set("clienttype", aduitLog.getClientType());
            obj.set("clientip", aduitLog.getClientIP());
            obj.set("opusername", opusername);
            obj.set("userid", String.valueOf(userId));
            String bizAppID = aduitLog.getBizAppID();
            obj.set("bizappid", bizAppID);
            Long orgid = aduitLog.getOrgID();
            // A missing org ID is stored as 0, so the org column is never null.
            if(orgid==null){
                orgid=0L;
            }
            obj.set("orgid", orgid);
            String bizappname = null;
            try {
                // An empty app ID gets the localized empty-app text. A non-empty ID with no app
                // info, or an app with no name, gets the localized app-not-found text.
                if (StringUtils.isNotEmpty(bizAppID)) {
                    AppInfo appInfo = AppMetadataCache.getAppInfo(bizAppID);
                    if (appInfo != null) {
                        LocaleString appName = appInfo.getName();
                        if (appName != null) {
                            bizappname = appName.toString();
                        }
                    }
                    if (bizappname == null) {
                        bizappname = ResManager.loadKDString("应用名不存在","AduitLogServiceHelper_0",
                                BOS_SERVICEHELPER);
                    }
                } else {
                    bizappname = ResManager.loadKDString("空应用","AduitLogServiceHelper_1",
                            BOS_SERVICEHELPER);
                }
                obj.set("bizappname", bizappname);
            } catch (Exception ex) {
                // A failure here is only logged at debug level, and the record is still added
                // without bizappname.
                log.debug("localException {}", ex);
            }
            if(span.isRealtime()) {
                span.addLocaleTag("bizObjID", bizObjID);
                span.addLocaleTag("bizAppID", bizAppID);
            }
            list.add(obj);
        }
    }

    /**
     * Null parts become empty and the result is trimmed; for example, number "u01" with a null
     * name gives "u01".
     */
    private static String getUserName(DynamicObject user) {
        String number = user.get("number") == null ? "" : user.get("number").toString();
        String name = user.get("name") == null ? "" : user.get("name").toString();
        return (number + " " + name).trim();
    }

}
