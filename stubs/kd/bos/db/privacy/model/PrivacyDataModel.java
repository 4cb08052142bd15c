// Stand-in for the platform: one item of business data to encrypt or decrypt; the stand-in service reads and fills its members.
package kd.bos.db.privacy.model;

public class PrivacyDataModel {
    private String value;
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
