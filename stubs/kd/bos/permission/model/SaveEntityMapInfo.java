// Stand-in for the platform: a permission service model type; the stand-in service reads and fills its members.
package kd.bos.permission.model;

public class SaveEntityMapInfo {
    private String srcAppId;
    private String srcEntityNum;
    private String targetAppId;
    private String targetEntityNum;
    public String getSrcAppId() { return srcAppId; }
    public void setSrcAppId(String srcAppId) { this.srcAppId = srcAppId; }
    public String getSrcEntityNum() { return srcEntityNum; }
    public void setSrcEntityNum(String srcEntityNum) { this.srcEntityNum = srcEntityNum; }
    public String getTargetAppId() { return targetAppId; }
    public void setTargetAppId(String targetAppId) { this.targetAppId = targetAppId; }
    public String getTargetEntityNum() { return targetEntityNum; }
    public void setTargetEntityNum(String targetEntityNum) { this.targetEntityNum = targetEntityNum; }
}
