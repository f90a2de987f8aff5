/*
 * Builds a time picker from two cyclic wheels: hours 0 to 23 and minutes 0 to 59, both shown as
 * two digits. Because both ranges start at 0, a wheel position equals the value it shows. Each
 * wheel's change listener stores its value and reports the current hour and minute together to
 * OnTimeChangedListener. setValue copies the 24-hour hour and the minute from a Calendar and moves
 * both wheels; the wheels must already be found by onFinishInflate.
 */
package com.dorreno.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import f.d.res.LayoutIds;
import f.d.res.ViewIds;

import com.dorreno.commonui.widget.wheelView.OnWheelChangedListener;
import com.dorreno.commonui.widget.wheelView.WheelView;
import com.dorreno.commonui.widget.wheelView.adapter.HighlightNumericAdapter;

import java.util.Calendar;

public class CommonTimePicker extends LinearLayout {

    public interface OnTimeChangedListener {
        
        void onTimeChanged(int hour, int minute);
    }
    
    protected int hour;
    protected int minute;
    
    protected WheelView hourWheel;
    protected WheelView minuteWheel;
    protected Context context;
    
    protected OnTimeChangedListener listener;
    public CommonTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout.inflate(getContext(), LayoutIds.timePicker, this);
        this.context = context;
    }

    public int getValueHour() {
        return hour;
    }
    
    public int getValueMinute() {
        return minute;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        hourWheel = (WheelView) findViewById(ViewIds.hourWheel);
        minuteWheel = (WheelView) findViewById(ViewIds.minuteWheel);
        // -1 is passed as the adapter's highlight index, so neither wheel gives a current-time
        // item that index.
        hourWheel.setViewAdapter(new HighlightNumericAdapter(context, 0, 23, -1, "%02d"));
        minuteWheel.setViewAdapter(new HighlightNumericAdapter(context, 0, 59, -1, "%02d"));
        
        hourWheel.setCyclic(true);
        hourWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                hour = newValue;
                if (listener != null) {
                    listener.onTimeChanged(newValue, minute);
                }
            }
        });
        
        minuteWheel.setCyclic(true);
        minuteWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                minute = newValue;
                if (listener != null) {
                    listener.onTimeChanged(hour, newValue);
                }
            }
        });
        
    }

    public void setOnChangedListener(CommonTimePicker.OnTimeChangedListener listener) {
        this.listener = listener;
    }
    
    public void setValue(Calendar calendar) {
        // HOUR_OF_DAY gives 0 to 23, matching the wheel position directly.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }
}
