// Stand-in for the platform: an org service model type, passed through as is (no member is read by the library).
package kd.bos.org.model;

public class BizViewQueryParam {

    // Members for the host's part: the rows asked for, by id or by number.
    private java.util.List<Object> ids;
    private java.util.List<String> numbers;

    public java.util.List<Object> getIds() { return ids; }
    public void setIds(java.util.List<Object> ids) { this.ids = ids; }
    public java.util.List<String> getNumbers() { return numbers; }
    public void setNumbers(java.util.List<String> numbers) { this.numbers = numbers; }
}
