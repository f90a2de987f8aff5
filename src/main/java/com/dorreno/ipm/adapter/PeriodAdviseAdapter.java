/*
 * Lists persons with their contact period in days and a checkbox, keeping checked persons in a
 * selection list that callers read and replace. Binding a row turns listenersEnabled off, sets the
 * checkbox from the selection, attaches fresh listeners for that row's person and turns the flag
 * back on. Tapping the period opens a text input dialog; a numeric entry overwrites the person's
 * period and refreshes the list.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.Person;
import app.intent.DialogHelper;

import java.util.ArrayList;

public class PeriodAdviseAdapter extends BaseListAdapter<Person> {

    public PeriodAdviseAdapter(Context context) {
        super(context);
    }

    /**
     * Persons currently checked; contains and remove compare by Person's equals.
     */
    private ArrayList<Person> selected = new ArrayList<>();

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        listenersEnabled = false;
        final PeriodViewHolder holder;

        if (view == null) {
            holder = new PeriodViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_period_advise, null);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.periodView = (TextView) view.findViewById(R.id.period);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (PeriodViewHolder) view.getTag();
        }

        final Person person = items.get(position);
        holder.nameView.setText(person.getPersonName());
        holder.periodView.setText(person.getContactPeriod() + " " + context.getString(R.string.day));

        // On a recycled row this fires the listener bound to the previous person; with the flag
        // off it returns early instead of adding or removing that person.
        holder.checkBox.setChecked(selected.contains(person));

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!listenersEnabled) {
                    return;
                }
                if (isChecked) {
                    selected.add(person);
                } else {
                    selected.remove(person);
                }
            }
        });

        holder.periodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.buildTextInputFromRes(context, 0, R.string.contact_period,
                        3, String.valueOf(person.getContactPeriod()), true,
                        new DialogHelper.OnTextConfirmListener() {
                            @Override
                            public boolean onConfirm(String content) {
                                // Non-numeric text makes parseInt throw, so false is returned and
                                // the period stays unchanged; notifyDataSetChanged rebinds rows so
                                // the new period shows.
                                try {
                                    person.setContactPeriod(Integer.parseInt(content));
                                    notifyDataSetChanged();
                                } catch (NumberFormatException e) {
                                    return false;
                                }
                                return true;
                            }
                        }, null);
            }
        });

        listenersEnabled = true;
        return view;
    }

    // false while a row is being bound, so setChecked does not change the selection
    private boolean listenersEnabled;

    /**
     * Returns the live list, not a copy, so later checks change what the caller holds.
     */
    public ArrayList<Person> getSelected() {
        return selected;
    }

    /**
     * Keeps the given list itself; null becomes a new empty list, so contains, add and remove
     * never meet null.
     */
    public void setSelected(ArrayList<Person> selected) {
        this.selected = selected;
        if (selected == null) {
            this.selected = new ArrayList<>();
        }
    }

    public static class PeriodViewHolder {
        public TextView nameView;
        public TextView periodView;
        public CheckBox checkBox;
    }
}
