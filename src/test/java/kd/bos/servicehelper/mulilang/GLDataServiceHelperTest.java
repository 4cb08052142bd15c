/*
 * Checks two parts of the general-language data helper: choosing the default locale from the
 * enabled languages, and repairData, which fills empty general-language columns of an entity's
 * main and entry tables from the matching locale's rows in their _L language tables. The repair
 * test saves entity metadata, creates the four tables with DB.execute on the sys route and seeds
 * them with null, blank and filled values. It then reads single columns back by primary key and
 * runs a second repair with the general-language check switched off.
 */
package kd.bos.servicehelper.mulilang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.inte.api.EnabledLang;
import kd.bos.inte.api.IInteService;
import kd.bos.inte.api.IInteServiceStandIn;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.DesignEntityMeta;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.commonfield.MuliLangTextField;
import kd.bos.service.ServiceFactory;

class GLDataServiceHelperTest {
    /**
     * All SQL in this class runs on this route, the same route key the repair test saves in its
     * metadata.
     */
    private static final DBRoute ROUTE = DBRoute.of("sys");

    /**
     * The column argument is the database column behind the field; gl marks the field
     * general-language, which decides whether repairData touches it when the check is not ignored.
     */
    private static MuliLangTextField field(String key, String column, boolean gl) {
        MuliLangTextField field = new MuliLangTextField();
        field.setKey(key);
        field.setFieldName(column);
        field.setGL(gl);
        return field;
    }

    private static EnabledLang lang(String number, boolean isDefault) {
        EnabledLang lang = new EnabledLang();
        lang.setNumber(number);
        lang.setIsDefault(isDefault);
        return lang;
    }

    private static void sql(String sql, Object... params) {
        DB.execute(ROUTE, sql, params);
    }

    /**
     * Returns one column of one row by primary key, or the literal "no row" when no row matches,
     * so a missing row is told apart from a null column.
     */
    private static String text(String column, String table, String pkColumn, long pk) {
        return DB.query(ROUTE, "select " + column + " from " + table + " where " + pkColumn + " = ?", new Object[] { pk },
                rs -> rs.next() ? rs.getString(1) : "no row");
    }

    @Test
    void defaultLocaleIsTheEnabledDefaultLanguage() {
        IInteServiceStandIn inte = (IInteServiceStandIn) ServiceFactory.getService(IInteService.class);
        inte.enableLang(lang("zh_CN", false));
        // no language flagged as default: zh_CN
        assertEquals("zh_CN", GLDataServiceHelper.getDefaultLocaleId());
        // Once a language is flagged as default, it wins over zh_CN.
        inte.enableLang(lang("en_US", true));
        assertEquals("en_US", GLDataServiceHelper.getDefaultLocaleId());
        // Turns en_US off again so it does not stay enabled as the default in the shared language
        // service.
        inte.disableLang("en_US");
    }

    @Test
    void repairsEmptyGeneralLanguageColumnsFromTheLanguageTables() {
        // host's part: the entity's metadata and its tables with their language (_L) tables
        BillEntity main = new BillEntity();
        main.setKey("t4_gl");
        main.setTableName("t4_gl");
        main.getItems().addAll(Arrays.asList(field("name", "fname", true), field("remark", "fremark", false)));
        EntryEntity entry = new EntryEntity();
        entry.setKey("entry");
        entry.setTableName("t4_gl_e");
        entry.getItems().add(field("ename", "fename", true));
        EntityMetadata meta = new EntityMetadata();
        meta.setId("t4gl01");
        meta.setKey("t4_gl");
        meta.setDBRouteKey("sys");
        meta.getEntitys().add(main);
        meta.getEntitys().add(entry);
        MetadataDao.save(meta, OrmUtils.getDataEntityType(DesignEntityMeta.class));
        sql("create table t4_gl (fid bigint primary key, fname varchar(50), fremark varchar(50))");
        sql("create table t4_gl_l (fpkid bigint primary key, fid bigint, flocaleid varchar(10), fname varchar(50), fremark varchar(50))");
        sql("create table t4_gl_e (fentryid bigint primary key, fid bigint, fename varchar(50))");
        sql("create table t4_gl_e_l (fpkid bigint primary key, fentryid bigint, flocaleid varchar(10), fename varchar(50))");
        // Row 1 has a null name, row 2 a filled one and row 3 a single space, the three cases for
        // what counts as empty.
        sql("insert into t4_gl (fid, fname) values (1, null), (2, 'Kept'), (3, ' ')");
        // Each main row has a zh_CN language row; row 1 also has an en_US row whose remark is used
        // by the second repair.
        sql("insert into t4_gl_l values (11, 1, 'zh_CN', '名称1', '备注1'), (12, 2, 'zh_CN', '名称2', null),"
                + " (13, 3, 'zh_CN', '名称3', null), (14, 1, 'en_US', 'Name1', 'Remark1')");
        // The entry row's name is an empty string, so it is repaired as well.
        sql("insert into t4_gl_e values (101, 1, '')");
        sql("insert into t4_gl_e_l values (111, 101, 'zh_CN', '分录1')");

        // With zh_CN, row 1 gets its zh_CN name, row 2 keeps its own value, row 3 is overwritten
        // and the entry row is filled.
        GLDataServiceHelper.repairData("t4_gl", Arrays.asList("name", "remark", "ename"), "zh_CN");
        assertEquals("名称1", text("fname", "t4_gl", "fid", 1));
        assertEquals("Kept", text("fname", "t4_gl", "fid", 2));
        // A single space counts as empty, so the language table's value replaces it.
        assertEquals("名称3", text("fname", "t4_gl", "fid", 3));
        assertEquals("分录1", text("fename", "t4_gl_e", "fentryid", 101));
        // remark is not marked general-language: left alone unless the check is ignored
        assertNull(text("fremark", "t4_gl", "fid", 1));
        // The trailing true lets the remark column, which is not general-language, be repaired,
        // here from row 1's en_US language row.
        GLDataServiceHelper.repairData("t4_gl", Arrays.asList("remark"), "en_US", true);
        assertEquals("Remark1", text("fremark", "t4_gl", "fid", 1));
        // an unknown entity changes nothing
        GLDataServiceHelper.repairData("t4_nosuch", Arrays.asList("name"));
    }
}
