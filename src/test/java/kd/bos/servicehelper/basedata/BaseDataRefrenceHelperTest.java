/*
 * Checks BaseDataRefrenceHelper's reference lookups for a unit base-data entity referenced from an
 * order header, an order entry and a stock entity. putData registers the three entities and saves
 * units 1 kg, 2 m and 3 pcs; draft order 10 references unit 1 in its header, audited order 11
 * references unit 2 in an entry, and stock 20 references unit 2. The tests then ask whether units
 * are referenced, with ignore and include lists, and which referring fields are listed.
 */
package kd.bos.servicehelper.basedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.basedataref.BaseDataRefenceKey;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class BaseDataRefrenceHelperTest {
    /**
     * Kept so that the overloads taking an entity type instead of a name can be called.
     */
    private static BasedataEntityType unitType;

    /**
     * Builds an unsaved row with a given primary key and one field value; callers save rows in
     * batches.
     */
    private static DynamicObject row(String entity, Object id, String field, Object value) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        row.setPkValue(id);
        row.set(field, value);
        return row;
    }

    @BeforeAll
    static void putData() {
        unitType = EntityMetadataCache.register(new BasedataEntityType("t3_unit", "t_t3_unit").addField("number", "fnumber", String.class));
        MainEntityType order = new MainEntityType("t3_order", "t_t3_order").addField("billstatus", "fbillstatus", String.class)
                .addRef("unit", "funitid", "t3_unit");
        order.addEntry("entries", "t_t3_order_e").addRef("unit", "fentryunitid", "t3_unit");
        EntityMetadataCache.register(order);
        EntityMetadataCache.register(new MainEntityType("t3_stock", "t_t3_stock").addRef("unit", "funitid", "t3_unit"));
        SaveServiceHelper.save(new DynamicObject[] {row("t3_unit", 1L, "number", "kg"), row("t3_unit", 2L, "number", "m"),
                row("t3_unit", 3L, "number", "pcs")});
        DynamicObject draft = row("t3_order", 10L, "billstatus", "A");
        // Draft status A; isRefrenced still counts this reference, but checkRefrenced and
        // getAllRefs are expected not to.
        draft.set("unit", 1L);
        DynamicObject audited = row("t3_order", 11L, "billstatus", "C");
        audited.getDynamicObjectCollection("entries").addNew().set("unit", 2L);
        // Stock 20 gives unit 2 a second referrer besides the audited order's entry.
        SaveServiceHelper.save(new DynamicObject[] {draft, audited, row("t3_stock", 20L, "unit", 2L)});
    }

    @Test
    void isRefrencedCountsDraftsToo() {
        assertTrue(BaseDataRefrenceHelper.isRefrenced("t3_unit", 1L));
        assertTrue(BaseDataRefrenceHelper.isRefrenced(unitType, 2L));
        assertFalse(BaseDataRefrenceHelper.isRefrenced("t3_unit", 3L));
        // t3_order is not a base-data entity and is expected to throw KDException; a null id is
        // rejected with IllegalArgumentException.
        assertThrows(KDException.class, () -> BaseDataRefrenceHelper.isRefrenced("t3_order", 10L));
        assertThrows(IllegalArgumentException.class, () -> BaseDataRefrenceHelper.isRefrenced("t3_unit", null));
    }

    @Test
    void checkRefrencedWithIgnoreAndOnlyLists() {
        // The fourth argument ignores t3_stock. Unit 2 then reports the audited order's entry
        // column, and unit 1, whose only referrer is a draft, reports no reference.
        Map<Object, BaseDataCheckRefrenceResult> res = BaseDataRefrenceHelper.checkRefrenced("t3_unit",
                new Object[] {1L, 2L, 3L}, Collections.singletonList("t3_stock"), null, OperateOption.create());
        assertFalse(res.get(1L).isRefence());
        assertEquals("t3_order.fentryunitid", res.get(2L).getRefenceKey().toString());
        assertFalse(res.get(3L).isRefence());
        // The fifth argument now limits the check to t3_stock, so unit 2's reference comes from
        // stock.
        res = BaseDataRefrenceHelper.checkRefrenced(unitType, new Object[] {2L}, null, Collections.singletonList("t3_stock"), null);
        assertEquals("t3_stock", res.get(2L).getRefenceKey().getRefEntityKey());
    }

    @Test
    void getAllRefsListsEveryReferringField() {
        // Unit 1 gets an empty list; unit 2 lists the order entry column before the stock column,
        // each key printing as entity.column.
        Map<Object, List<BaseDataRefenceKey>> refs = BaseDataRefrenceHelper.getAllRefs("t3_unit", new Object[] {1L, 2L});
        assertEquals(0, refs.get(1L).size());
        assertEquals(Arrays.asList("t3_order.fentryunitid", "t3_stock.funitid"),
                Arrays.asList(refs.get(2L).get(0).toString(), refs.get(2L).get(1).toString()));
        // The single-id overload returns the list directly; its first key names the entry table.
        assertEquals("t_t3_order_e", BaseDataRefrenceHelper.getAllRefs(unitType, 2L).get(0).getRefTableName());
        // An empty id array is rejected.
        assertThrows(IllegalArgumentException.class, () -> BaseDataRefrenceHelper.getAllRefs("t3_unit", new Object[0]));
    }
}
