// Stand-in for the platform: the target URL and the parameters of a signed URL to build.
package kd.bos.login.service.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public class BuildSecureUrlParam {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public BuildSecureUrlParam addParam(String name, String value) {
        params.put(name, value);
        return this;
    }
}
