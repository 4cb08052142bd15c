/*
 * Fetches the column definitions of a report or list form from ReportService in the form's own
 * application and turns the reply back into objects. Both public methods read the form's metadata
 * for its app id, dispatch a named call there, and return null on a blank reply. One parses the
 * reply as JSON into ReportColumn objects. The other Base64-decodes it and Java-deserializes it,
 * so each column keeps its concrete subclass.
 */
package kd.bos.servicehelper.report;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Base64;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.mservice.report.ReportService;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.sdk.annotation.SdkService;

@SdkService(name = "报表服务")
public class ReportServiceHelper {

    /**
     * 取指定报表或者列表所有的列信息（Order-字段order号递增）
     *
     * @param formId 取值范围：报表或者列表标识
     * @return 报表字段列表
     */
    public static List<ReportColumn> fetchRptAllColumns(String formId) {
        // The metadata is read only for its app id, which routes the remote call to the service
        // that hosts the form.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(formId);
        Object columnStr = DispatchServiceHelper.invokeBOSService(entityType.getAppId(), ReportService.class.getSimpleName(),
                "fetchRptAllColumns", formId);
        // A null or whitespace reply gives null rather than an empty list, so callers must check
        // for null.
        if (StringUtils.isBlank(columnStr)) {
            return null;
        } else {
            return SerializationUtils.fromJsonStringToList(columnStr.toString(), ReportColumn.class);
        }
    }

    /**
     * 取指定报表或者列表所有的列信息（Order-字段order号递增），保持原样不做类型转换
     *
     * @param formId 取值范围：报表或者列表标识
     * @return 报表字段列表
     */
    public static List<AbstractReportColumn> fetchRptAllColumnsPreservingType(String formId) {
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(formId);
        Object columnStr = DispatchServiceHelper.invokeBOSService(entityType.getAppId(), ReportService.class.getSimpleName(),
                "fetchRptAllColumnsPreservingType", formId);
        if (StringUtils.isBlank(columnStr)) {
            return null;
        } else {
            // Generic types are erased, so the cast checks only that the decoded object is a List;
            // element types are checked only when the caller reads them.
            return (List<AbstractReportColumn>)fromSerializedString(columnStr.toString());
        }
    }

    /**
     * Base64-decodes the text and reads one serialized object from the bytes. Any decoding, I/O or
     * class-loading error is rethrown wrapped in an unchecked RuntimeException.
     */
    private static Object fromSerializedString(String s) {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(Base64.getDecoder().decode(s));
            ObjectInputStream is = new ObjectInputStream(in);
            return is.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
