/*
 * Shows one memorial day's order together with the specific occurrence passed in the launch extras
 * under "extra.affair". When an occurrence is present, it drives a status line and a "this date"
 * section with the Gregorian date, lunar date and period text. When it is absent, or cleared after
 * the order changes, both are hidden. A note button opens the note editor prefilled with the
 * order's persons and detail text.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorreno.ipm.contacts.OrderDisplayHelper;
import com.dorreno.ipm.model.Memorialday;
import com.dorreno.ipm.module.note.NoteEditActivity;

import app.util.lunar.DateFormatUtils;
import app.intent.IntentHelper;

public class MemorialdayViewActivity extends BaseMemorialdayActivity {

    protected Memorialday memorialday;

    public static void start(Context context, Memorialday memorialday) {
        // A null memorial day returns without launching anything.
        if (memorialday == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MemorialdayViewActivity.class);
        // The order id args come from the shared order-view helper, and the occurrence is added to
        // the same bundle.
        Bundle args = OrderViewBaseActivity.buildOrderIdArgs(memorialday.getOrder().getOrderID());
        args.putSerializable("extra.affair", memorialday);
        intent.putExtras(args);
        IntentHelper.startIntentSafely(context, intent);
    }
    
    @Override
    protected boolean isClassShown() {
        return false;
    }

    @Override
    protected void onReadExtras(Bundle extras) {
        super.onReadExtras(extras);

        // Without the key, the field keeps its previous value instead of being set to null.
        if (extras.containsKey("extra.affair")) {
            memorialday = (Memorialday) extras.getSerializable("extra.affair");
        }
    }

    @Override
    protected void onOrderChanged() {
        super.onOrderChanged();

        // Clearing the occurrence makes onExtraUpdate and onStartDateShown hide their
        // occurrence-specific views.
        memorialday = null;
    }

    @Override
    protected void onExtraUpdate() {
        super.onExtraUpdate();

        if (memorialday == null) {
            stateDateText.setVisibility(View.GONE);
        } else {
            stateDateText.setVisibility(View.VISIBLE);
            // The date status is computed from this occurrence's remind date and the order's
            // continue-day count.
            OrderDisplayHelper.setDateStatus(memorialday.getRemindDate(), order.getContinueDays(), stateDateText);
        }
    }

    @Override
    protected void onStartDateShown() {
        super.onStartDateShown();

        if (memorialday == null) {
            thisDateLayout.setVisibility(View.GONE);
            thisDateDivider.setVisibility(View.GONE);
        } else {
            thisDateLayout.setVisibility(View.VISIBLE);
            thisDateDivider.setVisibility(View.VISIBLE);

            thisDateText.setText(DateFormatUtils.formatYmd(memorialday.getRemindDate()));
            thisLunarDateText.setText(DateFormatUtils.getLunarYearText(memorialday.getRemindDate()));

            String timeStr = OrderDisplayHelper.periodText(memorialday.getOrder()
                    .getOrderPeriodType(), memorialday.getRepeatCount());
            // An empty period text hides the time line instead of showing a blank one.
            if (TextUtils.isEmpty(timeStr)) {
                thisTimeText.setVisibility(View.GONE);
            } else {
                thisTimeText.setVisibility(View.VISIBLE);
                thisTimeText.setText(timeStr);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        noteAction.setVisibility(View.VISIBLE);
        noteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a memorial day there is no period text, and the note date is 0.
                String str = memorialday == null ? "" : OrderDisplayHelper.periodText(memorialday.getOrder().getOrderPeriodType(), memorialday.getRepeatCount());
                // The note text is the order detail, plus a space and the period text when that
                // text is not empty. For example, a detail "D" with period text "P" gives "D P".
                str = order.getOrderDetail() + (TextUtils.isEmpty(str) ? "" : " " + str);
                NoteEditActivity.startWithContacts(MemorialdayViewActivity.this,
                        memorialday == null ? 0 : memorialday.getRemindDate(), order.getPersons(), str);
            }
        });
    }
}
