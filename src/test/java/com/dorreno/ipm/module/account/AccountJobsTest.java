package com.dorreno.ipm.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.IPM.R;
import com.dorreno.commonui.widget.UiTestApp;
import com.dorreno.ipm.activity.UserCenterActivity;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.stubserver.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The account jobs through their screens against the server's stand-in on the app's address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class AccountJobsTest {

    public static final String MOBILE = "13800000001";

    StubServer server;
    Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(Uri.parse(app.getString(R.string.server_url_debug)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds, while the requests answer on their threads. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast: the app's toasts carry their own view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(text(toast.getView()));
    }

    public static CharSequence text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CharSequence text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers MOBILE on the screen that a verified code opens; the new user is signed in. */
    public static void register(String password) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("extra.country", "86").putExtra("extra.mobile", MOBILE);
        Activity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.edit_password, password);
        type(register, R.id.edit_password_again, password);
        register.findViewById(R.id.btn_register).performClick();
        until(register::isFinishing);
    }

    public static Activity login(String name, String password) throws InterruptedException {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_username, name);
        type(login, R.id.edit_password, password);
        Toast before = ShadowToast.getLatestToast();
        login.findViewById(R.id.btn_login).performClick();
        until(() -> ShadowToast.getLatestToast() != before);
        return login;
    }

    @Test
    public void registeredUserLogsInLogsOutAndWrongPasswordIsRefused() throws Exception {
        register("secret1");
        assertTrue(AccountManager.isLoggedIn());
        assertEquals(MOBILE, User.getCurrent().mobile);

        Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.btn_logout).performClick();
        assertFalse(AccountManager.isLoggedIn());
        assertTrue(center.isFinishing());

        Activity refused = login(MOBILE, "wrong1");
        assertEquals(app.getString(R.string.toast_pwd_wrong), toast());
        assertFalse(AccountManager.isLoggedIn());
        assertFalse(refused.isFinishing());

        Activity accepted = login(MOBILE, "secret1");
        assertEquals(app.getString(R.string.toast_login_success), toast());
        assertTrue(AccountManager.isLoggedIn());
        assertTrue(accepted.isFinishing());
    }

    @Test
    public void passwordChangedOnItsScreenSignsInAndTheOldOneIsRefused() throws Exception {
        register("secret1");
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.edit_oldpass, "secret1");
        type(change, R.id.edit_password, "secret2");
        type(change, R.id.edit_password_again, "secret2");
        change.findViewById(R.id.btn_submit).performClick();
        until(change::isFinishing);
        assertEquals(app.getString(R.string.toast_change_pwd_success), toast());

        login(MOBILE, "secret1");
        assertFalse(AccountManager.isLoggedIn());
        login(MOBILE, "secret2");
        assertTrue(AccountManager.isLoggedIn());
    }
}
