package com.dorreno.ipm.activity;

import static com.dorreno.ipm.module.account.AccountJobsTest.register;
import static com.dorreno.ipm.module.account.AccountJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.android.IPM.R;
import com.dorreno.commonui.widget.UiTestApp;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.stubserver.StubServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** K7: buying VIP from the account screen ends unpaid, and the user stays without VIP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class PurchaseJobTest {

    StubServer server;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start(Uri.parse(app.getString(R.string.server_url_debug)).getPort());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void purchaseEndsUnpaid() throws Exception {
        register("secret1");
        Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.btn_buy).performClick();

        Activity vip = next(center, VIPActivity.class);
        ViewGroup prices = vip.findViewById(R.id.layout_price);
        until(() -> prices.getChildCount() > 0);
        prices.getChildAt(0).performClick();

        Activity buy = next(vip, BuyActivity.class);
        ((RadioGroup) buy.findViewById(R.id.group)).check(R.id.radio_alipay);
        buy.findViewById(R.id.btn_buy).performClick();
        until(() -> !server.getOrders().isEmpty());

        assertEquals(Collections.singleton(0), new java.util.HashSet<>(server.getOrders().values()));
        assertFalse(AccountManager.isVip());
        assertFalse(buy.isFinishing());
    }
}
