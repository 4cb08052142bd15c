// Stand-in for the platform: a permission service model type; the stand-in service reads and fills its members.
package kd.bos.permission.model;

public class Bizpartner {
    private Long id;
    private String number;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
}
