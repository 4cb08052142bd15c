/*
 * Drives BaseDataServiceHelper through the same calls a plug-in makes, over entities declared with
 * type and fields and rows saved with row. declare runs once before all tests: it registers the
 * strategy and customer entities and sets bd_customer's default strategy (view 16, the Plugin
 * class, use-org function 01, name versions, master id property). It also gives org 20 its own
 * strategy 4 and runs the add-new and audit handlers for six customers. Each test then registers
 * any further entities it needs, saves its rows and checks filters through ids, which runs a real
 * query, so every asserted id set depends on both the helper and the saved data.
 */
package kd.bos.servicehelper.basedata;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.basedata.cache.BaseDataCtrlCache;
import kd.bos.basedata.cache.BaseDataCtrlCacheMrg;
import kd.bos.basedata.service.IExchangeRateConfigService;
import kd.bos.basedata.service.IExchangeRateConfigServiceStandIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.basedata.BaseDataResponse;
import kd.bos.entity.basedata.CancelAssignResult;
import kd.bos.entity.datamodel.FmtInfoUtils;
import kd.bos.entity.operate.IOperationResult;
import kd.bos.entity.property.GroupProp;
import kd.bos.orm.query.QFilter;
import kd.bos.service.IBaseDataService;
import kd.bos.service.IBaseDataServiceStandIn;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** The host's part declares the entities and rows each job reads, then calls the helper as a plug-in does. */
public class BaseDataServiceHelperTest {

    /** Declares entity name in table t_name; spec: field name (column f + name, or "name:column"), then its Class or "@entity" for a reference. */
    static MainEntityType type(String name, Object... spec) {
        // Always builds a BasedataEntityType named name over table t_name and registers it once
        // fields has applied the spec pairs.
        return EntityMetadataCache.register(fields(new BasedataEntityType(name, "t_" + name), spec));
    }

    /**
     * spec must have even length. Each name is joined with ":f" and itself, then split: "number"
     * gives column fnumber, while "view:fviewid" keeps its own column fviewid as the second part.
     * A String kind is a reference whose leading @ is dropped to get the target entity; any other
     * kind is cast to Class.
     */
    static <T extends EntityType> T fields(T t, Object... spec) {
        for (int i = 0; i < spec.length; i += 2) {
            String[] f = (((String) spec[i]) + ":f" + spec[i]).split(":");
            if (spec[i + 1] instanceof String) {
                t.addRef(f[0], f[1], ((String) spec[i + 1]).substring(1));
            } else {
                t.addField(f[0], f[1], (Class<?>) spec[i + 1]);
            }
        }
        return t;
    }

    /**
     * Sets id before the other name/value pairs, then saves at once; tests that need unsaved
     * objects call newDynamicObject themselves.
     */
    static DynamicObject row(String entity, long id, Object... values) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject(entity);
        o.set("id", id);
        for (int i = 0; i < values.length; i += 2) {
            o.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] { o });
        return o;
    }

    /**
     * Parses yyyy-MM-dd to midnight in the default time zone; a bad string becomes
     * IllegalArgumentException, so tests need no checked exception.
     */
    static Date day(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Runs filter against entity and returns a sorted id set, so assertions ignore query order.
     */
    static Set<Long> ids(String entity, QFilter filter) {
        Set<Long> ids = new TreeSet<>();
        for (DynamicObject o : QueryServiceHelper.query(entity, "id", new QFilter[] { filter })) {
            ids.add(o.getLong("id"));
        }
        return ids;
    }

    /**
     * TreeSet of the given ids, compared with ids results and map key sets.
     */
    static Set<Long> set(Long... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    /**
     * Control plug-in with no members; its class name is stored as bd_customer's plugin, and
     * ctrlPluginFromDefaultStrategy expects instances of it back.
     */
    public static class Plugin implements IBaseDataCtrlPlugin {
    }

    @BeforeAll
    static void declare() {
        type("bos_org_viewschema", "number", String.class);
        // Default-strategy entity: strategy code, control view reference, plug-in class name,
        // use-org function, name-version flag and master-id property per base-data entity.
        type("bd_bddefctrlstrtgy", "basedataid", String.class, "ctrlstrategy", String.class,
                "ctrlview", "@bos_org_viewschema", "plugin", String.class, "useorgfunc", String.class,
                "nameversion", Boolean.class, "masteridprop", String.class);
        type("bd_bdctrlstrtgy", "basedataid", String.class, "createorg", Long.class, "ctrlstrategy", String.class);
        type("bd_customer", "number", String.class, "createorg", Long.class, "ctrlstrategy", String.class);
        row("bos_org_viewschema", 16, "number", "16");
        // bd_customer's default: strategy 1, view 16, Plugin, use-org function 01, name versions
        // on and master id from number.
        row("bd_bddefctrlstrtgy", 1, "basedataid", "bd_customer", "ctrlstrategy", "1", "ctrlview", 16L, "plugin",
                Plugin.class.getName(), "useorgfunc", "01", "nameversion", true, "masteridprop", "number");
        // Org 20 overrides bd_customer's strategy with 4, which getBdCtrlStrgy and
        // fillCtrlStrategyFieldAfterCopy return for it.
        row("bd_bdctrlstrtgy", 1, "basedataid", "bd_customer", "createorg", 20L, "ctrlstrategy", "4");
        // customers 1..3 of org 10 (3 shared globally), 4..6 of org 20 (free strategy from bd_bdctrlstrtgy); 6 not audited
        for (long id = 1; id <= 6; id++) {
            long org = id <= 3 ? 10 : 20;
            // Customer 5 repeats number C1 of customer 1 so that duplicate removal can be tested;
            // only customer 3 carries a strategy of its own.
            DynamicObject c = row("bd_customer", id, "number", id == 5 ? "C1" : "C" + id, "createorg", org, "ctrlstrategy", id == 3 ? "5" : null);
            // Add-new registers each customer under its creating org, and audit then makes it
            // usable; customer 6 skips audit so audit-aware filters leave it out.
            BaseDataServiceHelper.baseDataAddnewHandler(c, org);
            if (id != 6) {
                BaseDataServiceHelper.baseDataAuditHandler(c, org);
            }
        }
    }

    @Test
    void exchangeRateByTableDateAndDirection() {
        // Rate rows: table, currency pair orgcur and cur, enable flag, validity window, direct
        // rate excval and indirect rate.
        type("bd_exrate_tree", "exctable", Long.class, "orgcur", Long.class, "cur", Long.class,
                "enable", String.class, "effectdate", Date.class, "expirydate", Date.class, "excval", BigDecimal.class,
                "indirectexrate", BigDecimal.class);
        // Two rows for the same pair with adjacent yearly windows, 6.9 then 7.1, so the date
        // chooses the row.
        row("bd_exrate_tree", 1, "exctable", 1L, "orgcur", 2L, "cur", 1L, "enable", "1", "effectdate", day("2023-01-01"),
                "expirydate", day("2023-12-31"), "excval", new BigDecimal("6.9"));
        row("bd_exrate_tree", 2, "exctable", 1L, "orgcur", 2L, "cur", 1L, "enable", "1", "effectdate", day("2024-01-01"),
                "expirydate", day("2024-12-31"), "excval", new BigDecimal("7.1"));
        row("bd_exrate_tree", 3, "exctable", 1L, "orgcur", 1L, "cur", 3L, "enable", "1", "effectdate", day("2024-01-01"),
                "expirydate", day("2024-12-31"), "excval", BigDecimal.ZERO, "indirectexrate", new BigDecimal("7.8"));
        // compareTo is used because BigDecimal.equals also compares scale, so 7.1 and 7.10 would
        // differ.
        assertEquals(0, new BigDecimal("7.1").compareTo(BaseDataServiceHelper.getExchangeRate(1L, 2L, 1L, day("2024-06-01"))));
        assertEquals(0, new BigDecimal("6.9").compareTo(BaseDataServiceHelper.getExchangeRate(1L, 2L, 1L, day("2023-06-01"))));
        // no direct rate 3 -> 1: the indirect rate stored for 1 -> 3
        assertEquals(0, new BigDecimal("7.8").compareTo(BaseDataServiceHelper.getExchangeRate(1L, 3L, 1L, day("2024-06-01"))));
        // Cast so that per-table and global options can be set; the expiry and indirect-conversion
        // switches are turned off again within this test.
        IExchangeRateConfigServiceStandIn config = (IExchangeRateConfigServiceStandIn) ServiceFactory.getService(IExchangeRateConfigService.class);
        config.setEnableExpiryDate(1L, true);
        // With expiry dates enabled for table 1, a date after every row's expiry finds no rate and
        // returns null.
        assertNull(BaseDataServiceHelper.getExchangeRate(1L, 2L, 1L, "1", day("2025-06-01")));
        config.setEnableExpiryDate(1L, false);

        // quote direction: standard until indirect rates are switched on and the pair is quoted indirectly
        assertFalse(BaseDataServiceHelper.getRateConversionConfig(1L, 2L, day("2024-06-01")));
        // Marks pair 1/2 as quoted indirectly from the start of 2024; the map reports quoteType
        // true only once the global switch is also on.
        config.setIndirectQuote(1L, 2L, day("2024-01-01"));
        config.setEnableIndirectRateConversion(true);
        assertTrue(BaseDataServiceHelper.isEnableIndirectRateConversion());
        Map<String, Object> map = BaseDataServiceHelper.getExchangeRateMap(1L, 2L, 1L, day("2024-06-01"));
        assertEquals(Boolean.TRUE, map.get("quoteType"));
        // The rate itself stays 7.1 when the pair is quoted indirectly.
        assertEquals(0, new BigDecimal("7.1").compareTo((BigDecimal) map.get("exchangeRate")));
        // Called with the currencies swapped and false, the quote-type overload is expected to
        // give the same 7.1.
        assertEquals(0, new BigDecimal("7.1").compareTo(BaseDataServiceHelper.getExchangeRateByQuoteType(2L, 1L, 1L, day("2024-06-01"), false)));
        assertTrue(BaseDataServiceHelper.canModifyExchangeRate(1L));
        assertFalse(BaseDataServiceHelper.canModifyExchangeRate(9L));
        config.setEnableIndirectRateConversion(false);
    }

    @Test
    void groupTreeEditing() {
        // Each group row points to its parent group by id.
        type("bd_goodsgroup", "parent", Long.class);
        // bd_goods holds its group through a GroupProp, which the tree operations take to find the
        // group entity.
        EntityMetadataCache.register(new BasedataEntityType("bd_goods", "t_bd_goods").addProperty(new GroupProp("group", "fgroup", "bd_goodsgroup")));
        GroupProp prop = (GroupProp) EntityMetadataCache.getDataEntityType("bd_goods").getProperty("group");
        // Tree: 1 is the root, 2 and 4 sit under 1, 3 under 2, and goods 1 is in group 3.
        row("bd_goodsgroup", 1);
        row("bd_goodsgroup", 2, "parent", 1L);
        row("bd_goodsgroup", 3, "parent", 2L);
        row("bd_goodsgroup", 4, "parent", 1L);
        row("bd_goods", 1, "group", 3L);
        BaseDataServiceHelper helper = new BaseDataServiceHelper();
        // The first id is the node and the second its new parent: 1 under 3 is refused because 3
        // descends from 1 via 2, while 3 under 4 succeeds and is saved.
        assertFalse(helper.treeNodeUpdate(1L, 3L, prop));
        assertTrue(helper.treeNodeUpdate(3L, 4L, prop));
        assertEquals(4L, BusinessDataServiceHelper.loadSingle(3L, "bd_goodsgroup").getLong("parent"));
        // After the move, 2 has no children and no goods, so it is deleted; 3 still holds goods 1
        // and 4 now has child 3, so both come back as errors keyed by id.
        IOperationResult result = helper.deleteFormGroup(new Object[] { 2L, 3L, 4L }, prop);
        assertEquals(Arrays.asList((Object) 2L), result.getSuccessPkIds());
        assertEquals(set(3L, 4L), new TreeSet<>((Set) result.getErrorInfo().keySet()));
    }

    @Test
    void dataPermissionFilters() {
        // For org 20: its audited 4 and 5 plus globally shared 3, while unaudited 6 is left out;
        // the no-audit and id-in variants add 6.
        assertEquals(set(3L, 4L, 5L), ids("bd_customer", BaseDataServiceHelper.getBaseDataFilter("bd_customer", 20L)));
        assertEquals(set(3L, 4L, 5L, 6L), ids("bd_customer", BaseDataServiceHelper.getBaseDataFilterNoAudit("bd_customer", 20L)));
        assertEquals(set(3L, 4L, 5L, 6L), ids("bd_customer", BaseDataServiceHelper.getBaseDataIdInFilter("bd_customer", 20L)));
        // The extra filter number = C1 narrows org 20's usable data to customer 5, although
        // customer 1 has the same number.
        assertEquals(set(5L), ids("bd_customer", BaseDataServiceHelper.getLookUpListFilter("bd_customer", 20L, new QFilter("number", "=", "C1"))));
        // customer 5 repeats number C1 of customer 1: one of them is dropped when duplicates are removed
        assertEquals(set(1L, 2L, 3L, 4L, 5L), ids("bd_customer", BaseDataServiceHelper.getBaseDataFilter("bd_customer", Arrays.asList(10L, 20L), false)));
        // With true, customer 5 is the duplicate expected to be dropped.
        assertEquals(set(1L, 2L, 3L, 4L), ids("bd_customer", BaseDataServiceHelper.getBaseDataFilter("bd_customer", Arrays.asList(10L, 20L), true)));
        // The creating-org filter returns exactly org 10's customers 1 to 3.
        assertEquals(set(1L, 2L, 3L), ids("bd_customer", new BaseDataServiceHelper().getBaseDataCreaterOrgFilter("bd_customer", 10L)));
        // For the save operation, the property checked for the org is the creating-org field.
        assertEquals("createorg", BaseDataServiceHelper.getVerifyOrgPropertyName("bd_customer", "save"));
        // Permission results for user 7 and page page1 are put into the service, so the helper
        // calls that follow return exactly these lists.
        IBaseDataServiceStandIn service = (IBaseDataServiceStandIn) ServiceFactory.getService(IBaseDataService.class);
        service.setCtrlQueryPermOrgIds(7L, "bd_customer", Arrays.asList(10L));
        service.setOpAuthOrgIds("page1", Arrays.asList(10L, 20L));
        assertEquals(Arrays.asList(10L), BaseDataServiceHelper.getHasCtrlQueryPermOrgIds(7L, "bd_customer", "app"));
        // Only org 10 is permitted for user 7, so of orgs 10 and 20 the first filter covers just
        // customers 1 to 3.
        QFilter[] withOrgs = BaseDataServiceHelper.getBaseDataFilterWithOrgIds(7L, "app", "bd_customer", set(10L, 20L), true);
        assertEquals(set(1L, 2L, 3L), ids("bd_customer", withOrgs[0]));
        assertEquals(Arrays.asList(10L, 20L), BaseDataServiceHelper.getOpAuthOrgIds("page1"));
    }

    @Test
    void lifecycleHandlersChangeUseRange() {
        // No default-strategy row is saved for bd_bank; its use range comes from the handlers
        // called below.
        type("bd_bank", "number", String.class, "createorg", Long.class, "ctrlstrategy", String.class);
        DynamicObject a = row("bd_bank", 1, "number", "B1", "createorg", 10L);
        DynamicObject b = row("bd_bank", 2, "number", "B2", "createorg", 10L);
        // Added and submitted banks are not yet usable: org 10's filter stays empty until audit.
        BaseDataServiceHelper.baseDataAddnewHandler(new DynamicObject[] { a, b });
        BaseDataServiceHelper.baseDataSubmitHandler(new DynamicObject[] { a, b });
        assertEquals(set(), ids("bd_bank", BaseDataServiceHelper.getBaseDataFilter("bd_bank", 10L)));
        BaseDataServiceHelper.baseDataAuditHandler(new DynamicObject[] { a, b });
        assertEquals(set(1L, 2L), ids("bd_bank", BaseDataServiceHelper.getBaseDataFilter("bd_bank", 10L)));
        // Assigns bank 1 from org 10 to org 30, which then shows up as its only assigned use org.
        BaseDataServiceHelper.baseDataAssignHandler(a, 30L, 10L);
        assertEquals(Arrays.asList(30L), BaseDataServiceHelper.getAssignUseOrgSet(a, 10L, 10L));
        assertTrue(BaseDataServiceHelper.isHasAssignData("bd_bank", 1L));
        assertTrue(BaseDataServiceHelper.isAssignData("bd_bank", 1L, 30L));
        // Excluding org 30 for bank 1 removes it from org 30's usable data and leaves one
        // exclusion-history row waiting to be inserted.
        BaseDataServiceHelper.saveBaseDataExc(a, 1L, 10L, Arrays.asList(30L));
        assertEquals(set(), ids("bd_bank", BaseDataServiceHelper.getBaseDataFilter("bd_bank", 30L)));
        assertEquals(1, BaseDataServiceHelper.getUnInsertExcHistory("bd_bank").size());
        // Disabling bank 2 drops it from org 10's range; enabling it reports true.
        BaseDataServiceHelper.handleDisable("bd_bank", new DynamicObject[] { b });
        assertEquals(set(1L), ids("bd_bank", BaseDataServiceHelper.getBaseDataFilter("bd_bank", 10L)));
        assertTrue(BaseDataServiceHelper.handleEnable("bd_bank", new DynamicObject[] { b }));
        // With creating org changed to 20, the org-change handler moves bank 2 into org 20's
        // range.
        b.set("createorg", 20L);
        BaseDataServiceHelper.baseDataOrgChangeHandler(b);
        assertEquals(set(2L), ids("bd_bank", BaseDataServiceHelper.getBaseDataFilter("bd_bank", 20L)));
        // Strategy 5 on bank 2 makes it usable by org 10 again, next to bank 1.
        b.set("ctrlstrategy", "5");
        BaseDataServiceHelper.baseDataCtrlChangeHandler(Arrays.asList(b));
        assertEquals(set(1L, 2L), ids("bd_bank", BaseDataServiceHelper.getBaseDataFilter("bd_bank", 10L)));
        b.set("number", "B9");
        assertTrue(BaseDataServiceHelper.handleModify(b));
        // B9 is now visible to org 10 through bank 2's shared range; the map form with org 10 and
        // id 2 is expected to report no duplicate.
        assertTrue(BaseDataServiceHelper.chectDuplicate("bd_bank", 10L, Arrays.asList("B9")));
        assertFalse(BaseDataServiceHelper.chectDuplicate("bd_bank", Collections.singletonMap("number", "B9"), 10L, 2L));
        // Bank 2's creating org is 20, so org 10 may not modify it and gets an error message keyed
        // by its id.
        assertEquals(Collections.singletonMap(2L, "not managed by organisation 10"),
                BaseDataServiceHelper.batchModifyVerify("bd_bank", 10L, Arrays.asList(a, b)));
        // Deleting bank 2 removes it from org 10's shared range again.
        BaseDataServiceHelper.baseDataDeleteHandler(new DynamicObject[] { b });
        assertEquals(set(1L), ids("bd_bank", BaseDataServiceHelper.getBaseDataFilter("bd_bank", 10L)));
        // a handler told of data the service never saw changes nothing
        assertFalse(BaseDataServiceHelper.handleModify(b));
    }

    @Test
    void assignmentAndStrategyChanges() {
        type("bd_supplier", "number", String.class, "createorg", Long.class, "ctrlstrategy", String.class);
        // Suppliers 1 and 2 belong to org 10 with strategy 1; supplier 4 belongs to org 20 with
        // free strategy 4.
        for (long id : new long[] { 1, 2, 4 }) {
            DynamicObject s = row("bd_supplier", id, "number", "S" + id, "createorg", id < 4 ? 10L : 20L, "ctrlstrategy", id < 4 ? "1" : "4");
            BaseDataServiceHelper.baseDataAuditHandler(s, s.getLong("createorg"));
        }
        // Org 10 assigns suppliers 1 and 4 to orgs 30 and 10: supplier 1 fails only for org 10,
        // its own creating org, and supplier 4 fails for both, since org 10 does not manage it.
        Map<Long, List<Long>> failed = BaseDataServiceHelper.batchAssign("bd_supplier", 10L, Arrays.asList(1L, 4L), Arrays.asList(30L, 10L));
        assertEquals(Arrays.asList(10L), failed.get(1L));
        assertEquals(Arrays.asList(30L, 10L), failed.get(4L));
        assertEquals(set(1L), ids("bd_supplier", BaseDataServiceHelper.getBaseDataFilter("bd_supplier", 30L)));
        // Assigning supplier 2 to orgs 30 and 40 succeeds, and the assignment query then reports
        // both orgs for it.
        BaseDataResponse assigned = BaseDataServiceHelper.assign("bd_supplier", 10L, "app", set(2L), set(30L, 40L));
        assertTrue(assigned.isSuccess());
        assertEquals(set(30L, 40L), BaseDataServiceHelper.assignQueryByData(Arrays.asList(2L), "bd_supplier", 10L, "app").getAssignedOrgs().get(2L));
        // A second individualisation of the same data for org 40 fails.
        assertTrue(BaseDataServiceHelper.individualize("bd_supplier", 40L, "app", set(2L)).isSuccess());
        assertFalse(BaseDataServiceHelper.individualize("bd_supplier", 40L, "app", set(2L)).isSuccess());
        // synchronising back to the managing organisation's data undoes the individualisation
        new BaseDataServiceHelper().forceSynEntryToCustom("bd_supplier", set(2L), set(40L), false);
        assertTrue(BaseDataServiceHelper.individualize("bd_supplier", 40L, "app", set(2L)).isSuccess());
        // set(40L, 50L) iterates in ascending order, one result per org: org 40 was assigned and
        // cancels, while org 50 never was and fails.
        List<CancelAssignResult> cancelled = BaseDataServiceHelper.cancelAssign("bd_supplier", "app", 10L, set(2L), set(40L, 50L));
        assertTrue(cancelled.get(0).isSuccess());
        assertFalse(cancelled.get(1).isSuccess());
        // free strategy only for org 20's suppliers
        assertTrue(BaseDataServiceHelper.batchAssignOnFreeStrategy(20L, "app", set(4L), set(50L), "bd_supplier").isSuccess());
        // Individualising supplier 4 for org 50 under the free strategy is expected to return an
        // empty collection.
        assertTrue(BaseDataServiceHelper.executeIndividualizeOnFreeStrategy("bd_supplier", 50L, "app", set(4L), new Plugin()).isEmpty());
        // Strategy 5 makes supplier 2 visible to org 60, which was never assigned it.
        assertTrue(BaseDataServiceHelper.changeCtrlStrategy("bd_supplier", set(2L), "5", "app", 10L).isSuccess());
        assertTrue(ids("bd_supplier", BaseDataServiceHelper.getBaseDataFilter("bd_supplier", 60L)).contains(2L));
        // organisations added to view 16 (new, or set up as controlled units) are org 10's assignment targets
        BaseDataServiceHelper.orgAddnewHandler(16L, Arrays.asList(10L, 30L));
        BaseDataServiceHelper.afterSetCtrlUintHandle("16", Arrays.asList("40"));
        assertEquals(Arrays.asList(30L, 40L), BaseDataServiceHelper.getAssignDesOrgs(10L, "D", 16L));
        assertTrue(BaseDataServiceHelper.changeManageRight("bd_supplier", 10L, "app", set(1L), 30L).isSuccess());
        assertTrue(ids("bd_supplier", BaseDataServiceHelper.getBaseDataFilter("bd_supplier", 30L)).contains(1L));
    }

    @Test
    void strategyAndEntityConfigLookups() {
        // Read from bd_customer's default-strategy row saved in declare; the control view resolves
        // to the schema with number 16.
        assertEquals("1", BaseDataServiceHelper.getDefaultCtrlStrtgy("bd_customer").getString("ctrlstrategy"));
        assertEquals("16", BaseDataServiceHelper.getCtrlview("bd_customer").getString("number"));
        // Org ids are passed as strings here; org 10 has no row of its own and falls back to the
        // default 1, while org 20 gets its 4.
        assertEquals("4", BaseDataServiceHelper.getBdCtrlStrgy("bd_customer", "20"));
        Map<String, String> batch = BaseDataServiceHelper.getBdCtrlStrgyBatch("bd_customer", Arrays.asList(10L, 20L));
        assertEquals("1", batch.get("10"));
        assertEquals("4", batch.get("20"));
        // Only org 20 has its own strategy row for bd_customer.
        assertEquals(Arrays.asList(20L), BaseDataServiceHelper.getBdCtrlOrgs("bd_customer"));
        assertEquals(Arrays.asList(20L), BaseDataServiceHelper.getCreateOrgList("bd_customer", "app"));
        // Customer 4 was created by org 20, so its strategy row is org 20's, with strategy 4.
        assertEquals("4", BaseDataServiceHelper.getCtrlStrtgy(BusinessDataServiceHelper.loadSingle(4L, "bd_customer")).getString("ctrlstrategy"));
        assertEquals("01", BaseDataServiceHelper.getUseOrgFunc("bd_customer"));
        assertTrue(BaseDataServiceHelper.checkBaseDataCtrl("bd_customer"));
        assertTrue(BaseDataServiceHelper.isEnableNameVersion("bd_customer"));
        assertFalse(BaseDataServiceHelper.isNoneCustomEntity("bd_customer"));
        // masteridprop number is returned as its column name fnumber.
        assertEquals("fnumber", BaseDataServiceHelper.getMasterIdFieldName("bd_customer"));
    }

    @Test
    void baseDataQueries() {
        // Customer 4 is found by number C4 within org 20's usable data.
        assertEquals(4L, BaseDataServiceHelper.getBaseData("bd_customer", 20L, "C4", "id,number").getLong("id"));
        // C% over org 20's range gives 3, 4 and 5; unaudited 6 is not counted.
        DynamicObjectCollection rows = BaseDataServiceHelper.queryBaseData("bd_customer", 20L, new QFilter("number", "like", "C%"), "id,number");
        assertEquals(3, rows.size());
        assertEquals(set(3L, 4L, 5L), BaseDataServiceHelper.queryBaseDataFromCache("bd_customer", 20L, null, "id").keySet());
        // A date before any saved data is expected to give no rows.
        assertEquals(0, BaseDataServiceHelper.queryBaseDataByDate("bd_customer", 20L, null, "id", day("2000-01-01")).size());
    }

    /** Org 11 under 10 in view 01 (the work-calendar view) and in view 16, which controls assistant data. */
    static void orgs() {
        type("bos_org", "number", String.class);
        // Structure rows link an org to its parent inside one view; names with ":" give explicit
        // columns such as fviewid and forgid.
        EntityMetadataCache.register(fields(new BasedataEntityType("bos_org_structure", "t_org_structure"), "view:fviewid", "@bos_org_viewschema",
                "org:forgid", "@bos_org", "parent", "@bos_org"));
        // View 1 gets number 01; view 16 was already saved in declare.
        row("bos_org_viewschema", 1, "number", "01");
        row("bos_org", 10, "number", "HQ");
        row("bos_org", 11, "number", "Branch");
        row("bos_org_structure", 1, "view", 1L, "org", 11L, "parent", 10L);
        row("bos_org_structure", 2, "view", 16L, "org", 11L, "parent", 10L);
    }

    @Test
    void workCalendarsAndWorkDays() {
        orgs();
        // Header holds the creating org and an individual flag; the entry added next holds a date
        // and a day type.
        EntityType cal = type("bd_workcalendar", "createorg", Long.class, "isindividuation", String.class);
        fields(cal.addEntry("dateentry", "t_bd_workcalendarentry"), "workdate", Date.class, "datetype", String.class);
        // Registered again once the entry has been added to the type.
        EntityMetadataCache.register((MainEntityType) cal);
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bd_workcalendar");
        org.set("createorg", 10L);
        org.set("isindividuation", "0");
        // Head-office days: type 1 on the 2nd, 4 on the 3rd, 3 on the 4th and 2 on the 6th; the
        // 5th has no entry.
        String[][] days = { { "2024-05-02", "1" }, { "2024-05-03", "4" }, { "2024-05-04", "3" }, { "2024-05-06", "2" } };
        for (String[] d : days) {
            DynamicObject e = org.getDynamicObjectCollection("dateentry").addNew();
            e.set("workdate", day(d[0]));
            e.set("datetype", d[1]);
        }
        // Branch 11's individual calendar holds one entry, type 1 on the 3rd.
        DynamicObject personal = BusinessDataServiceHelper.newDynamicObject("bd_workcalendar");
        personal.set("createorg", 11L);
        personal.set("isindividuation", "1");
        DynamicObject e = personal.getDynamicObjectCollection("dateentry").addNew();
        e.set("workdate", day("2024-05-03"));
        e.set("datetype", "1");
        SaveServiceHelper.save(new DynamicObject[] { org, personal });
        // the branch has no calendar of its own: the head office's, with its personal day over it
        DynamicObject merged = new BaseDataServiceHelper().getWorkCalendar(11L);
        // Four entries, one per head-office date, none added by the branch.
        assertEquals(4, merged.getDynamicObjectCollection("dateentry").size());
        // Start is the 3rd plus 12 hours and 345 ms, yet the range still keeps both the 3rd and
        // the 4th, so the time part is expected to be ignored.
        Date start = new Date(day("2024-05-03").getTime() + 12 * 3600 * 1000 + 345);
        DynamicObjectCollection range = new BaseDataServiceHelper().getWorkCalendar(11L, start, day("2024-05-04"))
                .getDynamicObjectCollection("dateentry");
        assertEquals(2, range.size());
        // Keeping types 1 and 2 over May gives the 2nd, the overridden 3rd and the 6th, and drops
        // the 4th with type 3.
        DynamicObjectCollection workDays = BaseDataServiceHelper.getWorkCalendar(11L, day("2024-05-01"), day("2024-05-31"),
                new HashSet<>(Arrays.asList("1", "2"))).getDynamicObjectCollection("dateentry");
        assertEquals(Arrays.asList(day("2024-05-02"), day("2024-05-03"), day("2024-05-06")),
                Arrays.asList(workDays.get(0).getDate("workdate"), workDays.get(1).getDate("workdate"), workDays.get(2).getDate("workdate")));
        assertEquals(10L, new BaseDataServiceHelper().getWorkCalendarBatch(Arrays.asList(10L, 11L)).get(10L).getLong("createorg"));
        // The 3rd is a work day for branch 11 through its override, but a rest day for org 10,
        // where it has type 4.
        assertTrue(BaseDataServiceHelper.isWorkDay(11L, day("2024-05-03")));
        assertTrue(BaseDataServiceHelper.isRestDay(10L, day("2024-05-03")));
        // The 5th has no entry, so it is not a work day.
        assertFalse(BaseDataServiceHelper.isWorkDay(11L, day("2024-05-05")));
        // A null date is expected to give false.
        assertFalse(BaseDataServiceHelper.checkWorkCalendarDateType(11L, null, "1"));
        // Org 99 has no calendar and no parent in any view, so the result is null.
        assertNull(new BaseDataServiceHelper().getWorkCalendar(99L));
    }

    @Test
    void accountingSystemData() {
        orgs();
        type("bd_currency", "number", String.class);
        type("bd_exratetable", "number", String.class);
        // Base accounting row per accounting org, with base currency and exchange-rate table
        // references.
        type("bd_accountingsys_base", "baseacctorg", "@bos_org", "basecurrrency", "@bd_currency", "exratetable", "@bd_exratetable");
        EntityType sys = type("bd_accountingsys", "number", String.class);
        fields(sys.addEntry("bizorgentry", "t_bd_accountingsys_biz"), "bizorg", Long.class, "bizacctorg", Long.class);
        sys.addEntry("viewentry", "t_bd_accountingsys_view");
        EntityMetadataCache.register((MainEntityType) sys);
        type("bd_accountingsysviewsch", "ismainview", String.class);
        row("bd_currency", 1, "number", "CNY");
        row("bd_exratetable", 2, "number", "ERT-01");
        // Org 10 uses currency 1 and rate table 2, which getBaseAccountingInfo returns under
        // baseCurrencyID and exchangeRateTableID.
        row("bd_accountingsys_base", 1, "baseacctorg", 10L, "basecurrrency", 1L, "exratetable", 2L);
        DynamicObject s = BusinessDataServiceHelper.newDynamicObject("bd_accountingsys");
        s.set("id", 5L);
        // Accounting system 5 maps business orgs 11 and 12 to accounting org 10; its view entry id
        // 31 matches a view-schema row flagged as main.
        for (long biz = 11; biz <= 12; biz++) {
            DynamicObject b = s.getDynamicObjectCollection("bizorgentry").addNew();
            b.set("bizorg", biz);
            b.set("bizacctorg", 10L);
        }
        s.getDynamicObjectCollection("viewentry").addNew().set("id", 31L);
        SaveServiceHelper.save(new DynamicObject[] { s });
        row("bd_accountingsysviewsch", 31, "ismainview", "1");
        // Only org 10 has a base row, so org 11 adds nothing.
        assertEquals(1, BaseDataServiceHelper.getAccountingSysBaseInfo(new Long[] { 10L, 11L }).size());
        assertEquals(2, BaseDataServiceHelper.getAccountingSysBizOrg(5L, new Long[] { 10L }).size());
        DynamicObjectCollection acct = BaseDataServiceHelper.getAccountingSysAcctOrg(5L, new Long[] { 12L });
        // Business org 12's entry names accounting org 10.
        assertEquals(10L, acct.get(0).getLong("bizacctorg"));
        // View id and its main flag come back as strings.
        assertEquals(Collections.singletonMap("31", "1"), BaseDataServiceHelper.getAccountingSysView(5L));
        Map<String, Long> info = BaseDataServiceHelper.getBaseAccountingInfo(10L);
        assertEquals(Long.valueOf(1), info.get("baseCurrencyID"));
        assertEquals(Long.valueOf(2), info.get("exchangeRateTableID"));
        // Org 0 has no base row, which gives an empty map.
        assertTrue(BaseDataServiceHelper.getBaseAccountingInfo(0L).isEmpty());
    }

    @Test
    void controlledAssistantDataFilters() {
        orgs();
        type("bd_ctrlassistdatatype", "createorg", Long.class, "longnumber", String.class, "ctrlviewid", Long.class);
        type("bd_ctrlassistdata", "datatype", Long.class);
        // Types 1 (long number A) and 2 (A.1) are created by org 10; type 3 by org 12, which is
        // not in any structure row.
        row("bd_ctrlassistdatatype", 1, "createorg", 10L, "longnumber", "A", "ctrlviewid", 16L);
        row("bd_ctrlassistdatatype", 2, "createorg", 10L, "longnumber", "A.1", "ctrlviewid", 16L);
        row("bd_ctrlassistdatatype", 3, "createorg", 12L, "longnumber", "B", "ctrlviewid", 16L);
        row("bd_ctrlassistdata", 7, "datatype", 2L);
        row("bd_ctrlassistdata", 8, "datatype", 3L);
        // Branch 11's parent in view 16 is org 10, so it sees org 10's types 1 and 2 but not type
        // 3.
        assertEquals(set(1L, 2L), ids("bd_ctrlassistdatatype", BaseDataServiceHelper.getBdCtrlAssistantDataFilter(11L)));
        // Starting from type 1, item 7 of type 2 (long number A.1) is expected to match, while
        // item 8 of type 3 is not.
        assertEquals(set(7L), ids("bd_ctrlassistdata", BaseDataServiceHelper.getBdCtrlAssistDataFilter(1L)));
        // A null type gives a null filter.
        assertNull(BaseDataServiceHelper.getBdCtrlAssistDataFilter(null));
    }

    @Test
    void fullTextIndexFields() {
        type("bos_entityobject", "number", String.class);
        type("bas_fulltextindex", "fentitynumber", "@bos_entityobject", "ffieldname", String.class);
        row("bos_entityobject", 1, "number", "bd_customer");
        // The index row links bd_customer's entity object to fields number and FullName.
        row("bas_fulltextindex", 1, "fentitynumber", 1L, "ffieldname", "number,FullName");
        assertEquals("number,FullName", BaseDataServiceHelper.getFullTextIndex("bd_customer"));
        // fullname matches FullName, so the field check is expected to ignore case; remark is not
        // listed.
        assertTrue(BaseDataServiceHelper.isDBFulltext("bd_customer", "fullname"));
        assertFalse(BaseDataServiceHelper.isDBFulltext("bd_customer", "remark"));
        // bd_supplier has no index row, which gives null.
        assertNull(BaseDataServiceHelper.getFullTextIndex("bd_supplier"));
    }

    @Test
    void baseDataServiceFacade() {
        BaseDataService svc = new BaseDataService();
        assertEquals(set(1L, 2L, 3L), ids("bd_customer", svc.getBaseDataFilter("bd_customer", 10L)));
        // A filter cached under bd_customer10 (entity name followed by org id) makes the use-range
        // lookup non-null; clearBaseDataFilterCache is expected to remove both entries.
        BaseDataCtrlCacheMrg.putCache(BaseDataCtrlCacheMrg.getType4BaseDataFilter(), "bd_customer10", "filter");
        assertNotNull(BaseDataCtrlCache.getBaseDataUseRange("bd_customer", 10L));
        svc.clearBaseDataFilterCache("bd_customer", 10L);
        assertNull(BaseDataCtrlCacheMrg.getCache(BaseDataCtrlCacheMrg.getType4BaseDataFilter(), "bd_customer10"));
        assertNull(BaseDataCtrlCache.getBaseDataUseRange("bd_customer", 10L));
    }

    @Test
    void ctrlTableMaintenance() {
        type("bd_brand", "number", String.class);
        // Control columns are added to t_bd_brand before the preset use-range rows are written.
        assertTrue(BaseDataServiceHelper.addCtrlTableColumns("basedata", "t_bd_brand"));
        // Brand 1 is created by org 10 and brand 2 by org 20, so both appear as creating orgs.
        Map<Long, Long> dataOrg = new HashMap<>();
        dataOrg.put(1L, 10L);
        dataOrg.put(2L, 20L);
        assertTrue(BaseDataServiceHelper.presetCtrlOrgUseRangData("basedata", "bd_brand", "t_bd_brand", dataOrg, false).isSuccess());
        assertEquals(Arrays.asList(10L, 20L), BaseDataServiceHelper.getCreateOrgList("bd_brand"));
        // bd_brand has no default strategy: the preset rows wait for repair, and nothing is left to repair after
        row("bd_bddefctrlstrtgy", 2, "basedataid", "bd_brand", "ctrlstrategy", "5");
        assertTrue(BaseDataServiceHelper.repairNewPropsValue("bd_brand"));
        assertFalse(BaseDataServiceHelper.repairNewPropsValue("bd_brand"));
        // An unsaved copy with creating org 20 is expected to get that org's strategy 4 for
        // bd_customer.
        List<DynamicObject> copies = Arrays.asList(BusinessDataServiceHelper.newDynamicObject("bd_customer"));
        copies.get(0).set("createorg", 20L);
        BaseDataServiceHelper.fillCtrlStrategyFieldAfterCopy("bd_customer", copies);
        assertEquals("4", copies.get(0).getString("ctrlstrategy"));
    }

    @Test
    void ctrlPluginFromDefaultStrategy() {
        // The first call reads the class name from the default strategy and puts it into the
        // cache; a second call still returns a Plugin.
        assertTrue(BaseDataServiceHelper.getBaseDataCtrlPlugin("bd_customer") instanceof Plugin);
        assertEquals(Plugin.class.getName(), BaseDataCtrlCache.getBaseDataCtrlPlugin("bd_customer"));
        assertTrue(BaseDataServiceHelper.getBaseDataCtrlPlugin("bd_customer") instanceof Plugin);
        // An entity with no strategy gives null and leaves DATA_LOADED in the cache.
        assertNull(BaseDataServiceHelper.getBaseDataCtrlPlugin("bd_nothing"));
        assertEquals("DATA_LOADED", BaseDataCtrlCache.getBaseDataCtrlPlugin("bd_nothing"));
        // A cached class name that cannot be loaded also yields null.
        BaseDataCtrlCache.updateBaseDataCtrlPlugin("bd_broken", "no.such.Plugin");
        assertNull(BaseDataServiceHelper.getBaseDataCtrlPlugin("bd_broken"));
    }

    /** Units 1 piece, 2 box, 3 kg, 4 g, 5 dozen; material 100 counts in pieces, 1 box = 12 pieces. */
    static void units() {
        type("bd_measureunits", "number", String.class, "precision", Integer.class, "precisionaccount", String.class);
        type("bd_material", "baseunit", "@bd_measureunits");
        type("bd_multimeasureunit", "materialid", Long.class, "measureunitid", "@bd_measureunits", "numerator", Integer.class,
                "denominator", Integer.class, "converttype", String.class, "precision", Integer.class, "integerfield", Integer.class);
        type("bd_measureunitconv", "srcmuid", "@bd_measureunits", "desmuid", "@bd_measureunits", "numerator", Integer.class,
                "denominator", Integer.class, "converttype", String.class);
        // Per unit: number, precision and precisionaccount code; ids are assigned 1 to 5 in this
        // order.
        String[][] units = { { "pcs", "0", "1" }, { "box", "2", "1" }, { "kg", "3", "3" }, { "g", "1", "2" }, { "doz", "2", "1" } };
        for (int i = 0; i < units.length; i++) {
            row("bd_measureunits", i + 1, "number", units[i][0], "precision", Integer.valueOf(units[i][1]), "precisionaccount", units[i][2]);
        }
        row("bd_material", 100, "baseunit", 1L);
        // Material 100's own row: 1 box = 12/1 pieces, convert type 1, precision 1, used only when
        // material precision is applied.
        row("bd_multimeasureunit", 1, "materialid", 100L, "measureunitid", 2L, "numerator", 12, "denominator", 1, "converttype", "1", "precision", 1);
        // General table: kg to g at 1000/1, and pieces to dozens at 1/12.
        row("bd_measureunitconv", 1, "srcmuid", 3L, "desmuid", 4L, "numerator", 1000, "denominator", 1, "converttype", "1");
        row("bd_measureunitconv", 2, "srcmuid", 1L, "desmuid", 5L, "numerator", 1, "denominator", 12, "converttype", "1");
    }

    @Test
    void materialUnitsAndReachableUnits() {
        units();
        // Box has a row for material 100 with numerator 12; kg has none, so its convert type is
        // null.
        assertEquals(12, BaseDataServiceHelper.getMaterialMU(100L, 2L).getInt("numerator"));
        assertEquals("1", BaseDataServiceHelper.getMaterialMUConvertType(100L, 2L));
        assertNull(BaseDataServiceHelper.getMaterialMUConvertType(100L, 3L));
        // the material's box reaches pieces through its row, and dozens through pieces; kg reaches g
        assertEquals(set(3L, 4L, 1L, 2L, 5L), new TreeSet<>(BaseDataServiceHelper.getAssistMUListResult(100L, 3L, "1", true)));
        assertEquals(Arrays.asList(2L, 3L), BaseDataServiceHelper.getAssistMUListResult(100L, 3L, "1", false));
        // Convert type 7 is expected to match no row, which gives an empty list.
        assertTrue(BaseDataServiceHelper.getAssistMUListResult(100L, 2L, "7").isEmpty());
    }

    @Test
    void unitConversionWithRounding() {
        units();
        DynamicObject boxToPcs = BaseDataServiceHelper.getMUConv(100L, 2L, 1L);
        assertEquals(12, boxToPcs.getInt("numerator"));
        // The reverse direction inverts the material row: numerator 1 over denominator 12, still
        // for unit 2.
        DynamicObject pcsToBox = BaseDataServiceHelper.getMUConv(100L, 1L, 2L);
        assertEquals(1, pcsToBox.getInt("numerator"));
        assertEquals(12, pcsToBox.getInt("denominator"));
        assertEquals(2L, pcsToBox.getLong("measureunitid"));
        // 3 boxes times 12 gives 36 pieces with the double overload.
        assertEquals(36.0, BaseDataServiceHelper.getDesmuCount(100L, 2L, 3.0, 1L));
        // 30 pieces are 2.5 boxes, at the box's precision 2, or at the material row's precision 1
        assertEquals(new BigDecimal("2.50"), BaseDataServiceHelper.getDesmuCount(100L, 1L, new BigDecimal("30"), 2L));
        // The material-precision switch is global, so it is turned off again straight after the
        // check.
        FmtInfoUtils.setApplyMaterialPrecision(true);
        assertEquals(new BigDecimal("2.5"), BaseDataServiceHelper.getDesmuCount(100L, 1L, new BigDecimal("30"), 2L));
        FmtInfoUtils.setApplyMaterialPrecision(false);
        // any material (-1): grams to kilograms round up to 3 places, kilograms to grams down to 1
        assertEquals(new BigDecimal("1.235"), BaseDataServiceHelper.getDesmuCount(-1L, 4L, new BigDecimal("1234.5"), 3L));
        assertEquals(new BigDecimal("1.2"), BaseDataServiceHelper.getDesmuCount(-1L, 3L, new BigDecimal("0.00127"), 4L));
        // dozens to pieces come from the general table and are kept as the material's own row
        assertEquals(12, BaseDataServiceHelper.getMUConv(100L, 5L, 1L).getInt("numerator"));
        assertEquals(12, BaseDataServiceHelper.getMaterialMU(100L, 5L).getInt("numerator"));
        // Each batch entry is a map from conv; g to g for any material gives numerator 1, and box
        // to g has no path and leaves null in its slot.
        DynamicObject[] batch = BaseDataServiceHelper.getMUConv(Arrays.asList(conv(-1L, 4L, 4L), conv(100L, 2L, 4L)));
        assertEquals(1, batch[0].getInt("numerator"));
        assertNull(batch[1]);
        // With no conversion from box to grams, the count is -1.0.
        assertEquals(-1.0, BaseDataServiceHelper.getDesmuCount(100L, 2L, 3.0, 4L));
        // 12 and 8 have greatest common divisor 4 in both the long and int overloads.
        assertEquals(4L, BaseDataServiceHelper.getMaxComDiv(12L, 8L));
        assertEquals(4, BaseDataServiceHelper.getMaxComDiv(12, 8));
    }

    /**
     * Builds one request map for the batch getMUConv, keyed materialId, srcmuid and desmuid.
     */
    static Map<String, Long> conv(Long material, Long src, Long des) {
        Map<String, Long> m = new HashMap<>();
        m.put("materialId", material);
        m.put("srcmuid", src);
        m.put("desmuid", des);
        return m;
    }
}
