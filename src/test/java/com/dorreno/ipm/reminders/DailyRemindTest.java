package com.dorreno.ipm.reminders;

import static com.dorreno.ipm.Steps.click;
import static com.dorreno.ipm.Steps.confirm;
import static com.dorreno.ipm.reminders.Flows.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.activity.AffairOrderNewActivity;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.reminder.RemindDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DailyRemindTest {

    /** E1, E2, D1: the due person on the reminder tab, marked contacted with a memo that starts an affair. */
    @Test
    public void duePersonIsMarkedContactedWithAMemo() {
        long now = System.currentTimeMillis();
        person("p1", "Alice", 7, now - 10 * DAY);
        person("p2", "Bob", 30, now - 2 * DAY);
        RemindDataManager.getInstance().refresh(0);

        MainTabActivity main = reminderTab();
        View daily = main.findViewById(R.id.item_daily);
        assertEquals("1", text(daily, R.id.num));
        assertEquals("Time to contact Alice", text(daily, R.id.summary));

        click(daily);
        Activity list = next(main);
        ListView rows = list.findViewById(R.id.list_remind);
        assertEquals(1, rows.getCount());
        clickRow(rows, 0);
        choose(dialog(), 3); // have contacted
        Dialog history = dialog();
        click(history.findViewById(R.id.btn_type));
        choose(dialog(), 0);
        confirm(history);
        assertEquals(1, ContactHistory.getCount("p1"));
        assertTrue(IpmDao.getInstance().findPersonById("p1").getLastContactTime() > now - DAY);

        Dialog memo = dialog();
        ((EditText) memo.findViewById(R.id.inputEdit)).setText("Lunch next week");
        ((CheckBox) memo.findViewById(R.id.checkBox1)).setChecked(true); // save as affair
        confirm(memo);
        Activity editor = next(list);
        assertTrue(editor instanceof AffairOrderNewActivity);
        assertEquals("Lunch next week", ((EditText) editor.findViewById(R.id.edit_affairname)).getText().toString());
    }
}
