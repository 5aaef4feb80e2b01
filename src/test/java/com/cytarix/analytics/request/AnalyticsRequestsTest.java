/*
 * Drives the analytics request classes against a JDK HttpServer bound to a free loopback port,
 * under Robolectric. The server records each request's method, path and body in a blocking queue
 * and answers it with the next JSON string the test queued, so a test must queue one answer per
 * request it expects, in order. Tests point the request classes at the server through system
 * properties and static configuration fields, call one request method, then take the recorded
 * requests with next to check their paths and JSON bodies. They then read back the static fields
 * or stored preferences that the responses fill in. Retry tests advance the paused main looper's
 * clock so that delayed retries can run.
 */
package com.cytarix.analytics.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cytarix.analytics.Analytics;
import com.cytarix.analytics.common.AnalyticsUtils;
import com.cytarix.analytics.common.PreferenceStore;
import com.cytarix.analytics.core.KcpaData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The analytics requests post through RetrofitFactory to a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsRequestsTest {
    /**
     * Created before each test and stopped after it, so every test has its own port and fresh
     * queues.
     */
    private HttpServer server;
    private String base;
    /**
     * Each entry is {"METHOD /path", body}. The queue blocks so the test thread can wait for
     * requests sent from other threads.
     */
    private final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
    /**
     * Response bodies, handed out first in, first out, one per incoming request.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; the real port is read back after start to
        // build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(new String[] { exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), body });
            // Encoded before the headers are sent because the declared length must be the byte
            // count, not the character count.
            byte[] answer = answers.remove().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Waits up to five seconds for the next recorded request, checks its method and path, and
     * returns its body as JSON. An empty body, as a GET has, gives an empty object instead of a
     * parse failure.
     */
    private JsonObject next(String expectedRequest) throws InterruptedException {
        String[] request = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", request);
        assertEquals(expectedRequest, request[0]);
        return request[1].isEmpty() ? new JsonObject() : JsonParser.parseString(request[1]).getAsJsonObject();
    }

    @Test
    public void initializePostsTheCallersCredentialsAndKeepsTheLogUrls() throws Exception {
        // The request classes read this property for the auth endpoint; the expected path shows
        // that common/request_auth is appended to it.
        System.setProperty("analytics.auth.url", base + "api/");
        answers.add("{\"result\":\"success\",\"data\":[{\"auth_token\":\"tok\",\"watch_log_url\":\"" + base + "watch\"}]}");
        CountDownLatch ready = new CountDownLatch(1);

        new InitRequest().initialize(context, "svc", "android", "admin", "secret", ready::countDown);

        JsonObject posted = next("POST /api/common/request_auth");
        assertEquals("svc", posted.get("service").getAsString());
        assertEquals("admin", posted.get("admin_id").getAsString());
        assertEquals("secret", posted.get("admin_password").getAsString());
        // The completion callback counts the latch down, so the static fields are checked only
        // after the response has been handled.
        assertTrue(ready.await(5, TimeUnit.SECONDS));
        assertEquals("tok", KcpaData.authToken);
        assertEquals(base + "watch", KcpaData.urlWatchLog);
    }

    @Test
    public void initializeRetriesARejectedAuthWithTheSameTimestamp() throws Exception {
        System.setProperty("analytics.auth.url", base + "api/");
        answers.add("{\"result\":\"fail\",\"message\":\"bad admin\"}");
        // Both attempts are rejected; the second answer gives the retry a reply.
        answers.add("{\"result\":\"fail\",\"message\":\"bad admin\"}");

        new InitRequest().initialize(context, "svc", "android", "admin", "secret", null);

        String firstTimestamp = next("POST /api/common/request_auth").get("timestamp").getAsString();
        String[] retry = null;
        // Each step moves the main looper's clock 3 seconds so that a delayed retry can fire, then
        // polls briefly; 50 steps allow up to 150 seconds of looper time.
        for (int i = 0; i < 50 && retry == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            retry = received.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the rejected auth was not retried", retry);
        // The retry must reuse the first body's timestamp rather than stamp a new one.
        assertEquals(firstTimestamp, JsonParser.parseString(retry[1]).getAsJsonObject().get("timestamp").getAsString());
    }

    @Test
    public void initSessionSendsStartWithGeoInfoAndStoresTheIssuedSession() throws Exception {
        System.setProperty("analytics.geo.url", base + "geo/");
        // Set without a trailing slash, yet the session posts are expected at /session/.
        Analytics.data.serverUrl = base + "session";
        Analytics.data.userId = "user-1";
        KcpaData.authToken = "tok";
        KcpaData.appKey = "key";
        // The geo answer is taken first, and its country and request_ip reappear as country and ip
        // in the START body.
        answers.add("{\"request_ip\":\"10.0.0.1\",\"country\":\"KR\",\"state\":\"Seoul\",\"city\":\"Seoul\",\"isp\":\"isp\"}");
        answers.add("{\"result\":\"success\",\"access_session\":\"as-1\"}");
        CountDownLatch started = new CountDownLatch(1);

        new SessionRequest().initSession(context, started::countDown);

        next("GET /geo/");
        JsonObject posted = next("POST /session/");
        assertEquals("START", posted.get("action_type").getAsString());
        assertEquals("user-1", posted.get("user_id").getAsString());
        assertEquals("KR", posted.get("country").getAsString());
        assertEquals("10.0.0.1", posted.get("ip").getAsString());
        assertTrue(started.await(5, TimeUnit.SECONDS));
        assertEquals("as-1", AnalyticsUtils.getAccessSession(context));
    }

    @Test
    public void startWatchPostsTheWatchedContent() throws Exception {
        KcpaData.urlWatchLog = base + "watch";
        KcpaData.authToken = "tok";
        KcpaData.assetId = "asset-7";
        AnalyticsUtils.setAccessSession(context, "as-1");
        PreferenceStore.setPreference(context, "requestStatus", "ready");
        answers.add("{\"result\":\"success\",\"watch_session\":\"ws-1\"}");

        new WatchLogRequest().startWatch(context);

        JsonObject posted = next("POST /watch/");
        assertEquals("START", posted.get("action_type").getAsString());
        assertEquals("asset-7", posted.get("asset_id").getAsString());
        assertEquals("as-1", posted.get("access_session").getAsString());
        // The watch session in the body must match the one stored on the device afterwards.
        assertEquals(AnalyticsUtils.getWatchSession(context), posted.get("watch_session").getAsString());
    }

    @Test
    public void aSessionUpdateTheServerRejectsIsReportedWithItsErrorCode() throws Exception {
        Analytics.data.serverUrl = base + "session";
        KcpaData.authToken = "tok";
        KcpaData.appKey = "key";
        AnalyticsUtils.setAccessSession(context, "as-1");
        // The rejected update is followed by an ERROR report to the same endpoint, which gets the
        // success answer; the rejection is reported as error code -201.
        answers.add("{\"result\":\"fail\",\"message\":\"bad session\"}");
        answers.add("{\"result\":\"success\"}");

        new SessionRequest().updateSession(context, "SIGNOUT");

        assertEquals("SIGNOUT", next("POST /session/").get("action_type").getAsString());
        JsonObject report = next("POST /session/");
        assertEquals("ERROR", report.get("action_type").getAsString());
        assertEquals("-201", report.get("error_code").getAsString());
    }

    @Test
    public void aSignInTheServerKeepsRejectingIsRetriedThreeTimesOnly() throws Exception {
        Analytics.data.serverUrl = base + "session";
        Analytics.data.country = Analytics.data.region = Analytics.data.city = Analytics.data.state = "Seoul";
        KcpaData.authToken = "tok";
        KcpaData.appKey = "key";
        AnalyticsUtils.setAccessSession(context, "as-1");
        // Many more rejections than the retries need, so the handler has answers for the sign-ins
        // and for any ERROR reports sent between them.
        for (int i = 0; i < 40; i++) answers.add("{\"result\":\"fail\",\"message\":\"bad session\"}");

        new SessionRequest().signIn(context);

        int signIns = 0;
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Drains whatever arrived, waiting half a second for each request. Only bodies whose
            // action_type is SIGNIN count, and the match relies on compact JSON with no spaces.
            for (String[] request; (request = received.poll(500, TimeUnit.MILLISECONDS)) != null; ) {
                if (request[1].contains("\"action_type\":\"SIGNIN\"")) signIns++;
            }
        }
        // One first attempt plus three retries gives 4; twenty three-second steps leave room for
        // an extra retry to show up.
        assertEquals("the first try and three retries", 4, signIns);
    }
}
