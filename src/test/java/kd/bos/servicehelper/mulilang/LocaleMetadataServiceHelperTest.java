/*
 * Tests reading, searching and saving the per-language terms of design metadata. Before all tests,
 * three entity metadata records and one app record are saved, with t4lm03 naming t4lm02 as its
 * parent. Terms come back as maps keyed by an element key plus ".name", such as t4_lm.name for the
 * entity and billno.name for its field. applyTermRes stores overrides for one language, and the
 * runtime metadata read afterwards shows them.
 */
package kd.bos.servicehelper.mulilang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.lang.Lang;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.devportal.DesignAppMeta;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.DesignEntityMeta;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.Field;

class LocaleMetadataServiceHelperTest {
    /**
     * These types are used both to save metadata and to tell the helper which kind of metadata an
     * id belongs to.
     */
    private static final IDataEntityType ENTITY_DESIGN = OrmUtils.getDataEntityType(DesignEntityMeta.class);
    private static final IDataEntityType APP_DESIGN = OrmUtils.getDataEntityType(DesignAppMeta.class);

    /**
     * Passing null for en leaves en_US unset, which the read test relies on to see an empty
     * English term.
     */
    private static LocaleString text(String zh, String en) {
        LocaleString text = new LocaleString();
        text.setItem("zh_CN", zh);
        if (en != null) {
            text.setItem("en_US", en);
        }
        return text;
    }

    /**
     * Every entity built here has the same key t4_lm and one field, billno, named in Chinese only;
     * only the id and the parent id vary.
     */
    private static EntityMetadata entity(String id, String parentId) {
        Field<Object> billno = new Field<>();
        billno.setKey("billno");
        billno.setName(text("单据编号", null));
        BillEntity main = new BillEntity();
        main.setKey("t4_lm");
        main.getItems().add(billno);
        EntityMetadata meta = new EntityMetadata();
        meta.setId(id);
        meta.setKey("t4_lm");
        meta.setParentId(parentId);
        meta.setModelType("BillFormModel");
        meta.setName(text("采购单", "Purchase order"));
        meta.getEntitys().add(main);
        return meta;
    }

    @BeforeAll
    static void saveMetadata() {
        MetadataDao.save(entity("t4lm01", null), ENTITY_DESIGN);
        MetadataDao.save(entity("t4lm02", null), ENTITY_DESIGN);
        // The parent link makes t4lm03 an extension of t4lm02, which the override test relies on.
        MetadataDao.save(entity("t4lm03", "t4lm02"), ENTITY_DESIGN);
        AppMetadata app = new AppMetadata();
        app.setId("t4app01");
        app.setKey("t4app");
        app.setName(text("采购", "Purchase"));
        MetadataDao.save(app, APP_DESIGN);
    }

    @Test
    void readsTheTermsInOneLanguage() {
        Map<String, String> en = LocaleMetadataServiceHelper.queryLocaleMetaRes(ENTITY_DESIGN, "t4lm01", Lang.en_US);
        // The entity's own name is read under its key plus ".name".
        assertEquals("Purchase order", en.get("t4_lm.name"));
        // no English text yet: the key is there with ""
        assertEquals("", en.get("billno.name"));
        assertEquals("采购", LocaleMetadataServiceHelper.queryLocaleMetaRes(APP_DESIGN, "t4app01", Lang.zh_CN).get("t4app.name"));
    }

    @Test
    void searchesTheTerms() {
        // The word appears only in the entity's name, not in the field's, so the result holds one
        // entry; copying both maps into HashMaps compares contents whatever map type the helper
        // returns.
        Map<String, String> found = LocaleMetadataServiceHelper.queryMatchLocaleMetaRes(ENTITY_DESIGN, "t4lm01", "采购", Lang.zh_CN);
        assertEquals(new HashMap<>(Collections.singletonMap("t4_lm.name", "采购单")), new HashMap<>(found));
        // With a word list a term matches when at least one word is found: "xx" matches nothing,
        // while the second word matches the field name.
        found = LocaleMetadataServiceHelper.queryMatchLocaleMetaRes(ENTITY_DESIGN, "t4lm01", Arrays.asList("xx", "编号"), Lang.zh_CN);
        assertEquals("单据编号", found.get("billno.name"));
        // case-sensitive: "order" matches, "ORDER" does not
        Map<String, Map<String, String>> batch = LocaleMetadataServiceHelper.batchQueryMatchLocaleMetaRes(ENTITY_DESIGN,
                Arrays.asList("t4lm01", "t4app01"), Arrays.asList("order"), Lang.en_US);
        // Only t4lm01 appears as a key; an id with no matching term is left out of the batch
        // result.
        assertEquals(Collections.singleton("t4lm01"), batch.keySet());
        assertTrue(LocaleMetadataServiceHelper.queryMatchLocaleMetaRes(ENTITY_DESIGN, "t4lm01", "ORDER", Lang.en_US).isEmpty());
    }

    @Test
    void savesTermOverridesAndRebuildsTheRuntimeMetadata() {
        Map<String, String> edits = new HashMap<>();
        edits.put("billno.name", "Bill no.");
        // This blank value is the edit that the read below shows was not stored.
        edits.put("t4_lm.name", "");
        LocaleMetadataServiceHelper.applyTermRes(ENTITY_DESIGN, "t4lm02", "en_US", edits);
        Map<String, String> en = LocaleMetadataServiceHelper.queryLocaleMetaRes(ENTITY_DESIGN, "t4lm02", Lang.en_US);
        assertEquals("Bill no.", en.get("billno.name"));
        // a blank edit stores nothing: the metadata's own text stays
        assertEquals("Purchase order", en.get("t4_lm.name"));
        // After applyTermRes the runtime metadata already carries the new English field name.
        EntityMetadata runtime = (EntityMetadata) MetadataDao.readRuntimeMeta("t4lm02", MetaCategory.Entity);
        assertEquals("Bill no.", runtime.getFieldByKey("billno").getName().getItem("en_US"));

        // an extension keeps only what differs from the metadata it extends
        edits.put("t4_lm.name", "PO");
        // billno.name is now the same text t4lm02 holds after the previous apply, so for the
        // extension only the differing t4_lm.name is stored.
        LocaleMetadataServiceHelper.applyTermRes(ENTITY_DESIGN, "t4lm03", "en_US", edits);
        assertEquals(Collections.singletonMap("t4_lm.name", "PO"),
                MetadataDao.loadMetaTermByLang(ENTITY_DESIGN, "t4lm03", Lang.en_US, false));

        // App metadata goes through the same path, and its runtime record shows the new English
        // name.
        LocaleMetadataServiceHelper.applyTermRes(APP_DESIGN, "t4app01", "en_US", Collections.singletonMap("t4app.name", "Buying"));
        AppMetadata app = (AppMetadata) MetadataDao.readRuntimeMeta("t4app01", MetaCategory.App);
        assertEquals("Buying", app.getName().getItem("en_US"));
    }
}
