/*
 * Runs the Web API operation helper against a bill entity registered in EntityMetadataCache:
 * create and createAndSave insert rows, then modifyAndSave and modify change a row by id. Each
 * ApiResult's data holds the new ids, which feed the later loads and modifications through
 * BusinessDataServiceHelper.
 */
package kd.bos.servicehelper.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.webapi.ApiCreateOption;
import kd.bos.entity.operate.webapi.ApiCreateSaveOption;
import kd.bos.entity.operate.webapi.ApiModifyOption;
import kd.bos.entity.operate.webapi.ApiModifySaveOption;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class ApiOperationServiceHelperTest {

    /**
     * Pairs alternating key and value arguments into one row map wrapped in a single-element list;
     * an odd count throws ArrayIndexOutOfBoundsException on the missing value.
     */
    private static List<Map<String, Object>> data(Object... keyValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return Collections.singletonList(row);
    }

    @Test
    void createsAndModifiesRowsThroughTheWebApi() {
        // The entity has a text bill number, a text status and a decimal amount, and gets its app
        // id and business app number before it is registered.
        MainEntityType bill = new MainEntityType("t4_apibill", "t4_apibill").addField("billno", "fbillno", String.class)
                .addField("billstatus", "fbillstatus", String.class).addField("amount", "famount", BigDecimal.class);
        bill.setAppId("bos");
        bill.setBizAppNumber("t4app");
        EntityMetadataCache.register(bill);

        ApiResult created = ApiOperationServiceHelper.create("t4_apibill", data("billno", "A-1", "amount", 10), new ApiCreateOption());
        ApiResult saved = ApiOperationServiceHelper.createAndSave("t4_apibill", data("billno", "A-2"), new ApiCreateSaveOption());
        assertTrue(created.getSuccess() && saved.getSuccess());
        Object id = created.getData().get(0);
        DynamicObject row = BusinessDataServiceHelper.loadSingle(id, "t4_apibill");
        assertEquals("A-1", row.getString("billno"));
        // A plain create leaves the status B, while createAndSave gives A on the next line.
        assertEquals("B", row.getString("billstatus"));
        assertEquals("A", BusinessDataServiceHelper.loadSingle(saved.getData().get(0), "t4_apibill").getString("billstatus"));

        assertTrue(ApiOperationServiceHelper.modifyAndSave("t4_apibill", data("id", id, "amount", 25), new ApiModifySaveOption()).getSuccess());
        row = BusinessDataServiceHelper.loadSingle(id, "t4_apibill");
        // compareTo ignores scale, so 25 and 25.00 count as equal.
        assertEquals(0, new BigDecimal("25").compareTo(row.getBigDecimal("amount")));
        // modifyAndSave leaves the row with status A.
        assertEquals("A", row.getString("billstatus"));

        // a row that does not exist: the call fails and writes nothing
        ApiResult missing = ApiOperationServiceHelper.modify("t4_apibill", data("id", 999L, "amount", 1), new ApiModifyOption());
        assertFalse(missing.getSuccess());
        // A load with a null filter returns every row: still the two created above.
        assertEquals(2, BusinessDataServiceHelper.load("t4_apibill", "id", null).length);
    }
}
