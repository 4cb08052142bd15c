// Stand-in for the platform: a permission service result carrying data of type T; the stand-in service reads and fills its members.
package kd.bos.permission.model;

public class PermRes<T> {
    private boolean success;
    private String msg;
    private T data;
    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}
