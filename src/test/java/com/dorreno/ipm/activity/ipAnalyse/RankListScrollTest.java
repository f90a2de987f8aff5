package com.dorreno.ipm.activity.ipAnalyse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.IPM.R;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.ipm.adapter.PersonRankAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** A rank list (pinned sections with a quick scroll bar) jumps to the section touched on the bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankListScrollTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void quickScrollJumpsToSection() throws InterruptedException {
        for (int i = 1; i <= 60; i++) {
            Person person = new Person();
            person.setPersonID(Person.toPersonID(i));
            person.setPersonName((i <= 40 ? "F" : "M") + i);
            person.setSex(i <= 40 ? Person.SEX_FEMALE : Person.SEX_MALE);
            IpmDao.getInstance().savePersonFull(person);
        }
        IpSexRankActivity activity = Robolectric.buildActivity(IpSexRankActivity.class).setup().get();
        idle();
        PinnedSectionListView list = activity.findViewById(R.id.list);
        QuickScroll bar = activity.findViewById(R.id.quickscroll);
        // The larger section first: the female header, its 40 rows, the male header, its 20 rows.
        assertEquals(62, list.getCount());

        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5,
                bar.getHeight() * 41.5f / 62, 0));
        idle();
        assertEquals(41, list.getFirstVisiblePosition());
        assertEquals(activity.getString(R.string.male),
                ((PersonRankAdapter.RankSectionRow) list.getItemAtPosition(41)).title);
    }
}
