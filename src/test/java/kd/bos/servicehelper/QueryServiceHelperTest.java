/*
 * Exercises QueryServiceHelper against a small saved data set. declare runs once before all tests:
 * it registers an org base-data entity and a bill entity with an entry table, saves two orgs and
 * three bills, and keeps their primary keys in the static fields that later assertions compare
 * against. Each test calls one helper entry point and checks row order, selected columns, limits
 * or matches: plain query, row-limited query, dated name lookup, permission-filtered query and
 * count, streamed data set, primary-key list, existence check and full-text bill numbers. Tests
 * that set system properties or data rules remove them in finally blocks, so later tests see
 * neither.
 */
package kd.bos.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.trace.EntityTraceSpan;
import kd.bos.dataentity.trace.EntityTracer;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.entity.nameversion.NameVersionService;
import kd.bos.fulltext.FullTextFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.api.PermissionServiceStandIn;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** The host's part declares a base-data entity (orgs) and a bill entity with an entry, then saves rows. */
class QueryServiceHelperTest {
    /**
     * Primary key of org A, set in declare; used as the value in org filters and as the record
     * that gets an old name version.
     */
    static Object orgA;
    /**
     * Primary keys of bills B1, B2 and B3 at indexes 0 to 2, filled after the batch save so
     * assertions can compare both ids and key order.
     */
    static Object[] bills = new Object[3];

    @BeforeAll
    static void declare() {
        // Metadata must be in the cache before newDynamicObject or any query can resolve qt_org or
        // qt_bill, so registration comes first.
        EntityMetadataCache.register(new BasedataEntityType("qt_org", "t_qt_org")
                .addField("number", "fnumber", String.class).addField("name", "fname", LocaleString.class));
        MainEntityType bill = new MainEntityType("qt_bill", "t_qt_bill").addField("billno", "fbillno", String.class)
                .addField("amount", "famount", BigDecimal.class).addRef("org", "forgid", "qt_org");
        // Entry rows live in their own table; their qty values are what the data-set and exists
        // tests match on.
        bill.addEntry("entries", "t_qt_bill_e").addField("qty", "fqty", Integer.class);
        EntityMetadataCache.register(bill);
        DynamicObject a = org("A", "Org A");
        DynamicObject b = org("B", "Org B");
        // org() has already saved the record, so its key can be read here.
        orgA = a.getPkValue();
        // Data used by every test: B1 has amount 10, org A and qtys 1 and 2; B2 has amount 20, org
        // B and no entries; B3 has amount 30, org A and qty 5.
        DynamicObject[] rows = { bill("B1", 10, a, 1, 2), bill("B2", 20, b), bill("B3", 30, a, 5) };
        // Saved as one batch; the keys are read only after the save, in the same order as rows.
        SaveServiceHelper.save(rows);
        for (int i = 0; i < 3; i++) {
            bills[i] = rows[i].getPkValue();
        }
    }

    /**
     * Saves each org at once so that the bills built afterwards reference records that are already
     * stored.
     */
    static DynamicObject org(String number, String name) {
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("qt_org");
        org.set("number", number);
        org.set("name", name);
        SaveServiceHelper.save(new DynamicObject[] { org });
        return org;
    }

    /**
     * Builds the bill without saving it; each qty adds one entry row, so an empty varargs gives a
     * bill with no entries.
     */
    static DynamicObject bill(String no, int amount, DynamicObject org, int... qtys) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("qt_bill");
        bill.set("billno", no);
        bill.set("amount", amount);
        bill.set("org", org);
        for (int qty : qtys) {
            bill.getDynamicObjectCollection("entries").addNew().set("qty", qty);
        }
        return bill;
    }

    /**
     * Keeps collection order, so one assertion checks both the values and their sort order.
     */
    static List<Object> values(DynamicObjectCollection rows, String field) {
        List<Object> list = new ArrayList<>();
        rows.forEach(r -> list.add(r.get(field)));
        return list;
    }

    @Test
    void queryReturnsMatchingRowsWithSelectedFields() {
        // amount >= 15 keeps B2 (20) and B3 (30), and billno desc puts B3 first; the alias orgnum
        // names the joined org.number column.
        DynamicObjectCollection rows = QueryServiceHelper.query("qt_bill", "id, billno, org.number orgnum",
                new QFilter[] { new QFilter("amount", ">=", 15) }, "billno desc");
        assertEquals(Arrays.asList("B3", "B2"), values(rows, "billno"));
        assertEquals(Arrays.asList("A", "B"), values(rows, "orgnum"));
        assertEquals(Arrays.asList(bills[2], bills[1]), values(rows, "id"));
        // Only the three selected columns appear in the result type, not every field of the
        // entity.
        assertEquals(3, rows.getDynamicObjectType().getProperties().size());
        // Org A has B1 (10) and B3 (30); amount < 20 leaves only B1.
        assertEquals("B1", QueryServiceHelper.queryOne("qt_bill", "billno", new QFilter("org.name", "=", "Org A")
                .and("amount", "<", 20).toArray()).getString("billno"));
        // With no match, queryOne is expected to return null rather than throw.
        assertNull(QueryServiceHelper.queryOne("qt_bill", "billno", new QFilter[] { new QFilter("billno", "=", "X") }));
    }

    @Test
    void queryPastTheRowLimitIsStopped() {
        // The row limit of 2 holds only inside this try; finally clears the property.
        System.setProperty("ratelimiter.query.rows", "2");
        try {
            // amount < 25 matches B1 and B2, exactly the limit, so no exception; without a filter
            // there are 3 rows, which must throw whether or not order and top arguments are
            // passed.
            assertEquals(2, QueryServiceHelper.query("qt_bill", "billno", new QFilter[] { new QFilter("amount", "<", 25) }).size());
            assertThrows(KDBizException.class, () -> QueryServiceHelper.query("qt_bill", "billno", null));
            assertThrows(KDBizException.class, () -> QueryServiceHelper.query("qt_bill", "billno", null, "billno", 10));
        } finally {
            System.clearProperty("ratelimiter.query.rows");
        }
    }

    @Test
    void queryByDateReadsTheNameOfThatDate() {
        Map<String, Object> old = new HashMap<>();
        old.put("name", "Old A");
        // Registers "Old A" as org A's name for the span from new Date(0) to new
        // Date(1000000000000L).
        NameVersionService.getInstance().addNameVersion("qt_org", orgA, new Date(0), new Date(1000000000000L), old);
        // The query date 500000000000 ms lies inside that span, so the old name matches; with the
        // current date, after the span ends, the same filter finds nothing.
        DynamicObjectCollection then = QueryServiceHelper.queryByDate("qt_org", "id, name",
                new QFilter[] { new QFilter("name", "=", "Old A") }, new Date(500000000000L));
        assertEquals(Collections.singletonList("Old A"), values(then, "name"));
        assertTrue(QueryServiceHelper.queryByDate("qt_org", "id, name",
                new QFilter[] { new QFilter("name", "=", "Old A") }, new Date()).isEmpty());
    }

    @Test
    void permissionFiltersListAndCount() {
        // Cast so that the test can add a data rule for the current user and clear it again.
        PermissionServiceStandIn perm = (PermissionServiceStandIn) ServiceFactory.getService(PermissionService.class);
        // The rule limits app qt's qt_bill rows to org number A, that is B1 and B3.
        perm.addDataRule(RequestContext.get().getCurrUserId(), "qt", "qt_bill", new QFilter("org.number", "=", "A"));
        try {
            // With no filter and app qt, only the rule applies, giving B1 and B3 in billno order;
            // the first argument is an algo key, which the test then expects as the algoKey tag of
            // a closed trace span.
            DynamicObjectCollection rows = QueryServiceHelper.queryWithPermAndBdCtrl("myKey", "qt_bill", "billno",
                    null, "billno", "qt", null);
            assertEquals(Arrays.asList("B1", "B3"), values(rows, "billno"));
            List<EntityTraceSpan> spans = EntityTracer.getClosedSpans();
            assertTrue(spans.stream().anyMatch(s -> "myKey".equals(s.getTags().get("algoKey"))));
            // The rule plus amount > 15 leaves only B3; top 5 is above the result size, so it cuts
            // nothing.
            assertEquals(1, QueryServiceHelper.queryWithPermAndBdCtrl("qt_bill", "billno",
                    new QFilter[] { new QFilter("amount", ">", 15) }, null, 5, "qt", null).size());
            // Counting follows the same rule: 2 bills for app qt, while app other has no rule, so
            // all 3 are counted.
            assertEquals(2, QueryServiceHelper.queryCountWithPermAndBdCtrl("qt_bill", "billno", null, "qt", null));
            assertEquals(3, QueryServiceHelper.queryCountWithPermAndBdCtrl("qt_bill", "billno", null, "other", null));
        } finally {
            perm.clearDataRules();
        }
    }

    @Test
    void queryDataSetStreamsEntryRows() {
        List<Object> qtys = new ArrayList<>();
        // Selecting an entry field gives one row per entry; org A keeps B1 and B3, and ordering by
        // billno then entries.seq keeps B1's qtys in entry order. try-with-resources closes the
        // data set.
        try (DataSet ds = QueryServiceHelper.queryDataSet("k", "qt_bill", "billno, entries.qty",
                new QFilter[] { new QFilter("org", "=", orgA) }, "billno, entries.seq", 10)) {
            for (Row row : ds) {
                qtys.add(row.get("billno") + ":" + row.get("entries.qty"));
            }
        }
        // B2 belongs to org B and has no entries, so it adds nothing.
        assertEquals(Arrays.asList("B1:1", "B1:2", "B3:5"), qtys);
    }

    @Test
    void primaryKeysInOrderAndLimited() {
        // A limit of -1 returns all three keys, ordered by amount desc: B3, B2, B1.
        assertEquals(Arrays.asList(bills[2], bills[1], bills[0]),
                QueryServiceHelper.queryPrimaryKeys("qt_bill", null, "amount desc", -1));
        // This overload takes an algo key and the entity type object; ordering by billno, id with
        // limit 1 gives B1's key.
        assertEquals(Arrays.asList(bills[0]), QueryServiceHelper.queryPrimaryKeys("k",
                EntityMetadataCache.getDataEntityType("qt_bill"), null, "billno, id", 1));
        // A key limit of 2 is below the three bills, so a key query with no filter and no limit
        // must throw.
        System.setProperty("ratelimiter.query.pks", "2");
        try {
            assertThrows(KDBizException.class, () -> QueryServiceHelper.queryPrimaryKeys("qt_bill", null, null, -1));
        } finally {
            System.clearProperty("ratelimiter.query.pks");
        }
    }

    @Test
    void existsByIdAndFilter() {
        // The test expects 42L to match no saved bill key.
        assertTrue(QueryServiceHelper.exists("qt_bill", bills[1]));
        assertFalse(QueryServiceHelper.exists("qt_bill", 42L));
        // Filters may name entry fields: qty 5 exists on B3, and qty 9 on no bill.
        assertTrue(QueryServiceHelper.exists("qt_bill", new QFilter[] { new QFilter("entries.qty", "=", 5) }));
        assertFalse(QueryServiceHelper.exists("qt_bill", new QFilter[] { new QFilter("entries.qty", "=", 9) }));
    }

    @Test
    void billNumbersFromTheFullTextIndex() {
        // Indexes one full-text document per bill under all_billno, keyed by the bill's primary
        // key, with number, entity display name and entity number.
        for (int i = 0; i < 3; i++) {
            Map<String, Object> hit = new HashMap<>();
            hit.put("billno", "B" + (i + 1));
            hit.put("billnoentityname", new LocaleString("Test bill"));
            hit.put("entitynumber", "qt_bill");
            FullTextFactory.index("all_billno", bills[i], hit);
        }
        // Lowercase b finds the uppercase numbers, so matching is expected to ignore case; limit 2
        // returns B1 and then B2.
        List<BillNoDto> found = QueryServiceHelper.getAllBillNo("b", 2);
        assertEquals(2, found.size());
        assertEquals("B1", found.get(0).getBillNo());
        assertEquals("Test bill", found.get(0).getBillNoEntityName());
        assertEquals(bills[1], found.get(1).getPkId());
        // No indexed number matches Z, which gives an empty list.
        assertTrue(QueryServiceHelper.getAllBillNo("Z", 2).isEmpty());
    }
}
