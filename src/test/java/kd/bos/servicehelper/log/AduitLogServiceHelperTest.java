/*
 * Checks that AduitLogServiceHelper.addLog writes one row into bos_aduit_log_new for each entry
 * with non-blank content. Display fields are filled from entity, app and user metadata, with fixed
 * texts where the app id is empty or unknown. The test registers the log, user and bill entities
 * and the app, saves user 5, then reads rows back one at a time by bill id through logOf.
 */
package kd.bos.servicehelper.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.log.api.AppLogInfo;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class AduitLogServiceHelperTest {

    /**
     * Every entry uses opName save. Only bill id, content, object, app and org vary.
     */
    private static AppLogInfo info(String billId, String content, String bizObj, String app, Long org) {
        AppLogInfo info = new AppLogInfo();
        info.setOpName("save");
        info.setModifyBillID(billId);
        info.setModifyContent(content);
        info.setBizObjID(bizObj);
        info.setBizAppID(app);
        info.setOrgID(org);
        return info;
    }

    private static DynamicObject logOf(String billId) {
        // Loads the single row with that modify bill id, or null when none was written.
        return BusinessDataServiceHelper.loadSingle("bos_aduit_log_new", "*", new QFilter("modifybillid", "=", billId).toArray());
    }

    @Test
    void addLogWritesOneAuditRowPerValidEntry() {
        MainEntityType log = new MainEntityType("bos_aduit_log_new", "t_log_audit");
        for (String f : new String[] {"username", "opname", "opdesc", "modifybillid", "modifybillno", "modifyfields", "modifycontent",
                "modifycontent_tag", "bizobjname", "bizobjnumber", "clienttype", "clientip", "opusername", "userid", "bizappid", "bizappname"}) {
            // Each text field maps to a column named "f" plus the field name.
            log.addField(f, "f" + f, String.class);
        }
        EntityMetadataCache.register(log.addField("opdate", "fopdate", java.util.Date.class).addField("orgid", "forgid", Long.class));
        EntityMetadataCache.register(new MainEntityType("bos_user", "t_t3_user").addField("number", "fnumber", String.class)
                .addField("name", "fname", String.class).addField("username", "fusername", String.class));
        MainEntityType bill = new MainEntityType("t3_logbill", "t_t3_logbill");
        bill.setDisplayName(new LocaleString("Sales order"));
        EntityMetadataCache.register(bill);
        // App app1 is registered with the display name Sales, so bizappname resolves for entries
        // that name it.
        AppMetadataCache.register(new AppInfo("app1", "sal", new LocaleString("Sales")));
        DynamicObject user = BusinessDataServiceHelper.newDynamicObject("bos_user");
        user.setPkValue(5L);
        user.set("number", "u5");
        user.set("name", "Tom");
        user.set("username", "tom");
        SaveServiceHelper.save(new DynamicObject[] {user});

        // The three entries cover a full entry with a null org, an entry with blank content, and
        // an entry with an empty object and app. User 5 exists, so the "ignored" name argument
        // does not appear in the rows.
        AduitLogServiceHelper.addLog(Arrays.asList(info("100", "price 1 -> 2", "t3_logbill", "app1", null),
                info("101", " ", "t3_logbill", "app1", 7L), info("102", "deleted", "", "", 7L)), 5L, "ignored");
        DynamicObject row = logOf("100");
        // username joins the user's number and name with a space. opusername takes the login name.
        assertEquals("u5 Tom", row.getString("username"));
        assertEquals("tom", row.getString("opusername"));
        assertEquals("Sales order", row.getString("bizobjname"));
        assertEquals("Sales", row.getString("bizappname"));
        // A null org id is stored as 0.
        assertEquals(0L, row.getLong("orgid"));
        // The user id is stored as text.
        assertEquals("5", row.getString("userid"));
        assertNotNull(row.getDate("opdate"));
        // blank content: no row
        assertNull(logOf("101"));
        // An empty app id is named with the fixed empty-app text, and the org id 7 is kept.
        assertEquals("空应用", logOf("102").getString("bizappname"));
        assertEquals(7L, logOf("102").getLong("orgid"));
        List<EntityTraceSpan> spans = EntityTracer.getClosedSpans();
        // The last closed trace span carries the app id of the last entry written, here empty.
        assertEquals("", spans.get(spans.size() - 1).getTags().get("bizAppID"));

        // an unknown user keeps the given name; an unknown app is named as such
        AduitLogServiceHelper.addLog(Arrays.asList(info("103", "x", "t3_logbill", "app9", 1L)), 99L, "guest");
        assertEquals("guest", logOf("103").getString("username"));
        assertNull(logOf("103").getString("opusername"));
        // An app id that is set but unregistered gets a different fixed text from the one used for
        // an empty id.
        assertEquals("应用名不存在", logOf("103").getString("bizappname"));
    }
}
