package com.dorreno.commonui.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.android.IPM.R;
import com.dorreno.commonui.widget.wheelView.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import f.d.res.LayoutIds;

@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class CommonDatePickerTest {

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void picksDateThroughWheels() {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(LayoutIds.dialogDatePicker, null);
        CommonDatePicker picker = root.findViewById(R.id.datePicker);
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.JANUARY, 31);
        picker.setDateFromCalendar(true, false, calendar);
        final List<int[]> reported = new ArrayList<>();
        picker.setOnDateChangedListener((year, month, day, leap) -> reported.add(new int[]{year, month, day}));

        // February of a leap year: day 31 is cut to 29.
        WheelView monthWheel = picker.findViewById(R.id.monthWheel);
        monthWheel.setCurrentItem(1);
        int[] last = reported.get(reported.size() - 1);
        assertEquals(2024, last[0]);
        assertEquals(2, last[1]);
        assertEquals(29, last[2]);

        // Dragging the day wheel up by two rows and a bit moves it two days on, past the end of
        // February to its second day (the wheel is cyclic).
        WheelView dayWheel = picker.findViewById(R.id.dayWheel);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        int rowHeight = dayWheel.getChildAt(2).getHeight();
        touch(dayWheel, MotionEvent.ACTION_DOWN, 300);
        touch(dayWheel, MotionEvent.ACTION_MOVE, 300 - 2 * rowHeight - 3);
        assertEquals(1, dayWheel.getCurrentItem());
        last = reported.get(reported.size() - 1);
        assertEquals(2, last[1]);
        assertEquals(2, last[2]);
    }
}
