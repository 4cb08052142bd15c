// Stand-in for the platform: a permission service model type; the stand-in service reads and fills its members.
package kd.bos.permission.model.perm;

import java.util.List;
import java.util.Map;
import kd.bos.db.privacy.model.PrivacyDataModel;

public class SchemeDataProcessingResult {
    private boolean success;
    private String msg;
    private Map<String, List<PrivacyDataModel>> data;
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public Map<String, List<PrivacyDataModel>> getData() { return data; }
    public void setData(Map<String, List<PrivacyDataModel>> data) { this.data = data; }
}
