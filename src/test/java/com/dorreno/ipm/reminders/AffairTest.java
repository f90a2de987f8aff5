package com.dorreno.ipm.reminders;

import static com.dorreno.ipm.Steps.click;
import static com.dorreno.ipm.Steps.confirm;
import static com.dorreno.ipm.Steps.type;
import static com.dorreno.ipm.reminders.Flows.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.IPM.R;
import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.activity.AffairOrderEditActivity;
import com.dorreno.ipm.activity.AffairOrderViewActivity;
import com.dorreno.ipm.activity.AffairViewActivity;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.activity.OrderClassActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.model.Task;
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
public class AffairTest {

    /** F1 from the reminder tab's affair row: a new affair for today. */
    static MainTabActivity createAffair(String name) {
        MainTabActivity main = reminderTab();
        click(main.findViewById(R.id.item_affair), main.getString(R.string.add));
        Activity editor = next(main);
        ((EditText) editor.findViewById(R.id.edit_affairname)).setText(name);
        click(editor, R.string.save);
        assertTrue(editor.isFinishing());
        RemindDataManager.getInstance().refresh(0);
        return reminderTab();
    }

    /** F1, E5, F4: the new affair is due today, is marked done, and the done filter hides it. */
    @Test
    public void affairIsDueTodayAndMarkedDone() {
        MainTabActivity main = createAffair("Call the plumber");
        View row = main.findViewById(R.id.item_affair);
        assertEquals("1", text(row, R.id.num));
        assertEquals("Call the plumber", text(row, R.id.summary));

        click(row);
        Activity list = next(main);
        ListView rows = list.findViewById(R.id.list_remind);
        assertEquals(1, rows.getCount());
        clickRow(rows, 0);
        Activity occurrence = next(list);
        assertTrue(occurrence instanceof AffairViewActivity);
        View screen = occurrence.getWindow().getDecorView();
        assertEquals(occurrence.getString(R.string.undone), text(screen, R.id.textstate_done));
        click(screen, occurrence.getString(R.string.done));
        assertEquals(occurrence.getString(R.string.done), text(screen, R.id.textstate_done));

        click(list.getWindow().getDecorView(), list.getString(R.string.filter));
        Dialog filter = dialog();
        ((RadioGroup) filter.findViewById(R.id.radioGroupFinish)).check(R.id.radioUnfinished);
        confirm(filter);
        assertEquals(0, rows.getCount());
    }

    /** F5, F2, F3: the affair list opens the order, whose editor renames it and its subtask. */
    @Test
    public void affairIsRenamedFromTheAffairList() {
        createAffair("Buy flowers");
        Task task = new Task();
        task.setOrderID(IpmDao.getInstance().searchOrders(1, 1, "flowers").get(0).getOrderID());
        task.setDetail("Buy wine");
        IpmDao.getInstance().insertTask(task);
        MainTabActivity main = linked("affair_manage");
        Activity orders = next(main);
        ListView list = orders.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        clickRow(list, 0);
        Activity order = next(orders);
        assertTrue(order instanceof AffairOrderViewActivity);
        assertEquals("Buy flowers", text(order.getWindow().getDecorView(), R.id.textName));
        click(order, R.string.edit);
        Activity editor = next(order);
        assertTrue(editor instanceof AffairOrderEditActivity);
        ((EditText) editor.findViewById(R.id.edit_affairname)).setText("Buy roses");
        ListView tasks = editor.findViewById(R.id.list_task);
        clickRow(tasks, 0);
        type(dialog(), "Buy red wine");
        confirm(dialog());
        click(editor, R.string.save);
        List<Order> saved = IpmDao.getInstance().searchOrders(1, 1, "roses");
        assertEquals(1, saved.size());
        assertEquals("Buy red wine", IpmDao.getInstance().getTasks(saved.get(0).getOrderID()).get(0).getDetail());
        tasks = order.findViewById(R.id.list_task);
        assertEquals("Buy red wine", text(tasks.getAdapter().getView(0, null, tasks), R.id.titleItem));
    }

    /** F6: a class is added to the affair classes. */
    @Test
    public void affairClassIsAdded() {
        Activity orders = next(linked("affair_manage"));
        click(orders.getWindow().getDecorView(), orders.getString(R.string.classify));
        Activity classes = next(orders);
        assertTrue(classes instanceof OrderClassActivity);
        ListView list = classes.findViewById(R.id.list);
        int before = list.getCount();
        click(classes, R.string.add);
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Family");
        ((RadioGroup) edit.findViewById(R.id.color)).check(R.id.green);
        confirm(edit);
        boolean found = false;
        for (OrderClass c : IpmDao.getInstance().getOrderClasses()) found |= "Family".equals(c.getName());
        assertTrue(found);
        assertEquals(before + 1, list.getCount());
    }
}
