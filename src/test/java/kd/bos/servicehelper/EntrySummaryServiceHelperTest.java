/*
 * Tests EntrySummaryServiceHelper.updateSummaryToField against a bill with three levels of nested
 * entries whose decimal fields roll up level by level into the parent field each one names.
 * Metadata is registered in EntityMetadataCache and rows are written with plain SQL on the "sys"
 * route. The stored values are then read back and compared numerically, so scale does not matter.
 * The test checks overwritten child totals, rounding by the currency or unit precision, a bill
 * left out of the key set, an unknown entity, and a roll-up limited to one named field.
 */
package kd.bos.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SummaryToField;
import kd.bos.entity.list.SummaryType;
import kd.bos.entity.property.DecimalProp;

class EntrySummaryServiceHelperTest {
    private static final DBRoute ROUTE = DBRoute.of("sys");

    /**
     * Marks field as summed into target on the parent level: SummaryType.SUM plus the parent
     * field's name.
     */
    private static void sumTo(EntityType type, String field, String target) {
        ((DecimalProp) type.getProperty(field)).setSummaryToField(new SummaryToField(target, SummaryType.SUM.getValue()));
    }

    private static void insert(String sql, Object... values) {
        DB.execute(ROUTE, sql, values);
    }

    /**
     * Returns null when no row has that key.
     */
    private static BigDecimal value(String column, String table, String pkColumn, long pk) {
        return DB.query(ROUTE, "select " + column + " from " + table + " where " + pkColumn + " = ?", new Object[] { pk },
                rs -> rs.next() ? rs.getBigDecimal(1) : null);
    }

    /**
     * compareTo makes "3.010" equal "3.01". A null actual throws NullPointerException instead of
     * failing the assertion.
     */
    private static void assertValue(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual), "expected " + expected + " but was " + actual);
    }

    @Test
    void writesRoundedSumsOfEntriesAndSubEntriesIntoTheParents() {
        // host's part: currency (2 places) and unit (0 places); a bill with entry, sub-entry and sub-sub-entry
        EntityMetadataCache.register(new MainEntityType("bd_currency", "t4_currency").addField("amtprecision", "famtprecision", Integer.class));
        EntityMetadataCache.register(new MainEntityType("bd_measureunits", "t4_unit").addField("precision", "fprecision", Integer.class));
        // amount is controlled by currency (its precision comes from famtprecision) and qty by
        // unit (precision from fprecision).
        MainEntityType bill = new MainEntityType("t4_sumbill", "t4_sumbill").addField("amount", "famount", BigDecimal.class)
                .addField("qty", "fqty", BigDecimal.class).addRef("currency", "fcurrencyid", "bd_currency")
                .addRef("unit", "funitid", "bd_measureunits");
        ((DecimalProp) bill.getProperty("amount")).setControlPropName("currency");
        ((DecimalProp) bill.getProperty("qty")).setControlPropName("unit");
        EntryType entry = bill.addEntry("entry", "t4_sumbill_e").addField("eamount", "feamount", BigDecimal.class)
                .addField("subqty", "fsubqty", BigDecimal.class);
        EntryType sub = entry.addEntry("sub", "t4_sumbill_s1").addField("sqty", "fsqty", BigDecimal.class);
        EntryType detail = sub.addEntry("detail", "t4_sumbill_s2").addField("v", "fv", BigDecimal.class);
        // Two chains: entry.eamount goes to bill.amount, and detail.v goes to sub.sqty, then to
        // entry.subqty, then to bill.qty.
        sumTo(entry, "eamount", "amount");
        sumTo(entry, "subqty", "qty");
        sumTo(sub, "sqty", "subqty");
        sumTo(detail, "v", "sqty");
        EntityMetadataCache.register(bill);

        insert("insert into t4_currency (fid, famtprecision) values (?, ?)", 11L, 2);
        insert("insert into t4_unit (fid, fprecision) values (?, ?)", 21L, 0);
        insert("insert into t4_sumbill (fid, fcurrencyid, funitid) values (?, ?, ?)", 1L, 11L, 21L);
        // bill 2 has no currency: its amount is summed but not rounded
        insert("insert into t4_sumbill (fid, funitid) values (?, ?)", 2L, 21L);
        // Bill 3 starts with amount 9 and qty 7 and has no currency or unit; the first roll-up
        // leaves it out.
        insert("insert into t4_sumbill (fid, famount, fqty) values (?, ?, ?)", 3L, new BigDecimal("9"), new BigDecimal("7"));
        // Each row is entry id, bill id, eamount, and every entry starts with subqty 1. Bill 1
        // sums 1.005 + 2.001 = 3.006; bill 2 sums 1.2345 + 1 = 2.2345.
        Object[][] entries = { { 101L, 1L, "1.005" }, { 102L, 1L, "2.001" }, { 201L, 2L, "1.2345" }, { 202L, 2L, "1" }, { 301L, 3L, "5" } };
        for (Object[] e : entries) {
            insert("insert into t4_sumbill_e (fentryid, fid, feamount, fsubqty) values (?, ?, ?, ?)", e[0], e[1], new BigDecimal((String) e[2]), BigDecimal.ONE);
        }
        // Both sub rows start at 10, so the assertions below show that the roll-up overwrites them
        // rather than adding to them.
        insert("insert into t4_sumbill_s1 (fdetailid, fentryid, fsqty) values (?, ?, ?)", 1001L, 101L, BigDecimal.TEN);
        insert("insert into t4_sumbill_s1 (fdetailid, fentryid, fsqty) values (?, ?, ?)", 1002L, 101L, BigDecimal.TEN);
        insert("insert into t4_sumbill_s2 (fdetailid2, fdetailid, fv) values (?, ?, ?)", 10001L, 1001L, new BigDecimal("1.25"));
        insert("insert into t4_sumbill_s2 (fdetailid2, fdetailid, fv) values (?, ?, ?)", 10002L, 1001L, new BigDecimal("1.5"));

        // a plug-in rolls bills 1 and 2 up; an unknown bill is left alone
        EntrySummaryServiceHelper.updateSummaryToField("t4_sumbill", new HashSet<Object>(Arrays.asList(1L, 2L)));
        // Only needs to return without throwing; no value is checked for it.
        EntrySummaryServiceHelper.updateSummaryToField("t4_nosuchbill", new HashSet<Object>(Arrays.asList(1L)));

        // 1.25 + 1.5 from the two detail rows.
        assertValue("2.75", value("fsqty", "t4_sumbill_s1", "fdetailid", 1001L));
        // Sub row 1002 has no detail rows, so its 10 becomes 0.
        assertValue("0", value("fsqty", "t4_sumbill_s1", "fdetailid", 1002L));
        assertValue("2.75", value("fsubqty", "t4_sumbill_e", "fentryid", 101L));
        // Entry 102 has no sub rows, so its starting subqty of 1 becomes 0.
        assertValue("0", value("fsubqty", "t4_sumbill_e", "fentryid", 102L));
        // 3.006 rounded to the currency's 2 places.
        assertValue("3.01", value("famount", "t4_sumbill", "fid", 1L));
        // 2.75 + 0 from entries 101 and 102, rounded to the unit's 0 places, gives 3.
        assertValue("3", value("fqty", "t4_sumbill", "fid", 1L));
        // No currency, so the sum is left unrounded.
        assertValue("2.2345", value("famount", "t4_sumbill", "fid", 2L));
        assertValue("9", value("famount", "t4_sumbill", "fid", 3L));

        // only the named field is rolled up for bill 3
        Set<Object> bill3 = new HashSet<Object>(Collections.singletonList(3L));
        // Naming only eamount sets amount from entry 301's 5, while qty keeps its 7 even though
        // entry 301 holds a subqty.
        EntrySummaryServiceHelper.updateSummaryToField("t4_sumbill", bill3, Collections.singletonList("eamount"));
        assertValue("5", value("famount", "t4_sumbill", "fid", 3L));
        assertValue("7", value("fqty", "t4_sumbill", "fid", 3L));
    }
}
