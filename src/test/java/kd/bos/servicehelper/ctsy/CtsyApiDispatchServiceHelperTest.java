/*
 * Tests CtsyApiDispatchServiceHelper through the dispatch service from ServiceFactory, which
 * @BeforeAll sets up once for every test. That service records each helper call as a request map,
 * and the tests read the newest entry to see what the helper passed on. The registered APIs are
 * lambdas that build their reply from that same map.
 */
package kd.bos.servicehelper.ctsy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.ctsy.api.ICtsyApiDispatchService;
import kd.bos.ctsy.api.ICtsyApiDispatchServiceStandIn;
import kd.bos.exception.KDException;
import kd.bos.service.ServiceFactory;

class CtsyApiDispatchServiceHelperTest {
    private static final ICtsyApiDispatchServiceStandIn GATEWAY =
            (ICtsyApiDispatchServiceStandIn) ServiceFactory.getService(ICtsyApiDispatchService.class);

    @BeforeAll
    static void gateway() {
        GATEWAY.setGateway("t1", "a1", "http://127.0.0.1:8081/t1");
        GATEWAY.bindOrg(5L, "t1", "a1");
        // The echo API replies with the method, a space, then body and query joined, so its result
        // shows exactly what the helper sent.
        GATEWAY.registerApi("sm.bd.material/echo.json", request -> request.get("method") + " " + request.get("body") + request.get("query"));
        GATEWAY.registerApi("sum", request -> {
            Map<?, ?> body = (Map<?, ?>) request.get("body");
            return (Integer) body.get("a") + (Integer) body.get("b");
        });
    }

    /**
     * Returns the newest recorded request; at least one call must have been made, since an empty
     * list makes get(-1) throw.
     */
    private static Map<String, Object> lastRequest() {
        List<Map<String, Object>> requests = GATEWAY.getRequests();
        return requests.get(requests.size() - 1);
    }

    @Test
    @SuppressWarnings("deprecation")
    void postsAndGetsThroughTheGateway() {
        // The query is empty here and prints as {}, so a POST with body {"n":1} yields POST
        // {"n":1}{}.
        assertEquals("POST {\"n\":1}{}", CtsyApiDispatchServiceHelper.post("t1", "a1", "sm.bd.material/echo.json", "{\"n\":1}", true, 9L,
                Collections.singletonMap("X-Trace", "1")));
        assertEquals(true, lastRequest().get("commonUser"));
        assertEquals(9L, lastRequest().get("userId"));
        assertEquals("http://127.0.0.1:8081/t1/sm.bd.material/echo.json", lastRequest().get("url"));
        // Org 5 is bound to t1/a1, so the GET resolves that gateway; it has no body, which prints
        // as null, and its query map prints as {id=3}.
        assertEquals("GET null{id=3}", CtsyApiDispatchServiceHelper.get(5L, "sm.bd.material/echo.json", Collections.singletonMap("id", 3)));
        CtsyApiDispatchServiceHelper.post("t1", "a1", "sm.bd.material/echo.json", "x", 1000, 3000);
        // Of the two numbers only the second, 3000, is checked, and it is recorded as readTimeout.
        assertEquals(3000, lastRequest().get("readTimeout"));
        // Account a9 has no gateway set, so the call fails with KDException.
        assertThrows(KDException.class, () -> CtsyApiDispatchServiceHelper.post("t1", "a9", "sm.bd.material/echo.json", "x"));
    }

    @Test
    @SuppressWarnings("deprecation")
    void resolvesGatewayUrls() {
        assertEquals("http://127.0.0.1:8081/t1", CtsyApiDispatchServiceHelper.getUrl("t1", "a1"));
        assertEquals("http://127.0.0.1:8081/t1", CtsyApiDispatchServiceHelper.getUrlByOrgId(5L));
        assertEquals("http://127.0.0.1:8081/t1", new CtsyApiDispatchServiceHelper().getUrl(5L));
    }

    @Test
    void invokesWebApisByNumber() {
        Map<String, Object> body = new java.util.HashMap<>();
        body.put("a", 2);
        body.put("b", 40);
        // The sum API reads a and b from the body, so 2 + 40 gives 42.
        assertEquals(42, CtsyApiDispatchServiceHelper.invokeWebApi("t1", "a1", "sum", body,
                Collections.singletonMap("h", "v"), Collections.singletonMap("q", 1), true, 4L));
        assertEquals("{h=v}", lastRequest().get("header").toString());
        assertEquals(42, CtsyApiDispatchServiceHelper.invokeWebApiByOrgId(5L, "sum", body));
        // Org 6 was never bound to a tenant, so resolving its gateway throws.
        assertThrows(KDException.class, () -> CtsyApiDispatchServiceHelper.invokeWebApiByOrgId(6L, "sum", body));
    }
}
