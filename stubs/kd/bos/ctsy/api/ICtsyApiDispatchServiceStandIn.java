// Stand-in for the platform: an API gateway in memory. The host's part sets each tenant account's
// gateway URL, binds organisations to accounts and registers APIs by path or number, each with a
// handler that answers a request. A call resolves the gateway (KDException when there is none),
// records the request (method, url, body, headers, query, token mode, user, timeouts) and returns
// the handler's answer (as a string, JSON for a non-string answer, for post and get).
package kd.bos.ctsy.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import com.alibaba.fastjson.JSON;

import kd.bos.exception.KDException;

public class ICtsyApiDispatchServiceStandIn implements ICtsyApiDispatchService {
    private final Map<String, String> gateways = new ConcurrentHashMap<>();
    private final Map<Long, String[]> orgAccounts = new ConcurrentHashMap<>();
    private final Map<String, Function<Map<String, Object>, Object>> apis = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> requests = new CopyOnWriteArrayList<>();

    public void setGateway(String tenantCode, String accountId, String url) {
        gateways.put(tenantCode + '/' + accountId, url);
    }

    public void bindOrg(Long orgId, String tenantCode, String accountId) {
        orgAccounts.put(orgId, new String[] {tenantCode, accountId});
    }

    public void registerApi(String pathOrNumber, Function<Map<String, Object>, Object> handler) {
        apis.put(pathOrNumber, handler);
    }

    public List<Map<String, Object>> getRequests() {
        return requests;
    }

    private String[] account(Long orgId) {
        String[] account = orgId == null ? null : orgAccounts.get(orgId);
        if (account == null) {
            throw new KDException("no account is bound to org " + orgId);
        }
        return account;
    }

    private Object call(String method, String tenantCode, String accountId, String api, Object body, Map<String, ?> header,
            Map<String, Object> query, boolean commonUser, Long userId, int connectTimeout, int readTimeout) {
        Function<Map<String, Object>, Object> handler = apis.get(api);
        if (handler == null) {
            throw new KDException("no API " + api);
        }
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("method", method);
        request.put("url", getUrl(tenantCode, accountId) + '/' + api);
        request.put("body", body);
        request.put("header", header == null ? Collections.emptyMap() : header);
        request.put("query", query == null ? Collections.emptyMap() : query);
        request.put("commonUser", commonUser);
        request.put("userId", userId);
        request.put("connectTimeout", connectTimeout);
        request.put("readTimeout", readTimeout);
        requests.add(request);
        return handler.apply(request);
    }

    private static String text(Object answer) {
        return answer == null || answer instanceof String ? (String) answer : JSON.toJSONString(answer);
    }

    public String post(Long orgId, String apiUrl, String body) {
        String[] a = account(orgId);
        return post(a[0], a[1], apiUrl, body);
    }

    public String post(String tenantCode, String accountId, String apiUrl, String body) {
        return post(tenantCode, accountId, apiUrl, body, false);
    }

    public String post(String tenantCode, String accountId, String apiUrl, String body, boolean isUseCommonUser) {
        return post(tenantCode, accountId, apiUrl, body, isUseCommonUser, null);
    }

    public String post(String tenantCode, String accountId, String apiUrl, String body, boolean isUseCommonUser, Long appointUserId) {
        return post(tenantCode, accountId, apiUrl, body, isUseCommonUser, appointUserId, null);
    }

    public String post(String tenantCode, String accountId, String apiUrl, String body, boolean isUseCommonUser, Long appointUserId,
            Map<String, String> headerMap) {
        return text(call("POST", tenantCode, accountId, apiUrl, body, headerMap, null, isUseCommonUser, appointUserId, 0, 0));
    }

    public String post(String tenantCode, String accountId, String apiUrl, String body, int connectionTimeout, int readTimeout) {
        return text(call("POST", tenantCode, accountId, apiUrl, body, null, null, false, null, connectionTimeout, readTimeout));
    }

    public String get(Long orgId, String apiUrl, Map<String, Object> body) {
        String[] a = account(orgId);
        return get(a[0], a[1], apiUrl, body);
    }

    public String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body) {
        return get(tenantCode, accountId, apiUrl, body, false);
    }

    public String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body, boolean isUseCommonUser) {
        return get(tenantCode, accountId, apiUrl, body, isUseCommonUser, null);
    }

    public String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body, boolean isUseCommonUser,
            Long appointUserId) {
        return get(tenantCode, accountId, apiUrl, body, isUseCommonUser, appointUserId, null);
    }

    public String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body, boolean isUseCommonUser,
            Long appointUserId, Map<String, String> headerMap) {
        return text(call("GET", tenantCode, accountId, apiUrl, null, headerMap, body, isUseCommonUser, appointUserId, 0, 0));
    }

    public String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body, int connectionTimeout,
            int readTimeout) {
        return text(call("GET", tenantCode, accountId, apiUrl, null, null, body, false, null, connectionTimeout, readTimeout));
    }

    public String getUrl(String tenantCode, String accountId) {
        String url = gateways.get(tenantCode + '/' + accountId);
        if (url == null) {
            throw new KDException("no API gateway for " + tenantCode + '/' + accountId);
        }
        return url;
    }

    public String getUrl(Long orgId) {
        String[] a = account(orgId);
        return getUrl(a[0], a[1]);
    }

    public Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body) {
        return invokeWebApi(tenantCode, accountId, number, body, null, null);
    }

    public Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body, boolean isUseCommonUser) {
        return invokeWebApi(tenantCode, accountId, number, body, null, null, isUseCommonUser);
    }

    public Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body, boolean isUseCommonUser,
            Long appointUserId) {
        return invokeWebApi(tenantCode, accountId, number, body, null, null, isUseCommonUser, appointUserId);
    }

    public Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body,
            Map<String, Object> header, Map<String, Object> queryParam) {
        return invokeWebApi(tenantCode, accountId, number, body, header, queryParam, false);
    }

    public Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body,
            Map<String, Object> header, Map<String, Object> queryParam, boolean isUseCommonUser) {
        return invokeWebApi(tenantCode, accountId, number, body, header, queryParam, isUseCommonUser, null);
    }

    public Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body,
            Map<String, Object> header, Map<String, Object> queryParam, boolean isUseCommonUser, Long appointUserId) {
        return call("POST", tenantCode, accountId, number, body, header, queryParam, isUseCommonUser, appointUserId, 0, 0);
    }

    public Object invokeWebApiByOrgId(Long orgId, String number, Map<String, Object> body) {
        return invokeWebApiByOrgId(orgId, number, body, null, null);
    }

    public Object invokeWebApiByOrgId(Long orgId, String number, Map<String, Object> body, Map<String, Object> header,
            Map<String, Object> queryParam) {
        String[] a = account(orgId);
        return invokeWebApi(a[0], a[1], number, body, header, queryParam);
    }
}
