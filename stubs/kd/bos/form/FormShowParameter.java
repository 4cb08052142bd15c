// Stand-in for the platform: the parameters for opening a form, passed through as is.
package kd.bos.form;

public class FormShowParameter {

    private String formId;
    private String caption;
    private final java.util.Map<String, Object> customParams = new java.util.HashMap<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }
}
