/*
 * Tests DeleteServiceHelper's ways of deleting: by primary keys, by a QFilter array with an
 * optional row maximum, and through the delete operation, together with the limit on how many
 * bills one call may delete and the permission rule for metadata tables. Before each test a bill
 * entity is registered, four rows B1 to B4 with qty 1 to 4 are saved and user 9501 becomes
 * current. After each test the user, the admin flag, the business apps and the delete limit
 * property are reset. Results are checked by reading the remaining bill numbers back sorted.
 */
package kd.bos.servicehelper.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.exception.OrmException;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.PermissionService;
import kd.bos.permission.api.PermissionServiceStandIn;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/** The host's part declares a bill entity and two metadata tables, puts rows in, and sets who is an administrator. */
class DeleteServiceHelperTest {
    /**
     * The permission service from ServiceFactory, cast so tests can set who is an administrator
     * and which business apps a user has.
     */
    static final PermissionServiceStandIn PERM = (PermissionServiceStandIn) ServiceFactory.getService(PermissionService.class);
    MainEntityType bill;
    /**
     * Primary keys of B1 to B4 in save order, so pks[i] is the row whose qty is i + 1.
     */
    Object[] pks;

    @BeforeEach
    void declare() {
        bill = EntityMetadataCache.register(new MainEntityType("dsh_bill", "t_dsh_bill")
                .addField("billno", "fbillno", String.class).addField("qty", "fqty", Integer.class));
        pks = save("dsh_bill", "B1", "B2", "B3", "B4");
        RequestContext.get().setUserId("9501");
    }

    @AfterEach
    void reset() {
        RequestContext.get().setUserId("1");
        // Undoes the metadata test's settings, so the next test starts with a non-admin user 9501
        // without business apps.
        PERM.setAdminUser(9502L, false);
        PERM.setUserBizApps(9501L, Collections.<String>emptyList());
        System.clearProperty("ratelimiter.delete.bills");
    }

    /**
     * Sets qty to the position plus one, so B1 gets 1 and B4 gets 4, and reads each row's primary
     * key after the save.
     */
    static Object[] save(String entity, String... numbers) {
        DynamicObject[] rows = new DynamicObject[numbers.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = BusinessDataServiceHelper.newDynamicObject(entity);
            rows[i].set("billno", numbers[i]);
            rows[i].set("qty", i + 1);
        }
        SaveServiceHelper.save(rows);
        Object[] ids = new Object[rows.length];
        for (int i = 0; i < rows.length; i++) {
            ids[i] = rows[i].getPkValue();
        }
        return ids;
    }

    static List<String> left(String entity) {
        List<String> numbers = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(entity, "billno", null)) {
            numbers.add(row.getString("billno"));
        }
        // Sorting makes the comparisons independent of query order.
        Collections.sort(numbers);
        return numbers;
    }

    @Test
    void deleteByKeysWithinTheLimit() {
        // Deletes B1 and B3 by key, leaving B2 and B4.
        DeleteServiceHelper.delete(bill, new Object[] { pks[0], pks[2] });
        assertEquals(Arrays.asList("B2", "B4"), left("dsh_bill"));

        // With a limit of 1, two keys are too many, and so is a filter matching both remaining
        // rows; neither call deletes anything.
        System.setProperty("ratelimiter.delete.bills", "1");
        assertThrows(KDBizException.class, () -> DeleteServiceHelper.delete(bill, new Object[] { pks[1], pks[3] }));
        assertThrows(KDBizException.class, () -> DeleteServiceHelper.delete("dsh_bill", new QFilter[] { new QFilter("qty", ">", 0) }));
        assertEquals(Arrays.asList("B2", "B4"), left("dsh_bill"));
    }

    @Test
    void deleteByFilterRemovesExactlyTheMatchingRows() {
        // Both filters apply together, matching qty 2 and 3 (B2 and B3); with a maximum of 10 the
        // call returns the 2 rows deleted.
        QFilter[] qtyFrom2To3 = { new QFilter("qty", ">=", 2), new QFilter("qty", "<=", 3) };
        assertEquals(2, DeleteServiceHelper.delete("dsh_bill", qtyFrom2To3, 10));
        assertEquals(Arrays.asList("B1", "B4"), left("dsh_bill"));
        // Without a maximum, the call deletes and counts the single matching row.
        assertEquals(1, DeleteServiceHelper.delete("dsh_bill", new QFilter[] { new QFilter("billno", "=", "B4") }));
        assertEquals(Collections.singletonList("B1"), left("dsh_bill"));

        // A maximum of 0 throws, and so does an empty filter array, so neither call removes B1.
        assertThrows(OrmException.class, () -> DeleteServiceHelper.delete("dsh_bill", qtyFrom2To3, 0));
        assertThrows(OrmException.class, () -> DeleteServiceHelper.delete("dsh_bill", new QFilter[0], 10));
        assertEquals(Collections.singletonList("B1"), left("dsh_bill"));
    }

    @Test
    void deleteThroughTheOperation() {
        // The operation reports the deleted key in its success ids and removes only B2.
        OperationResult result = new DeleteServiceHelper().deleteOperate("dsh_bill", new Object[] { pks[1] });
        assertTrue(result.isSuccess());
        assertEquals(Collections.singletonList(pks[1]), result.getSuccessPkIds());
        assertEquals(Arrays.asList("B1", "B3", "B4"), left("dsh_bill"));

        // A null key array reports failure without throwing and deletes nothing.
        assertFalse(new DeleteServiceHelper().deleteOperate("dsh_bill", null).isSuccess());
        assertEquals(3, left("dsh_bill").size());
    }

    @Test
    void metadataTablesNeedAnAdministrator() {
        // These entities sit on the meta route with t_meta_ table names, and deleting from them
        // depends on the current user's permissions.
        MainEntityType app = new MainEntityType("dsh_bizapp", "t_meta_bizapp")
                .addField("billno", "fbillno", String.class).addField("qty", "fqty", Integer.class);
        app.setDBRouteKey("meta");
        EntityMetadataCache.register(app);
        MainEntityType info = new MainEntityType("dsh_entityinfo", "t_meta_entityinfo")
                .addField("billno", "fbillno", String.class).addField("qty", "fqty", Integer.class);
        info.setDBRouteKey("meta");
        EntityMetadataCache.register(info);
        Object[] apps = save("dsh_bizapp", "A1", "A2", "A3");
        Object[] infos = save("dsh_entityinfo", "E1");

        // User 9501 is neither an administrator nor has a business app, so the delete throws and
        // all three rows stay.
        assertThrows(KDException.class, () -> DeleteServiceHelper.delete(app, new Object[] { apps[0] }));
        assertEquals(3, left("dsh_bizapp").size());
        // Once 9501 has the devportal business app, the same delete succeeds.
        PERM.setUserBizApps(9501L, Collections.singletonList("devportal"));
        DeleteServiceHelper.delete(app, new Object[] { apps[0] });
        // As administrator, user 9502 deletes A2 by filter, leaving only A3.
        RequestContext.get().setUserId("9502");
        PERM.setAdminUser(9502L, true);
        assertEquals(1, DeleteServiceHelper.delete("dsh_bizapp", new QFilter[] { new QFilter("billno", "=", "A2") }, 5));
        assertEquals(Collections.singletonList("A3"), left("dsh_bizapp"));

        // The entity-info table stays closed even to the administrator: the delete throws and E1
        // remains.
        assertThrows(KDException.class, () -> DeleteServiceHelper.delete(info, infos));
        assertEquals(Collections.singletonList("E1"), left("dsh_entityinfo"));
    }
}
