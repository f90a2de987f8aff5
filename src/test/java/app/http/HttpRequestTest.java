package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.dorreno.commonui.widget.UiTestApp;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class HttpRequestTest {
    private HttpServer server;
    private String reply;

    /** A request as the app's requests are made: headers given, the JSON answer taken. */
    static class EchoRequest extends HttpRequest {
        JSONObject answer;
        String failure;

        EchoRequest(String url, HttpMethod method) {
            this.url = url;
            this.method = method;
            setCallback(new ResponseCallback() {
                public void onSuccess(JSONObject jsonObject) { }
                public void onError(int err) { }
                public void onFailure(String msg) { failure = msg; }
            });
        }

        @Override
        protected Map<String, String> provideHeaders() {
            return Collections.singletonMap("X-Token", "t1");
        }

        @Override
        protected void onResponse(JSONObject object) {
            answer = object;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject echo = new JSONObject();
            try {
                echo.put("method", exchange.getRequestMethod());
                echo.put("query", String.valueOf(exchange.getRequestURI().getQuery()));
                echo.put("body", body);
                echo.put("token", exchange.getRequestHeaders().getFirst("X-Token"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] out = (reply != null ? reply : "\uFEFF" + echo).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @Test
    public void postSendsFormAndHeadersAndHandsOnTheJsonAnswer() throws Exception {
        EchoRequest request = new EchoRequest(url(), HttpMethod.POST);
        request.addParam("name", "Li Lei");
        request.addParam("empty", "");
        request.execute(null);
        assertNull(request.failure);
        assertEquals("POST", request.answer.getString("method"));
        assertEquals("name=Li%20Lei", request.answer.getString("body"));
        assertEquals("t1", request.answer.getString("token"));
    }

    @Test
    public void getPutsParamsInTheQuery() throws Exception {
        EchoRequest request = new EchoRequest(url(), HttpMethod.GET);
        request.addParam("id", "7");
        request.execute("tag");
        assertEquals("GET", request.answer.getString("method"));
        assertEquals("id=7", request.answer.getString("query"));
    }

    @Test
    public void answerThatIsNotJsonFails() {
        reply = "<html>busy</html>";
        EchoRequest request = new EchoRequest(url(), HttpMethod.POST);
        request.execute(null);
        assertNull(request.answer);
        assertEquals("数据解析失败", request.failure);
    }
}
