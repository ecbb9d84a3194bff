/*
 * Robolectric test of FileUploader's static `post` and `get` against a local `HttpServer`. The
 * server echoes the request method, followed by the raw query string if there is one, or else the
 * request body. Each request gets a handler that stores its answer, or "failed " plus the status
 * code, in a one-element array. `await` then idles the main looper until that slot is filled, so
 * queued callbacks get a chance to run.
 */
package com.velvorix.property.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

@RunWith(RobolectricTestRunner.class)
public class FileUploaderTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        // `base` is built from the actual port after the server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String query = exchange.getRequestURI().getRawQuery();
            // For example, a form POST of name=photo answers "POST name=photo", while a GET
            // carrying the same params in its query answers "GET name=photo".
            byte[] answer = (exchange.getRequestMethod() + " " + (query != null ? query : body))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls at most 200 times with a 20 ms sleep, about 4 seconds in all, and returns null if no
     * callback arrived in that time.
     */
    private String await(String[] answer) throws InterruptedException {
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer[0];
    }

    private TextHttpResponseHandler handler(String[] answer) {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                answer[0] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures write a visible text instead of leaving null, so a failed request shows
                // its status code in the assertion message rather than timing out.
                answer[0] = "failed " + statusCode;
            }
        };
    }

    @Test
    public void postAndGetReachTheServerAndTheHandlerGetsTheAnswer() throws Exception {
        // The same params object is reused for both calls. GET must send it as the query string,
        // POST as the body.
        RequestParams params = new FileUploader().getRequestParams();
        params.put("name", "photo");
        String[] posted = new String[1];
        FileUploader.post(base, params, handler(posted));
        assertEquals("POST name=photo", await(posted));

        String[] got = new String[1];
        FileUploader.get(base, params, handler(got));
        assertEquals("GET name=photo", await(got));
    }
}
