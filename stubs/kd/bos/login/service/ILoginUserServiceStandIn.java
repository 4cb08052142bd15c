// Stand-in for the platform: keeps the whitelist of URL prefixes that the host's part adds, and builds
// signed URLs: the parameters, a one-time token (kept, with the user it was issued for), a timestamp
// and a SHA-256 signature over them. It refuses relative URLs and URLs that already carry parameters.
package kd.bos.login.service;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.login.service.dto.BuildSecureUrlParam;

public class ILoginUserServiceStandIn implements ILoginUserService {
    private final List<String> whitelist = new CopyOnWriteArrayList<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public void addWhitelistUrl(String prefix) {
        whitelist.add(prefix);
    }

    /** The user a token was issued for (null for a guest token), or null when there is no such token. */
    public String getTokenUser(String token) {
        String user = tokens.get(token);
        return user == null || user.isEmpty() ? null : user;
    }

    @Override
    public boolean checkWhitelistUrl(String url) {
        return url != null && whitelist.stream().anyMatch(url::startsWith);
    }

    @Override
    public String buildSecureGuestUrl(String url, String paramName, String paramValue) {
        BuildSecureUrlParam param = new BuildSecureUrlParam();
        param.setUrl(url);
        return buildSecureGuestUrl(param.addParam(paramName, paramValue));
    }

    @Override
    public String buildSecureGuestUrl(BuildSecureUrlParam param) {
        return sign(param, "");
    }

    @Override
    public String buildSecureAccessUrl(BuildSecureUrlParam param) {
        return sign(param, RequestContext.get().getUserId());
    }

    private String sign(BuildSecureUrlParam param, String user) {
        String url = param.getUrl();
        if (url == null || !url.matches("https?://[^?#%]+")) {
            throw new KDBizException("not an absolute URL without parameters: " + url);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : param.getParams().entrySet()) {
            query.append(encode(e.getKey())).append('=').append(encode(e.getValue())).append('&');
        }
        query.append("token=").append(token).append("&timestamp=").append(System.currentTimeMillis());
        return url + '?' + query + "&sign=" + sha256(url + '?' + query);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
