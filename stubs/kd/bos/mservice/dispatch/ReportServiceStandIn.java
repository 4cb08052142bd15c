// Stand-in for the platform: the report service, reached by name through remote dispatch. The
// columns of a report or list are the fields of its registered entity type, in order (the primary
// key left out); an unknown form or one without fields has no columns and gets "".
package kd.bos.mservice.dispatch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.mservice.report.ReportService;

public class ReportServiceStandIn implements ReportService {

    @Override
    public String fetchRptAllColumns(String formId) {
        List<ReportColumn> columns = columns(formId);
        return columns.isEmpty() ? "" : SerializationUtils.toJsonString(columns);
    }

    @Override
    public String fetchRptAllColumnsPreservingType(String formId) {
        List<AbstractReportColumn> columns = new ArrayList<>(columns(formId));
        if (columns.isEmpty()) {
            return "";
        }
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(columns);
            out.flush();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<ReportColumn> columns(String formId) {
        List<ReportColumn> columns = new ArrayList<>();
        MainEntityType type = EntityMetadataCache.getDataEntityType(formId);
        if (type == null) {
            return columns;
        }
        for (IDataEntityProperty property : type.getFields().values()) {
            if (property == type.getPrimaryKey()) {
                continue;
            }
            ReportColumn column = new ReportColumn();
            column.setFieldKey(property.getName());
            column.setFieldType(((DynamicProperty) property).getPropertyType().getSimpleName());
            column.setOrder(columns.size() + 1);
            columns.add(column);
        }
        return columns;
    }
}
