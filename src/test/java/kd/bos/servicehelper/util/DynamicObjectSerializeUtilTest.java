/*
 * Checks that DynamicObjectSerializeUtil.serialize followed by deserialize gives back equal rows,
 * for two kinds of input. The first is full objects of an entity registered here, with a text, a
 * decimal and a date field plus an entry of booleans, saved and then loaded. The second is the
 * flat rows of a query, whose type comes from the query result instead of the entity. The test
 * also expects an empty JSON array to give no objects.
 */
package kd.bos.servicehelper.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class DynamicObjectSerializeUtilTest {

    @Test
    void rowsGoToJsonAndBack() {
        // The entity must be registered before any object is created, so that newDynamicObject,
        // save and load can resolve "st_doc". The second name of each field is its column in the
        // table given after the entity key.
        MainEntityType type = new MainEntityType("st_doc", "t_st_doc").addField("title", "ftitle", String.class)
                .addField("price", "fprice", BigDecimal.class).addField("day", "fday", Date.class);
        // The entry "lines" gives the collection filled below, and the query filter reaches into
        // it as "lines.done".
        type.addEntry("lines", "t_st_doc_l").addField("done", "fdone", Boolean.class);
        EntityMetadataCache.register(type);
        DynamicObject doc = BusinessDataServiceHelper.newDynamicObject("st_doc");
        doc.set("title", "first");
        doc.set("price", new BigDecimal("2.50"));
        // 86400000 ms is exactly one day after the epoch, so the equality check below compares an
        // exact instant.
        doc.set("day", new Date(86400000L));
        doc.getDynamicObjectCollection("lines").addNew().set("done", true);
        SaveServiceHelper.save(new DynamicObject[] { doc });

        // Only "title" is selected, yet the asserts below still expect price, day and the entry
        // row on the copy.
        DynamicObject[] loaded = BusinessDataServiceHelper.load("st_doc", "title", null);
        Object[] back = DynamicObjectSerializeUtil.deserialize(DynamicObjectSerializeUtil.serialize(loaded, type), type);
        DynamicObject copy = (DynamicObject) back[0];
        assertEquals(doc.getPkValue(), copy.getPkValue());
        assertEquals("first", copy.getString("title"));
        // compareTo is used instead of equals because "2.50" and "2.5" differ in scale, which
        // would make equals fail even though the values match.
        assertEquals(0, new BigDecimal("2.5").compareTo(copy.getBigDecimal("price")));
        assertEquals(new Date(86400000L), copy.getDate("day"));
        assertEquals(true, copy.getDynamicObjectCollection("lines").get(0).getBoolean("done"));

        // The alias in "title t" names the row's property t, so the read below uses "t" and not
        // "title".
        DynamicObjectCollection rows = QueryServiceHelper.query("st_doc", "id, title t",
                new QFilter[] { new QFilter("lines.done", "=", true) });
        // The type is taken from the collection, because these rows are not of the registered
        // entity's type.
        DynamicObjectType plain = rows.getDynamicObjectType();
        Object[] plainBack = DynamicObjectSerializeUtil.deserialize(
                DynamicObjectSerializeUtil.serialize(rows.toArray(), plain), plain);
        assertEquals("first", ((DynamicObject) plainBack[0]).get("t"));
        // An empty array in gives a zero-length array out, not null.
        assertEquals(0, DynamicObjectSerializeUtil.deserialize("[]", type).length);
    }
}
