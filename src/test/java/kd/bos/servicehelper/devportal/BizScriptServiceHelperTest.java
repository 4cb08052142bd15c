/*
 * Tests BizScriptServiceHelper with script rows built in memory. The first test defines a
 * t3_bizscript entity type and fills the script service with two rows. It then checks each lookup:
 * by class name, name, id, unit, app and script number. The second test registers the operate-log
 * entity, so the row the helper saves can be read back through BusinessDataServiceHelper.load.
 */
package kd.bos.servicehelper.devportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.devportal.api.BizScriptService;
import kd.bos.devportal.api.BizScriptServiceStandIn;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.script.ScriptClassInfo;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class BizScriptServiceHelperTest {

    @Test
    void scriptLookups() {
        MainEntityType type = new MainEntityType("t3_bizscript", "t_t3_bizscript");
        for (String f : new String[] {"number", "name", "classname", "bizunitid", "bizappid"}) {
            // Each field f is stored in a column named f with an "f" prefix; for example, name
            // goes in fname.
            type.addField(f, "f" + f, String.class);
        }
        BizScriptServiceStandIn service = (BizScriptServiceStandIn) ServiceFactory.getService(BizScriptService.class);
        // Cleared first so that rows added by earlier runs do not change the counts below.
        service.clear();
        // Columns per row: primary key, number, name, class name, unit id, app id; both rows share
        // unit u1 but differ in app.
        String[][] rows = {{"1", "s_price", "Price", "kd.price.Calc", "u1", "a1"}, {"2", "s_tax", "Tax", "kd.tax.Calc", "u1", "a2"}};
        for (String[] r : rows) {
            DynamicObject s = new DynamicObject(type);
            s.setPkValue(Long.valueOf(r[0]));
            s.set("number", r[1]);
            s.set("name", r[2]);
            s.set("classname", r[3]);
            s.set("bizunitid", r[4]);
            s.set("bizappid", r[5]);
            service.addScript(s);
        }
        assertEquals("s_tax", BizScriptServiceHelper.getScriptNumberByClassName("kd.tax.Calc"));
        assertEquals("s_price", BizScriptServiceHelper.getScriptNumberByName("Price"));
        assertNull(BizScriptServiceHelper.getScriptNumberByName("Nope"));
        // The id is passed as the string "2" and still finds the row whose key was set as Long 2.
        assertEquals("Tax", BizScriptServiceHelper.getScriptByID("2").getString("name"));
        assertEquals(2, BizScriptServiceHelper.getScriptsByUnitID("u1").size());
        assertEquals("s_price", BizScriptServiceHelper.getScriptsByAppID("a1").get(0).getString("number"));
        ScriptClassInfo cls = BizScriptServiceHelper.getDefinedClasses("s_tax").iterator().next();
        assertEquals("kd.tax.Calc", cls.getClassName());
        // With no number given, the classes of both scripts are returned.
        assertEquals(2, BizScriptServiceHelper.getDefinedClasses().size());
    }

    @Test
    void saveScriptTraceLogWritesOneRowToTheSecond() {
        EntityMetadataCache.register(new MainEntityType("bos_devp_scriptoperatelog", "t_devp_scriptoperatelog")
                .addField("sessionid", "fsessionid", String.class).addField("userid", "fuserid", String.class)
                .addField("currenttime", "fcurrenttime", java.util.Date.class).addField("data", "fdata", String.class));
        // The user name set here is the value the helper writes to userid.
        RequestContext.get().setUserName("tracer");
        BizScriptServiceHelper.saveScriptTraceLog("run s_tax");
        // A null filter loads all rows, and exactly one is expected, so the log entity must hold
        // no rows before this test.
        DynamicObject[] rows = BusinessDataServiceHelper.load("bos_devp_scriptoperatelog", "*", null);
        assertEquals(1, rows.length);
        assertEquals("run s_tax", rows[0].getString("data"));
        assertEquals("tracer", rows[0].getString("userid"));
        assertEquals(RequestContext.get().getGlobalSessionId(), rows[0].getString("sessionid"));
        // A zero nanosecond part means the stored time carries no fraction of a second, so it was
        // cut to whole seconds.
        assertEquals(0, new Timestamp(rows[0].getDate("currenttime").getTime()).getNanos());
    }
}
