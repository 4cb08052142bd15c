/*
 * Checks OrgViewTypeEnum: sixteen constants with a field key, name and view type, and a settable
 * name that falls back to the built-in one when set to null.
 */
package kd.bos.servicehelper.org.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OrgViewTypeEnumTest {
    @Test
    void namesTheViewTypes() {
        assertEquals(16, OrgViewTypeEnum.values().length);
        assertEquals("fissale", OrgViewTypeEnum.IS_SALE.getFieldKey());
        assertEquals("销售职能", OrgViewTypeEnum.IS_SALE.getName());
        assertEquals("16", OrgViewTypeEnum.IS_MAINDATACONTROL.getViewType());
        assertEquals("HR", OrgViewTypeEnum.IS_HR.getName());
        OrgViewTypeEnum.IS_QC.setName("Quality");
        assertEquals("Quality", OrgViewTypeEnum.IS_QC.getName());
        // Reset to null so IS_QC shows its built-in name again.
        OrgViewTypeEnum.IS_QC.setName(null);
        assertEquals("质检职能", OrgViewTypeEnum.IS_QC.getName());
    }
}
