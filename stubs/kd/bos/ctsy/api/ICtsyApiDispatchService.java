// Stand-in for the platform: calls web APIs of a tenant's account through its API gateway.
package kd.bos.ctsy.api;

import java.util.Map;

public interface ICtsyApiDispatchService {
    String post(Long orgId, String apiUrl, String body);

    String post(String tenantCode, String accountId, String apiUrl, String body);

    String post(String tenantCode, String accountId, String apiUrl, String body, boolean isUseCommonUser);

    String post(String tenantCode, String accountId, String apiUrl, String body, boolean isUseCommonUser, Long appointUserId);

    String post(String tenantCode, String accountId, String apiUrl, String body, boolean isUseCommonUser, Long appointUserId,
            Map<String, String> headerMap);

    String post(String tenantCode, String accountId, String apiUrl, String body, int connectionTimeout, int readTimeout);

    String get(Long orgId, String apiUrl, Map<String, Object> body);

    String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body);

    String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body, boolean isUseCommonUser);

    String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body, boolean isUseCommonUser,
            Long appointUserId);

    String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body, boolean isUseCommonUser,
            Long appointUserId, Map<String, String> headerMap);

    String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body, int connectionTimeout,
            int readTimeout);

    String getUrl(String tenantCode, String accountId);

    String getUrl(Long orgId);

    Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body);

    Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body, boolean isUseCommonUser);

    Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body, boolean isUseCommonUser,
            Long appointUserId);

    Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body,
            Map<String, Object> header, Map<String, Object> queryParam);

    Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body,
            Map<String, Object> header, Map<String, Object> queryParam, boolean isUseCommonUser);

    Object invokeWebApi(String tenantCode, String accountId, String number, Map<String, Object> body,
            Map<String, Object> header, Map<String, Object> queryParam, boolean isUseCommonUser, Long appointUserId);

    Object invokeWebApiByOrgId(Long orgId, String number, Map<String, Object> body);

    Object invokeWebApiByOrgId(Long orgId, String number, Map<String, Object> body, Map<String, Object> header,
            Map<String, Object> queryParam);
}
