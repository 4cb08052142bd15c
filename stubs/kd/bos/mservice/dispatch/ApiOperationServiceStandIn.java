// Stand-in for the platform: the web API operation service, reached by name through remote
// dispatch. create* adds rows of the entity from the given field values, modify* changes the rows
// named by "id"; the *AndSave forms leave a bill saved (billstatus "A"), the others submitted ("B")
// where the entity has a billstatus field. All rows are checked before any is written through the
// stand-in ORM; an unknown entity, field or id fails the call and writes nothing.
package kd.bos.mservice.dispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.webapi.ApiCreateOption;
import kd.bos.entity.operate.webapi.ApiCreateSaveOption;
import kd.bos.entity.operate.webapi.ApiModifyOption;
import kd.bos.entity.operate.webapi.ApiModifySaveOption;

public class ApiOperationServiceStandIn {

    public ApiResult create(String entityNumber, List<Map<String, Object>> datas, ApiCreateOption option) {
        return write(entityNumber, datas, false, "B");
    }

    public ApiResult createAndSave(String entityNumber, List<Map<String, Object>> datas, ApiCreateSaveOption option) {
        return write(entityNumber, datas, false, "A");
    }

    public ApiResult modify(String entityNumber, List<Map<String, Object>> datas, ApiModifyOption option) {
        return write(entityNumber, datas, true, "B");
    }

    public ApiResult modifyAndSave(String entityNumber, List<Map<String, Object>> datas, ApiModifySaveOption option) {
        return write(entityNumber, datas, true, "A");
    }

    private static ApiResult write(String entityNumber, List<Map<String, Object>> datas, boolean modify, String status) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityNumber);
        if (type == null) {
            return ApiResult.fail("entity " + entityNumber + " does not exist");
        }
        List<DynamicObject> rows = new ArrayList<>();
        for (Map<String, Object> data : datas) {
            Object id = data.get("id");
            DynamicObject row = modify ? (id == null ? null : BusinessDataReader.loadSingle(id, type))
                    : (DynamicObject) type.createInstance();
            if (row == null) {
                return ApiResult.fail(entityNumber + " has no row of id " + id);
            }
            for (Map.Entry<String, Object> field : data.entrySet()) {
                if ("id".equals(field.getKey())) {
                    continue;
                }
                if (type.getProperty(field.getKey()) == null) {
                    return ApiResult.fail(entityNumber + " has no field " + field.getKey());
                }
                row.set(field.getKey(), field.getValue());
            }
            if (type.getProperty("billstatus") != null) {
                row.set("billstatus", status);
            }
            rows.add(row);
        }
        BusinessDataWriter.save(type, rows.toArray());
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : rows) {
            ids.add(row.getPkValue());
        }
        return ApiResult.success(ids);
    }
}
