package com.dorreno.ipm.service;

import static com.dorreno.ipm.Steps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.TestApp;
import com.dorreno.commonui.base.ViewPager;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.activity.SettingActivity;
import com.dorreno.ipm.appwidget.RemindersWidget;
import com.dorreno.ipm.appwidget.ToolsWidget;
import com.dorreno.ipm.push.PushMessageReceiver;
import com.dorreno.ipm.reminder.RemindDataManager;
import com.mob.pushsdk.MobPushNotifyMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashMap;

/** N12 and N13: a pushed link and the home-screen widgets' taps open the app where they point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsAndPushTest {
    private final Jobs jobs = new Jobs();

    /** The app is opened with the intent that was started last, as the system would. */
    private static MainTabActivity openMainTab() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        Jobs.idle();
        return activity;
    }

    @Test
    public void theRemindersWidgetShowsTheAffairCountAndItsTapOpensTheRemindTab() {
        Jobs.dailyAffair();
        LNApplication.startCommonService("ACTION_REFRESH_REMIND_DATA");
        jobs.run();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int id = widgets.createWidget(RemindersWidget.class, R.layout.reminders_widget);

        int affairs = RemindDataManager.getInstance().getAffairCount();
        assertTrue(affairs > 0);
        View view = widgets.getViewFor(id);
        assertEquals(String.valueOf(affairs), ((TextView) view.findViewById(R.id.sub_num_affair)).getText().toString());

        view.findViewById(R.id.layout_affair).performClick();
        MainTabActivity main = openMainTab();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.tab_pager)).getCurrentItem());
    }

    @Test
    public void theToolsWidgetsSendButtonOpensTheSmsPage() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int id = widgets.createWidget(ToolsWidget.class, R.layout.tools_widget);
        widgets.getViewFor(id).findViewById(R.id.send).performClick();
        Intent tap = shadowOf(app()).peekNextStartedActivity();
        assertEquals(15, tap.getIntExtra("extra.from", 0));
    }

    @Test
    public void anOpenedPushWithAPageOpensThatPage() {
        MobPushNotifyMessage message = new MobPushNotifyMessage();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("page", "setting");
        message.setExtrasMap(extras);
        new PushMessageReceiver().onNotifyMessageOpenedReceive(app(), message);

        MainTabActivity main = openMainTab();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
    }
}
