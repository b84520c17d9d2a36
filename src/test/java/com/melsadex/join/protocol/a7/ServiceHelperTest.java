/*
 * Tests ServiceHelper's asynchronous call with the JSON serializer against a JDK HttpServer on a
 * free loopback port. The handler reads the posted body and takes deviceno from it. It answers ret
 * 0 with an access token built from that value, with status 405 for any method but POST. The first
 * call must report success with token tok-abc7. Once the server is stopped, the same call must
 * report failure with a null response. The callback appends each answer to a list, and waitFor
 * polls that list.
 */
package com.melsadex.join.protocol.a7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceHelperTest {

    /**
     * Serves as both request body and response type; Gson fills only the fields present, so a
     * parsed reply keeps deviceno null.
     */
    static class Token {
        int ret;
        String accessToken;
        String deviceno;
    }

    @Test
    public void objectIsPostedAsJsonAndAnswerRead() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/token", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1)
                got.write(b);
            String deviceno = new com.google.gson.Gson().fromJson(got.toString("UTF-8"), Token.class).deviceno;
            byte[] body = ("{\"ret\":0,\"accessToken\":\"tok-" + deviceno + "\"}").getBytes("UTF-8");
            // Any method other than POST is answered 405, still with the same body.
            exchange.sendResponseHeaders("POST".equals(exchange.getRequestMethod()) ? 200 : 405, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/token";
        final List<Object[]> answers = new ArrayList<Object[]>();
        ServiceHelper.ResponseCallback<Token> callback = new ServiceHelper.ResponseCallback<Token>() {
            @Override
            public void onResponse(boolean success, Token response) {
                answers.add(new Object[]{success, response});
            }
        };
        Token request = new Token();
        request.deviceno = "abc7";
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setRootUrl(root);
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        // The answer arrives later, on another thread or through the main looper, so it is only
        // checked after waitFor.
        helper.callServiceAsync(RuntimeEnvironment.getApplication(), request, Token.class, callback);
        waitFor(answers, 1);
        assertTrue((Boolean) answers.get(0)[0]);
        assertEquals("tok-abc7", ((Token) answers.get(0)[1]).accessToken);

        // stop(0) closes at once without a grace delay, so the second call cannot connect.
        server.stop(0);
        helper.callServiceAsync(RuntimeEnvironment.getApplication(), request, Token.class, callback);
        waitFor(answers, 2);
        assertFalse((Boolean) answers.get(1)[0]);
        assertNull(answers.get(1)[1]);
    }

    private static void waitFor(List<?> list, int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s, idling the main looper each round so that
        // posted callbacks run. The final assert fails if the list stayed short or grew past the
        // count.
        for (int i = 0; i < 500 && list.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.size());
    }
}
