/*
 * Exercises the login helper's whitelist check and its two secure URL builders, then reads the
 * token out of each built URL and asks the login service which user it was issued for. The service
 * field holds what LoginServiceHelper.getLoginService returns, cast so the test can add whitelist
 * entries and look up token owners.
 */
package kd.bos.servicehelper.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.login.service.ILoginUserServiceStandIn;
import kd.bos.login.service.dto.BuildSecureUrlParam;

class LoginServiceHelperTest {
    private final ILoginUserServiceStandIn service = (ILoginUserServiceStandIn) LoginServiceHelper.getLoginService();

    /**
     * Replaces the whole URL with the regex's first group, which is the token parameter's value up
     * to the next ampersand; when no token parameter is present, nothing matches and replaceAll
     * returns the URL unchanged.
     */
    private String token(String url) {
        return url.replaceAll(".*[?&]token=([^&]+).*", "$1");
    }

    @Test
    void checksTheWhitelist() {
        service.addWhitelistUrl("https://127.0.0.1/ierp/");
        // The URL under the registered prefix passes, and one that differs only in the host fails.
        assertTrue(LoginServiceHelper.checkWhitelistUrl("https://127.0.0.1/ierp/index.html"));
        assertFalse(LoginServiceHelper.checkWhitelistUrl("https://127.0.0.2/ierp/index.html"));
    }

    @Test
    void buildsSignedGuestAndAccessUrls() {
        String guest = LoginServiceHelper.buildSecureGuestUrl("https://127.0.0.1/ierp/share", "billId", "42 7");
        // The value "42 7" comes out form-encoded as 42+7, followed by token, timestamp and a sign
        // of 64 hex digits (256 bits).
        assertTrue(guest.matches("https://127\\.0\\.0\\.1/ierp/share\\?billId=42\\+7&token=\\w+&timestamp=\\d+&sign=[0-9a-f]{64}"), guest);
        // A token from a guest URL maps to no user.
        assertNull(service.getTokenUser(token(guest)));

        // The access URL's token is bound to the user in the current request context, so the user
        // id is set before building.
        RequestContext.get().setUserId("7");
        BuildSecureUrlParam param = new BuildSecureUrlParam();
        param.setUrl("https://127.0.0.1/ierp/");
        param.addParam("formId", "bd_material").addParam("pkId", "3");
        String access = LoginServiceHelper.buildSecureAccessUrl(param);
        assertTrue(access.startsWith("https://127.0.0.1/ierp/?formId=bd_material&pkId=3&token="), access);
        assertEquals("7", service.getTokenUser(token(access)));
        assertTrue(LoginServiceHelper.buildSecureGuestUrl(param).contains("formId=bd_material&pkId=3&token="));

        // A relative URL with its own query makes the guest builder throw instead of returning a
        // URL.
        param.setUrl("/ierp/share?x=1");
        assertThrows(KDBizException.class, () -> LoginServiceHelper.buildSecureGuestUrl(param));
    }
}
