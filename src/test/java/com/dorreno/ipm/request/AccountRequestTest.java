package com.dorreno.ipm.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorreno.commonui.widget.UiTestApp;
import com.dorreno.ipm.Steps;
import com.dorreno.ipm.contacts.HashUtils;
import com.dorreno.ipm.stubserver.StubServer;

import app.http.HttpRequest;
import app.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sign-in through the request classes against the server's stand-in on the app's address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class AccountRequestTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = Steps.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the request on this thread: the reply, or {"refused": errno} when the server refuses. */
    static JSONObject send(HttpRequest request, String... params) {
        final JSONObject[] reply = new JSONObject[1];
        request.setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                reply[0] = jsonObject;
            }

            @Override
            public void onError(int err) {
                try {
                    reply[0] = new JSONObject().put("refused", err);
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        request.execute(null);
        return reply[0];
    }

    @Test
    public void registeredUserSignsInAndWrongPasswordIsRefused() {
        String stamp = String.valueOf(System.currentTimeMillis());
        String mobile = "13800000000";
        send(new RegisterRequest(), "country", "86", "mobile", mobile, "pass", HashUtils.md5("secret"),
                "time_stamp", stamp, "safecode", HashUtils.saltedMd5(mobile, stamp));

        JSONObject login = send(new LoginRequest(), "country", "86", "mobile", mobile,
                "pass", HashUtils.saltedMd5("secret", stamp), "time_stamp", stamp);
        assertFalse(login.optString("token").isEmpty());
        assertEquals(mobile, send(new UserInfoRequest(), "token", login.optString("token")).optString("mobile"));

        assertEquals(-9002, send(new LoginRequest(), "country", "86", "mobile", mobile,
                "pass", HashUtils.saltedMd5("wrong", stamp), "time_stamp", stamp).optInt("refused"));
        assertEquals(-2000, send(new LoginRequest(), "country", "86", "mobile", "13900000000",
                "pass", HashUtils.saltedMd5("secret", stamp), "time_stamp", stamp).optInt("refused"));
    }
}
