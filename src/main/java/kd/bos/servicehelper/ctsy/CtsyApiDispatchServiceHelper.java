/*
 * Forwards remote API calls to an ICtsyApiDispatchService that is looked up once from
 * ServiceFactory and then kept in a static field shared by every method. Each public method passes
 * its arguments unchanged to the service method of the same name and shape, and returns its result
 * as is, so request building, token handling and URL resolution all happen inside the service. The
 * overloads form families: deprecated post and get calls addressed either by orgId or by
 * tenantCode plus accountId, getUrl lookups, and invokeWebApi calls addressed by an API number.
 * Within a family, each longer overload adds one option: the common-user token flag, an appointed
 * user id, custom headers, or timeouts.
 */
package kd.bos.servicehelper.ctsy;

import java.util.Map;

import kd.bos.ctsy.api.ICtsyApiDispatchService;
import kd.bos.service.ServiceFactory;

public class CtsyApiDispatchServiceHelper {

    /**
     * Cached service instance, null until the first call to getCtsyApiDispatchService; after that
     * every helper method reuses it.
     */
    private static ICtsyApiDispatchService ctsyApiDispatchService;

    /**
     * Resolves the service on first use instead of in a static initializer, so loading this class
     * makes no ServiceFactory call; later calls return the stored reference.
     */
    private static ICtsyApiDispatchService getCtsyApiDispatchService() {
        // Only a null field triggers a lookup, so if ServiceFactory returned null the lookup would
        // simply repeat on the next call.
        if (ctsyApiDispatchService == null) {
            ctsyApiDispatchService = ServiceFactory.getService(ICtsyApiDispatchService.class);
        }
        return ctsyApiDispatchService;
    }

    /**
     *
     * @Desc 发起post请求内部会自动根据当前云组织获取云apiUrl
     *
     * @param orgId 当前云组织id
     * @param apiUrl api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *            管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @return
     */
    @Deprecated
    public static String post(Long orgId, String apiUrl, String body) {
        // Only the orgId identifies the target here, whereas every other post overload takes
        // tenantCode and accountId; the body is sent as a ready-made string.
        return getCtsyApiDispatchService().post(orgId, apiUrl, body);
    }

    /**
     * @Desc 发起post请求内部会自动根据 租户ID/云组织ID 获取云apiUrl
     *
     * @param tenantCode 租户Id
     * @param accountId  云组织Id
     * @param apiUrl     api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *                   管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @return 返回string数据说明
     */
    @Deprecated
    public static String post(String tenantCode, String accountId, String apiUrl, String body) {
        // Basic tenant form: the caller chooses no token mode and no user, and only tenant,
        // account, path and body are forwarded.
        return getCtsyApiDispatchService().post(tenantCode, accountId, apiUrl, body);
    }

    /**
     * @Desc 发起post请求内部会自动根据 租户ID/云组织ID 获取云apiUrl
     *    
     * @param tenantCode 租户Id
     * @param accountId  云组织Id
     * @param apiUrl     api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *                   管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @param isUseCommonUser  token的获取式，业务用户模式和公用模式，选的是用公用模式（推荐）
     * @return 返回string数据说明
     */
    @Deprecated
    public static String post(String tenantCode, String accountId, String apiUrl, String body,
                              boolean isUseCommonUser) {
        // Same call as the four-argument form plus the token-mode flag, passed through without any
        // check.
        return getCtsyApiDispatchService().post(tenantCode, accountId, apiUrl, body, isUseCommonUser);
    }

    /**
     * @Desc 发起post请求内部会自动根据 租户ID/云组织ID 获取云apiUrl
     *    
     * @param tenantCode      租户Id
     * @param accountId       云组织Id
     * @param apiUrl          api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *                        管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @param isUseCommonUser       token的获取式，业务用户模式和公用模式，选的是用公用模式（推荐）
     * @param appointUserId         指定某个用户id去做token的获取
     * @return 返回string数据说明
     */
    @Deprecated
    public static String post(String tenantCode, String accountId, String apiUrl, String body,
                              boolean isUseCommonUser, Long appointUserId) {
        // appointUserId is a boxed Long and is forwarded as given, so a null reaches the service
        // unchanged.
        return getCtsyApiDispatchService().post(tenantCode, accountId, apiUrl, body, isUseCommonUser, appointUserId);
    }

    /**
     * @Desc 发起post请求内部会自动根据 租户ID/云组织ID 获取云apiUrl
     *    
     * @param tenantCode      租户Id
     * @param accountId       云组织Id
     * @param apiUrl          api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *                        管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @param isUseCommonUser       token的获取式，业务用户模式和公用模式，选的是用公用模式（推荐）
     * @param appointUserId         指定某个用户id去做token的获取
     * @param headerMap     可以自己定制header
     * @return 返回string数据说明
     */
    @Deprecated
    public static String post(String tenantCode, String accountId, String apiUrl, String body, boolean isUseCommonUser,
                              Long appointUserId, Map<String, String> headerMap) {
        // headerMap holds String values here, while the invokeWebApi overloads take Map<String,
        // Object> headers.
        return getCtsyApiDispatchService().post(tenantCode, accountId, apiUrl, body, isUseCommonUser, appointUserId,
                headerMap);
    }

    /**
     * @Desc 发起post请求内部会自动根据 租户ID/云组织ID 获取云apiUrl，可以自定义超时时间
     *    
     * @param tenantCode      租户Id
     * @param accountId       云组织Id
     * @param apiUrl          api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *                        管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @param connectionTimeout     为连接超时时间，单位毫秒。
     * @param readTimeout     为读写超时时间，单位毫秒。
     * @return 返回string数据说明
     */
    @Deprecated
    public static String post(String tenantCode, String accountId, String apiUrl, String body, int connectionTimeout,
                              int readTimeout) {
        // This timeout overload takes no token flag or appointed user, so through this helper
        // timeouts cannot be combined with those two options.
        return getCtsyApiDispatchService().post(tenantCode, accountId, apiUrl, body, connectionTimeout, readTimeout);
    }

    /**
     * @Desc 发起get请求内部会自动根据 租户ID/云组织ID 获取云apiUrl
     *    
     * @param orgId 当前云组织id
     * @param apiUrl  api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *                管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @return 返回string数据说明
     */
    @Deprecated
    public static String get(Long orgId, String apiUrl, Map<String, Object> body) {
        // Unlike the post overloads, get takes its body as a Map<String, Object> rather than a
        // string; the service decides how the map becomes request parameters.
        return getCtsyApiDispatchService().get(orgId, apiUrl, body);
    }

    /**
     * @Desc 发起get请求内部会自动根据 租户ID/云组织ID 获取云apiUrl
     *    
     * @param tenantCode      租户Id
     * @param accountId       云组织Id
     * @param apiUrl          api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *                        管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @return 返回string数据说明
     */
    @Deprecated
    public static String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body) {
        // Tenant-addressed counterpart of the orgId get above, with the same map-shaped body.
        return getCtsyApiDispatchService().get(tenantCode, accountId, apiUrl, body);
    }

    /**
     * @Desc 发起get请求内部会自动根据 租户ID/云组织ID 获取云apiUrl
     *    
     * @param tenantCode      租户Id
     * @param accountId       云组织Id
     * @param apiUrl          api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *                        管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @param isUseCommonUser       token的获取式，业务用户模式和公用模式，选的是用公用模式（推荐）
     * @return 返回string数据说明
     */
    @Deprecated
    public static String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body,
                             boolean isUseCommonUser) {
        // Adds only the token-mode flag to the four-argument get.
        return getCtsyApiDispatchService().get(tenantCode, accountId, apiUrl, body, isUseCommonUser);
    }

    /**
     * @Desc 发起get请求内部会自动根据 租户ID/云组织ID 获取云apiUrl
     *    
     * @param tenantCode      租户Id
     * @param accountId       云组织Id
     * @param apiUrl          api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *                        管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @param isUseCommonUser       token的获取式，业务用户模式和公用模式，选的是用公用模式（推荐）
     * @param appointUserId         指定某个用户id去做token的获取
     * @return 返回string数据说明
     */
    @Deprecated
    public static String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body,
                             boolean isUseCommonUser, Long appointUserId) {
        // appointUserId is forwarded as given, null included, in the same way as the post overload
        // with these parameters.
        return getCtsyApiDispatchService().get(tenantCode, accountId, apiUrl, body, isUseCommonUser, appointUserId);
    }

    /**
     * @Desc 发起get请求内部会自动根据 租户ID/云组织ID 获取云apiUrl
     *    
     * @param tenantCode      租户Id
     * @param accountId       云组织Id
     * @param apiUrl          api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *                        管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @param isUseCommonUser       token的获取式，业务用户模式和公用模式，选的是用公用模式（推荐）
     * @param appointUserId         指定某个用户id去做token的获取
     * @param headerMap     可以自己定制header
     * @return 返回string数据说明
     */
    @Deprecated
    public static String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body,
                             boolean isUseCommonUser, Long appointUserId, Map<String, String> headerMap) {
        // Last get overload before the timeout form, carrying every option the post family offers:
        // token mode, appointed user and String-valued headers.
        return getCtsyApiDispatchService().get(tenantCode, accountId, apiUrl, body, isUseCommonUser, appointUserId,
                headerMap);
    }

    /**
     * @Desc 发起get请求内部会自动根据 租户ID/云组织ID 获取云apiUrl，可以自定义超时时间
     *    
     * @param tenantCode      租户Id
     * @param accountId       云组织Id
     * @param apiUrl          api路径,/路由模式为 服务编码.服务简称.资源/apiurl.json
     *                        管控路由模式，url写法为：服务编码.服务简称.资源$apiUrl.json
     * @param body
     * @param connectionTimeout     为连接超时时间，单位毫秒。
     * @param readTimeout     为读写超时时间，单位毫秒。
     * @return 返回string数据说明
     */
    @Deprecated
    public static String get(String tenantCode, String accountId, String apiUrl, Map<String, Object> body,
                             int connectionTimeout, int readTimeout) {
        // Mirrors the timeout post overload, again without a token flag or an appointed user.
        return getCtsyApiDispatchService().get(tenantCode, accountId, apiUrl, body, connectionTimeout, readTimeout);
    }

    /**
     * @Desc 获取API网关的url地址
     *    
     * @param tenantCode 租户Id
     * @param accountId 云组织Id
     */
    public static String getUrl(String tenantCode, String accountId) {
        // Not deprecated; returns whatever URL the service resolves for the tenant and account
        // pair.
        return getCtsyApiDispatchService().getUrl(tenantCode, accountId);
    }

    /**
     * 获取url，Deprecated 不建议使用该接口，(使用租户，和应用自己的组织ID)
     *
     * @param orgId
     * @return
     */
    @Deprecated
    public String getUrl(Long orgId) {
        // Makes exactly the service call that the static getUrlByOrgId makes, but as an instance
        // method it needs a CtsyApiDispatchServiceHelper object to be called.
        return getCtsyApiDispatchService().getUrl(orgId);
    }

    /**
     * 通过orgId换取apiUrl
     * orgId为组织架构中应用自定义的orgId，不是云组织的accountId
     * @return
     */
    public static String getUrlByOrgId(Long orgId) {
        // Static route to the orgId-based URL lookup, delegating to the same getUrl(Long) service
        // method as the deprecated instance method above.
        return getCtsyApiDispatchService().getUrl(orgId);
    }

    /**
     * Addresses a web API by its number instead of a URL path and returns the service's result as
     * a plain Object, so callers must cast it to the type they expect.
     */
    public static Object invokeWebApi(String tenantCode, String accountId,
                                                    String number, Map<String, Object> body) {
        return getCtsyApiDispatchService().invokeWebApi(tenantCode,
                accountId, number, body);
    }

    /**
     * Adds the token-mode flag to the basic number-based call.
     */
    public static Object invokeWebApi(String tenantCode, String accountId, String number,
                                      Map<String, Object> body, boolean isUseCommonUser) {
        return getCtsyApiDispatchService().invokeWebApi(tenantCode,
                accountId, number, body, isUseCommonUser);
    }



    /**
     * Adds an appointed user for token retrieval on top of the token-mode flag.
     */
    public static Object invokeWebApi(String tenantCode, String accountId,
                                                    String number, Map<String, Object> body,
                                                    boolean isUseCommonUser, Long appointUserId) {
        return getCtsyApiDispatchService().invokeWebApi(tenantCode, accountId,
                number, body, isUseCommonUser, appointUserId);
    }


    /**
     * Lets the caller supply headers and query parameters as Object-valued maps, without token
     * options; body, header and queryParam keep that order in the forwarded call.
     */
    public static Object invokeWebApi(String tenantCode, String accountId,
                                                    String number, Map<String, Object> body,
                                                    Map<String, Object> header, Map<String, Object> queryParam) {
        return getCtsyApiDispatchService().invokeWebApi(tenantCode, accountId,
                number,body, header,queryParam);
    }

    /**
     * Header and query form plus the token-mode flag.
     */
    public static Object invokeWebApi(String tenantCode, String accountId,
                                      String number, Map<String, Object> body,
                                      Map<String, Object> header, Map<String, Object> queryParam,
                                      boolean isUseCommonUser) {
        return getCtsyApiDispatchService().invokeWebApi(tenantCode, accountId,
                number,body, header,queryParam,isUseCommonUser);
    }
    /**
     * Fullest invokeWebApi form, combining headers, query parameters, token mode and an appointed
     * user, each forwarded in the same order.
     */
    public static Object invokeWebApi(String tenantCode, String accountId,
                                      String number, Map<String, Object> body,
                                      Map<String, Object> header, Map<String, Object> queryParam,
                                      boolean isUseCommonUser,  Long appointUserId) {
        return getCtsyApiDispatchService().invokeWebApi(tenantCode, accountId,
                number,body, header,queryParam,isUseCommonUser,appointUserId);
    }



    /**
     * 该方法只对使用orgId获取组织Token类型的api有效。
     *
     * @param number 默认会返回orgid模式的apiurl，请用/分割，如果后面带了参数，请去掉参数部分
     * @param body
     * @return
     */
    public static Object invokeWebApiByOrgId(Long orgId, String number, Map<String, Object> body) {
        // Addresses the API by an orgId instead of tenant and account, delegating to the service's
        // invokeWebApiByOrgId.
        return getCtsyApiDispatchService().invokeWebApiByOrgId(orgId, number, body);
    }


    /**
     * 该方法只对使用orgId获取组织Token类型的api有效。
     *
     * @param number 默认会返回orgid模式的apiurl，请用/分割，如果后面带了参数，请去掉参数部分
     * @param body
     * @param header 可以自由定制headers
     * @param queryParam queryString
     * @return
     */
    public static Object invokeWebApiByOrgId(Long orgId, String number,
                                             Map<String, Object> body, Map<String, Object> header,
                                             Map<String, Object> queryParam) {

        // Same as the three-argument form, adding caller-chosen headers and query parameters in
        // that order.
        return getCtsyApiDispatchService().invokeWebApiByOrgId(orgId, number, body, header,
                queryParam);
    }

}
