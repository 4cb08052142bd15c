/*
 * Registers report entity metadata and checks that ReportServiceHelper turns its fields into
 * report columns, both as ReportColumn and as AbstractReportColumn, and returns null for a report
 * with no fields.
 */
package kd.bos.servicehelper.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;

class ReportServiceHelperTest {

    @Test
    void fetchesTheColumnsOfAReport() {
        MainEntityType report = new MainEntityType("t4_rpt", "t4_rpt").addField("org", "forg", String.class)
                .addField("amount", "famount", BigDecimal.class);
        report.setAppId("t4app");
        EntityMetadataCache.register(report);
        EntityMetadataCache.register(new MainEntityType("t4_emptyrpt", "t4_emptyrpt"));

        // Columns follow field order and their order number starts at 1, so amount, the second
        // field, is order 2.
        List<ReportColumn> columns = ReportServiceHelper.fetchRptAllColumns("t4_rpt");
        assertEquals(2, columns.size());
        assertEquals("amount", columns.get(1).getFieldKey());
        assertEquals(2, columns.get(1).getOrder());

        List<AbstractReportColumn> typed = ReportServiceHelper.fetchRptAllColumnsPreservingType("t4_rpt");
        // The field type is the simple name of the Java class given to addField, here BigDecimal.
        assertEquals("BigDecimal", ((ReportColumn) typed.get(1)).getFieldType());

        // a report without columns gives null
        assertNull(ReportServiceHelper.fetchRptAllColumns("t4_emptyrpt"));
        assertNull(ReportServiceHelper.fetchRptAllColumnsPreservingType("t4_emptyrpt"));
    }
}
