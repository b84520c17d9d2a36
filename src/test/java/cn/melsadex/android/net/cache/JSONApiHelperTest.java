/*
 * Tests JSONApiHelper and HttpPoster against a real HTTP server on a loopback port. The server's
 * /echo context replies with JSON that holds the raw query string. Answers arrive on the UI
 * thread, so after each call a test pumps the Robolectric main looper until its listener has
 * collected enough answers. The tests cover query encoding, a null answer on failure, ForceUpdate
 * falling back to an earlier answer, a response proxy that consumes the answer, and a failed post.
 */
package cn.melsadex.android.net.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class JSONApiHelperTest {

    private HttpServer server;
    private String base;
    private final List<String> answers = new ArrayList<String>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back when base is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // The raw query stays percent-encoded, and a request with no query puts the text null
            // in the body.
            byte[] body = ("{\"ret\":0,\"query\":\"" + exchange.getRequestURI().getRawQuery() + "\"}").getBytes("UTF-8");
            // The length is passed because the whole body is already in memory.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
        // The response proxy is static state, so it is cleared to keep one test's proxy from
        // swallowing answers in later tests.
        JSONApiHelper.setResponseProxy(null);
    }

    /**
     * Appends every answer, null included, in arrival order; tests read answers by index.
     */
    private final JSONApiHelper.StringResponseListener collect = new JSONApiHelper.StringResponseListener() {
        @Override
        public void onResponse(String response) {
            answers.add(response);
        }
    };

    /**
     * Polls up to 500 times at 10 ms (about 5 s), idling the main looper each round so posted
     * callbacks run; an extra answer also fails the exact count check.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, answers.size());
    }

    @Test
    public void answerComesOnUiThreadWithParamsAsQuery() throws Exception {
        RequestParams params = new RequestParams();
        // The space in "t 1" must come out as %20, not +, and the params keep their insertion
        // order in the query.
        params.put("accesstoken", "t 1");
        params.put("label", "102");
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.NoCache, base + "echo", params, collect);
        await(1);
        assertEquals("{\"ret\":0,\"query\":\"accesstoken=t%201&label=102\"}", answers.get(0));
    }

    @Test
    public void failureGivesNullAndForceUpdateFallsBackToItsCopy() throws Exception {
        // First a ForceUpdate call succeeds, then the server is stopped; NoCache now yields null,
        // while ForceUpdate yields the same text as the first answer.
        String url = base + "echo?x=1";
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.ForceUpdate, url, null, collect);
        await(1);
        // stop(0) closes the server at once, so the later connections fail.
        server.stop(0);
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.NoCache, url, null, collect);
        await(2);
        assertNull(answers.get(1));
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.ForceUpdate, url, null, collect);
        await(3);
        assertEquals(answers.get(0), answers.get(2));
    }

    @Test
    public void consumingProxyKeepsAnswerFromListener() throws Exception {
        final List<Boolean> seen = new ArrayList<Boolean>();
        JSONApiHelper.setResponseProxy(new JSONApiHelper.ResponseProxy() {
            @Override
            public boolean handleResponse(String result, boolean fromCache, String url) {
                // The call is NoCache, so the proxy should see fromCache as false.
                seen.add(fromCache);
                // Returning true consumes the answer, so the collecting listener stays empty.
                return true;
            }
        });
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.NoCache, base + "echo", null, collect);
        // await cannot be used here because answers never grows, so this loop polls seen instead.
        for (int i = 0; i < 500 && seen.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, seen.size());
        assertFalse(seen.get(0));
        assertEquals(0, answers.size());
    }

    @Test
    public void failedPostReachesCallbackAsNull() throws Exception {
        // The server is stopped first, so the post fails, yet onSuccess is still called with null.
        server.stop(0);
        new HttpPoster().post(context, base + "echo", null, "text/html", new ApiCallback() {
            @Override
            public void onSuccess(String content) {
                answers.add(content);
            }
        });
        await(1);
        assertNull(answers.get(0));
    }
}
