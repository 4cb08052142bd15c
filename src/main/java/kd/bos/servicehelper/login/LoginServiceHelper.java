/*
 * Thin static wrappers over the remote login user service: each call obtains the ILoginUserService
 * proxy from ServiceFactory and forwards its arguments unchanged, returning the service's answer
 * for whitelist checks and for building signed guest or access URLs.
 */
package kd.bos.servicehelper.login;

import kd.bos.login.service.ILoginUserService;
import kd.bos.login.service.dto.BuildSecureUrlParam;
import kd.bos.service.ServiceFactory;

/**
 * 用于访问登录相关的远程服务
 * 
 */
public class LoginServiceHelper {
	
	/**
	 * 获取LoginUserService客户端代理
	 * 
	 * @return 客户端代理
	 */
	public static ILoginUserService getLoginService() {
		// No proxy is cached here; every wrapper below calls this method afresh on each use.
		return ServiceFactory.getService(ILoginUserService.class);
	}

	/**
	 * 检查URL是否在安全url白名单中
	 * 
	 * @param url
	 *            目标URL
	 * @return boolean
	 */
	public static boolean checkWhitelistUrl(String url) {
		return getLoginService().checkWhitelistUrl(url);
	}
	
	/**
	 * 组装包含临时token的访客url地址，并设置时间戳和防攻击签名等
	 * 
	 * @param url
	 *            目标地址：禁止相对路径，禁止URL编码，禁止url携带参数
	 * @param paramName
	 *            参数名
	 * @param paramValue
	 *            参数值
	 * @return 临时地址
	 */
	public static String buildSecureGuestUrl(String url, String paramName, String paramValue) {
		return getLoginService().buildSecureGuestUrl(url, paramName, paramValue);
	}

	/**
	 * 组装包含临时token的访客url地址，并设置时间戳和防攻击签名等
	 * 
	 * @param param
	 *            创建secure url参数，注意：可以传入多个参数
	 * @return URL 含token的临时url地址
	 */
	public static String buildSecureGuestUrl(BuildSecureUrlParam param) {
		return getLoginService().buildSecureGuestUrl(param);
	}

	/**
	 * 组装含部分业务数据的临时token地址，并设置时间戳和防攻击签名等
	 *
	 * @param param
	 *            主页地址：禁止相对路径，禁止URL编码，默认携带首页参数
	 * @return URL 含token的临时url地址
	 */
	public static String buildSecureAccessUrl(BuildSecureUrlParam param) {
		return getLoginService().buildSecureAccessUrl(param);
	}
}
