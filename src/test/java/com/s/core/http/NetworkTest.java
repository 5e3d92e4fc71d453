/*
 * Robolectric tests of the HTTP layer against a local ApiServer: request signing, analytics,
 * stored events and errors that stay until answered, moving to a spare API URL after a failure,
 * resending cached requests, and cancelling. Config is a singleton, so restoreConfig resets the
 * URL and spare state after each test. Answers arrive asynchronously, so tests poll with
 * Waits.until, and send() clears the answers, fires one request and returns its first answer.
 */
package com.s.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.s.core.Waits;
import com.s.core.analytics.Analytics;
import com.s.core.common.Config;
import com.s.core.model.ApiResponse;
import com.s.core.notification.SNotificationCenter;
import com.s.stubs.ApiServer;
import com.sy.framework.SYSDK;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Nothing is expected to listen on port 1 of loopback, so requests to it take the failure
     * path.
     */
    private static final String DEAD_URL = "http://127.0.0.1:1/";
    private static ApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final Config config = Config.getInstance();
    private final String apiURL = config.getApiURL();
    /**
     * Synchronized because request callbacks add to it while Waits.until reads it on the test
     * thread.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void restoreConfig() {
        config.setApiURL(apiURL);
        config.setSpareURLIndex(0);
        config.setUsingSpareURL(false);
    }

    /**
     * Records a success as the parsed success flag and message, for example "true ok", and any
     * failure as the word failure.
     */
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String content) {
            ApiResponse response = new ApiResponse(content);
            answers.add(response.success + " " + response.message);
        }

        @Override
        public void onFailure(int statusCode, String error) {
            answers.add("failure");
        }
    };

    private String send(int method, String name) {
        answers.clear();
        RequestFactory.newRequest(context, method, name, new HashMap<String, String>(), callback);
        Waits.until(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * Counts the entries in a shared preferences file, to see whether a pending event or error is
     * still kept.
     */
    private static int stored(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().size();
    }

    @Test
    public void signedRequestsAreAcceptedAndAWrongAppKeyRefused() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("role", "hero");
        HttpRequest request = RequestFactory.newRequest(context, 2, "clientevent", params, callback);
        // With method 2 the URL is the API URL, then the app key, then /clientevent/1.
        assertEquals(apiURL + config.getSettings().appKey + "/clientevent/1", request.url);
        // Rebuilds the signature from every field except stoken, sorted by key and joined as
        // key=value with &. Then md5(appKey + stime) is appended, and the md5 of the whole string
        // must equal stoken.
        Map<String, String> signed = new TreeMap<String, String>(request.params);
        String stoken = signed.remove("stoken");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> field : signed.entrySet()) {
            query.append(query.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
        }
        assertEquals(md5(query + md5(config.getSettings().appKey + signed.get("stime"))), stoken);
        assertTrue(signed.keySet().containsAll(List.of("role", "udid", "imei", "vcc", "vhc", "chid", "net_env", "resolution")));
        Waits.until(() -> !answers.isEmpty());
        assertEquals("true ok", answers.get(0));
        assertEquals("true ok", send(1, "clientevent"));

        String appKey = config.getSettings().appKey;
        // With a wrong key the server rejects the signature, and the finally puts the key back so
        // later tests still sign correctly.
        config.getSettings().appKey = "not-the-key";
        try {
            assertEquals("false bad signature", send(2, "clientevent"));
        } finally {
            config.getSettings().appKey = appKey;
        }
    }

    @Test
    public void analyticsCallsBackOnSuccess() {
        List<ApiResponse> results = new ArrayList<ApiResponse>();
        Analytics.sendAnalytics(context, "levelup", Collections.singletonMap("level", "3"), results::add);
        Waits.until(() -> !results.isEmpty());
        assertTrue(results.get(0).success);
        // This variant takes no callback, so the test waits for the server to log a logout event.
        Analytics.postAnalyticsOnMain(context, "logout", new HashMap<String, String>());
        Waits.until(() -> server.events.size() > 0 && server.events.get(server.events.size() - 1).startsWith("logout "));
    }

    @Test
    public void networkEventIsStoredUntilAnswered() {
        SYSDK.getInstance().reportNetworkData("http://example.invalid/");
        // The event is stored before sending, and its entry is removed only once the server
        // answers.
        assertEquals(1, stored(context, "s_sdk_events"));
        Waits.until(() -> stored(context, "s_sdk_events") == 0);
        assertTrue(server.events.get(server.events.size() - 1).contains("event_name=network"));
    }

    @Test
    public void luaErrorIsKeptOnFailureAndRemovedOnAnswer() {
        config.setApiURL(DEAD_URL);
        Analytics.reportLuaError(context, "attempt to index nil");
        // The failed report is kept, and the failure also moved the API URL to the first spare,
        // which the local server answers. The second report therefore succeeds and the stored
        // error is removed.
        Waits.until(() -> stored(context, "s_lua_errors") == 1);
        Analytics.reportLuaError(context, "attempt to index nil");
        Waits.until(() -> stored(context, "s_lua_errors") == 0);
    }

    @Test
    public void failureMovesToTheNextSpareAndALaterSuccessReportsBack() {
        List<Object> posted = new ArrayList<Object>();
        SNotificationCenter.getInstance().addObserver("spare_url_changed", (name, index) -> posted.add(index));
        config.setApiURL(DEAD_URL);
        // A failure moves the API URL to spare 0, posts spare_url_changed with index 0 and marks a
        // spare as in use.
        assertEquals("failure", send(2, "clientevent"));
        assertEquals(config.getSpareURLs()[0], config.getApiURL());
        assertEquals(List.of(0), posted);
        assertTrue(config.isUsingSpareURL());

        int events = server.events.size();
        // Success on the spare brings a second server call, a report carrying url= and the spare,
        // and clears the in-use flag.
        assertEquals("true ok", send(2, "clientevent"));
        Waits.until(() -> server.events.size() == events + 2);
        assertTrue(server.events.get(events + 1).contains("url=" + config.getSpareURLs()[0]));
        assertFalse(config.isUsingSpareURL());

        // A second failure finds no spare past the one used, so the URL stays dead and nothing new
        // is posted.
        config.setApiURL(DEAD_URL);
        assertEquals("failure", send(2, "clientevent"));
        assertEquals("no spare past the last", DEAD_URL, config.getApiURL());
        assertEquals(1, posted.size());
    }

    @Test
    public void resendAllDropsAnsweredAndExhaustedRowsAndCountsTheRest() {
        SQLiteDatabase db = context.openOrCreateDatabase("ht_game_proxy_request_cache.db", Context.MODE_PRIVATE, null);
        // Rows are put straight into the cache table. The ok row is answered and the last row,
        // already at retry 4, is dropped; again fails once more and is kept, with its retry count
        // going from 1 to 2.
        Object[][] rows = {{"ok", apiURL + "x/clientevent/1", 0}, {"last", DEAD_URL, 4}, {"again", DEAD_URL, 1}};
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("req_id", (String) row[0]);
            values.put("http_mode", 2);
            values.put("url", (String) row[1]);
            // Read back, entries split on comma-space and each key splits from its value at the
            // first =, giving a to x=1 and b to 1,2.
            values.put("params", "{a=x=1, b=1,2}");
            values.put("retry_count", (Integer) row[2]);
            db.insert("history", null, values);
        }
        RequestCache.getInstance().resendAll();
        Waits.until(() -> RequestCache.getInstance().queryAll().size() == 1
                && RequestCache.getInstance().queryAll().get(0).retryCount == 2);
        assertEquals("again", RequestCache.getInstance().queryAll().get(0).reqId);
        assertEquals(Map.of("a", "x=1", "b", "1,2"), RequestCache.getInstance().queryAll().get(0).params);
    }

    @Test
    public void cancelStopsAnUnfinishedRequest() throws Exception {
        assertFalse(new HttpRequest().cancel());
        // The socket is never accepted from, so the request gets no answer and is still running
        // when cancelled. A second cancel returns false, reset clears the callback, and no answer
        // is recorded.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpRequest request = new HttpRequest(1, "http://127.0.0.1:" + silent.getLocalPort() + "/", new HashMap<String, String>(), callback);
            request.execute();
            assertTrue(request.cancel());
            assertFalse(request.cancel());
            request.reset();
            assertNull(request.callback);
        }
        assertTrue(answers.isEmpty());
    }
}
