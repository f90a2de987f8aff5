package com.dorreno.commonui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.floatingactionbutton.FloatingActionMenu;
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.ipm.adapter.BirthdayListAdapter;
import com.dorreno.ipm.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.intent.FabHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class ListScrollTest {

    private static void show(View root) {
        ((Activity) root.getContext()).setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quickScrollJumpsToLetter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_manage, null);
        ListView list = root.findViewById(R.id.list);
        QuickScroll quickScroll = root.findViewById(R.id.quickscroll);
        BirthdayListAdapter adapter = new BirthdayListAdapter(activity);
        list.setAdapter(adapter);
        // As ListFragment joins them, an entry's position is the list position to show.
        quickScroll.init(list, (position, section) -> position, 1, 3);
        adapter.setQuickScroll(quickScroll);
        List<Person> persons = new ArrayList<>();
        for (String letter : new String[]{"A", "B", "C"}) {
            for (int i = 0; i < 20; i++) {
                Person person = new Person();
                person.setPersonName(letter + "name" + i);
                persons.add(person);
            }
        }
        adapter.setItems(persons);
        show(root);

        // Three entries, A, B and C, share the bar's height: the last sixth is C.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, quickScroll.getHeight() * 5 / 6f, 0);
        quickScroll.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, list.getFirstVisiblePosition());
    }

    @Test
    public void pinnedListPassesScrollToMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_person_manage, null);
        PinnedSectionListView list = root.findViewById(R.id.list);
        FloatingActionMenu menu = root.findViewById(R.id.menu_fab);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        FabHelper.attachMenuScrollHide(menu, list);
        show(root);

        list.setSelection(30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, menu.getMenuButton().getVisibility());
        list.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, menu.getMenuButton().getVisibility());
    }
}
