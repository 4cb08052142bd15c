// Stand-in for the platform: the login service's URL whitelist and signed guest/access URLs.
package kd.bos.login.service;

import kd.bos.login.service.dto.BuildSecureUrlParam;

public interface ILoginUserService {
    boolean checkWhitelistUrl(String url);

    String buildSecureGuestUrl(String url, String paramName, String paramValue);

    String buildSecureGuestUrl(BuildSecureUrlParam param);

    String buildSecureAccessUrl(BuildSecureUrlParam param);
}
