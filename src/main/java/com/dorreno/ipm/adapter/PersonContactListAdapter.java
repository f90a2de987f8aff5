/*
 * Binds PersonView rows for contact tracking: portrait, name, level stars, group, contact period,
 * reminder status with overdue days, a summary of the last contact, an optional last-note section,
 * and call and note buttons. Constructor flags decide whether pinned rows (negative showOrder) get
 * a highlighted background and whether the note section shows; both default to false in the
 * shorter constructors. The period and reminder status are shown only when either the person or
 * the person's group defines a period. Click listeners are attached again on every bind so each
 * captures the current row's person, and an attached QuickScroll is rebuilt on each
 * notifyDataSetChanged exactly as in the birthday list.
 */
package com.dorreno.ipm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.ipm.contacts.OrderDisplayHelper;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.module.note.NoteEditActivity;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.view.PersonPortrait;

import app.util.TextHelper;
import app.util.lunar.DateFormatUtils;

import java.util.ArrayList;

public class PersonContactListAdapter extends BaseListAdapter<PersonView> {
    /**
     * When true, rows with a negative show order use the list_item_bg_top background.
     */
    private boolean highlightTop = false;
    /**
     * When true, the note section and its button are shown on every row.
     */
    private boolean showNote = false;
    /**
     * Kept separately from the base context because the note editor and the call dialog both take
     * this Activity.
     */
    private Activity activity;

    public PersonContactListAdapter(Activity activity) {
        this(activity, false);
    }

    public PersonContactListAdapter(Activity activity, boolean highlightTop) {
        this(activity, highlightTop, false);
    }

    public PersonContactListAdapter(Activity activity, boolean highlightTop, boolean showNote) {
        super(activity);
        this.activity = activity;
        this.highlightTop = highlightTop;
        this.showNote = showNote;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;
        // A new row looks up its child views once and keeps them in a holder on the row's tag;
        // recycled rows reuse the holder.
        if (convertView == null) {
            viewHolder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_personview_with_lastcontact, null);
            viewHolder.root = convertView.findViewById(R.id.root);
            viewHolder.portrait = (PersonPortrait) convertView.findViewById(R.id.portrait);
            viewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.titleItem);
            viewHolder.contactText = (TextView) convertView
                    .findViewById(R.id.infoContact);
            viewHolder.noteText = (TextView) convertView
                    .findViewById(R.id.infoNote);
            viewHolder.noteLayout = convertView.findViewById(R.id.layout_note);
            viewHolder.groupText = (TextView) convertView
                    .findViewById(R.id.infoItem2);
            viewHolder.periodText = (TextView) convertView
                    .findViewById(R.id.infoItem3);
            viewHolder.periodLayout = convertView.findViewById(R.id.layout_period);
            viewHolder.remindText = (TextView) convertView
                    .findViewById(R.id.infoItem4);
            viewHolder.passedDaysText = (TextView) convertView
                    .findViewById(R.id.infoItem5);
            viewHolder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.ratingBar_personLevel);
            viewHolder.passedDaysLayout = convertView.findViewById(R.id.layout_pastdays);

            viewHolder.contactButton = convertView.findViewById(R.id.contact);
            viewHolder.noteButton = convertView.findViewById(R.id.note);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        final PersonView pv = items.get(position);
        viewHolder.portrait.setPerson(pv);
        viewHolder.titleText.setText(pv.getPersonName());

        int personLevel = pv.getPersonLevel();
        // Max, star count and rating all equal the level, so level 4 shows four filled stars; zero
        // or below hides the bar.
        if (personLevel > 0) {
            viewHolder.ratingBar.setMax(personLevel);
            viewHolder.ratingBar.setNumStars(personLevel);
            viewHolder.ratingBar.setRating(personLevel);
            viewHolder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ratingBar.setVisibility(View.GONE);
        }

        boolean needShowRemind = false;
        if (!TextUtils.isEmpty(pv.groupName)) {
            viewHolder.groupText.setText(pv.groupName);
        } else {
            viewHolder.groupText.setText("");
        }

        // The person's own period wins; otherwise a group member uses the group's minimum remind
        // value, so own period 0 with group value 7 shows 7. With neither, the period and all
        // reminder status are hidden.
        if (pv.getContactPeriod() > 0) {
            viewHolder.periodText.setText(pv.getContactPeriod() + "");
            viewHolder.periodLayout.setVisibility(View.VISIBLE);
            needShowRemind = true;
        } else if (!TextUtils.isEmpty(pv.groupName) && pv.minGroupRemind > 0) {
            viewHolder.periodText.setText(pv.minGroupRemind + "");
            viewHolder.periodLayout.setVisibility(View.VISIBLE);
            needShowRemind = true;
        } else {
            viewHolder.periodLayout.setVisibility(View.GONE);
        }


        if (needShowRemind) {
            viewHolder.remindText.setVisibility(View.VISIBLE);
            // Zero pass days shows "ondate", a positive count shows "outdate", and a negative
            // count shows "indate"; since zero is caught first, the second branch runs only for
            // positive values.
            if (pv.getRemindTimePassDay() == 0) {
                OrderDisplayHelper.setStatusText(R.string.ondate, viewHolder.remindText);
                viewHolder.passedDaysLayout.setVisibility(View.GONE);
            } else if (pv.getRemindTimePassDay() >= 0) {
                OrderDisplayHelper.setStatusText(R.string.outdate, viewHolder.remindText);
                // The overdue day count appears only when a last contact time exists and is capped
                // for display, so 1200 days shows as 999.
                if (pv.getLastContactTime() != 0) {
                    viewHolder.passedDaysLayout.setVisibility(View.VISIBLE);
                    viewHolder.passedDaysText.setText(
                            (pv.getRemindTimePassDay() <= 999 ? pv
                                    .getRemindTimePassDay() : 999)
                                    + "");
                } else {
                    viewHolder.passedDaysLayout.setVisibility(View.GONE);
                }
            } else {
                OrderDisplayHelper.setStatusText(R.string.indate, viewHolder.remindText);
                viewHolder.passedDaysLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.remindText.setVisibility(View.GONE);
            viewHolder.passedDaysLayout.setVisibility(View.GONE);
        }

        // The summary reads short date, space, contact type, then "(n)" only when the count
        // exceeds 1 and " : mark" only when a mark exists; count 3 with mark "x" gives "<date>
        // <type>(3) : x".
        if (pv.lastContactHistory != null) {
            viewHolder.contactText.setText(
                    new StringBuilder().append(
                            DateFormatUtils.formatShortDate(
                                    pv.lastContactHistory.time)
                    ).append(" ")
                            .append(ContactHistory.getContactTypeText(pv.lastContactHistory.type))
                            .append(pv.lastContactHistory.cnt > 1 ? "(" + pv.lastContactHistory.cnt + ")" : "")
                            .append(TextUtils.isEmpty(pv.lastContactHistory.mark) ? "" : " : " + pv.lastContactHistory.mark)
                            .toString());
        } else {
            // Cleared so a recycled row does not show another person's last contact.
            viewHolder.contactText.setText("");
        }


        if (showNote) {
            viewHolder.noteLayout.setVisibility(View.VISIBLE);
            // The listener wraps just this row's person in a one-element list and opens the note
            // editor with it.
            viewHolder.noteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<Person> personList = new ArrayList<>();
                    personList.add(pv);
                    NoteEditActivity.startWithContacts(activity, 0L, personList, null);
                }
            });

            Note lastNote = pv.lastNote;
            // The note text is the relative day of the last note, followed by its content when the
            // content is not empty; with no note the text is cleared.
            if (lastNote != null) {
                String noteTime = DateFormatUtils.formatRelativeDay(lastNote.time);
                String noteText = noteTime;
                if (!TextUtils.isEmpty(pv.lastNote.content)) {
                    noteText = noteTime + " " + pv.lastNote.content;
                }
                viewHolder.noteText.setText(noteText);
            } else {
                viewHolder.noteText.setText("");
            }
        } else {
            viewHolder.noteLayout.setVisibility(View.GONE);
        }


        // Both branches set a background so a recycled row never keeps the highlighted one by
        // mistake.
        if (highlightTop && pv.getShowOrder() < 0) {
            viewHolder.root.setBackgroundResource(R.drawable.list_item_bg_top);
        } else {
            viewHolder.root.setBackgroundResource(R.drawable.list_item_bg);
        }

        // Replaced on every bind so the button calls the person shown in this row rather than the
        // one the view was first built for.
        viewHolder.contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.callPersonPhone(activity, pv);
            }
        });
        return convertView;
    }

    static class ContactViewHolder {

        View root;
        PersonPortrait portrait;
        TextView titleText;
        TextView contactText;
        TextView noteText;
        View noteLayout;
        TextView groupText;
        TextView periodText;
        View periodLayout;
        TextView remindText;
        TextView passedDaysText;
        RatingBar ratingBar;
        View passedDaysLayout;

        View contactButton;
        View noteButton;
    }

    private QuickScroll quickScroll;

    public void setQuickScroll(QuickScroll quickScroll) {
        this.quickScroll = quickScroll;
    }

    @Override
    public void notifyDataSetChanged() {
        // Indicators are cleared and one is added wherever a non-null person's index letter
        // differs from the previous one, so letters A, A, B give indicators at 0 and 2; the base
        // refresh runs after the index is ready.
        if (quickScroll != null) {
            // Rebuild the quick-scroll index from the first letters of the person names
            quickScroll.clearIndicators();
            String indexString = null;
            for (int i = 0; i < items.size(); i++) {
                Person p = items.get(i);
                if (p != null) {
                    String index = TextHelper.getIndexLetter(p.getPersonName());
                    if (!index.equals(indexString)) {
                        indexString = index;
                        quickScroll.addIndicator(i, indexString, 10, context.getResources().getColor(R.color.main_fg));
                    }
                }
            }
        }
        super.notifyDataSetChanged();
    }
}
