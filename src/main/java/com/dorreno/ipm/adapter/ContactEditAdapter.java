/*
 * Lists Person items with a portrait, a name and a delete button on each row. Pressing delete
 * opens a warning dialog that names the person, and confirming hands that Person to the
 * OnPersonDeleteListener given to the constructor. The deleteEnabled flag starts true, is changed
 * through setDeleteEnabled, and is read at bind time to show or hide the button.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.view.PersonPortrait;
import app.intent.DialogHelper;

public class ContactEditAdapter extends BaseListAdapter<Person> {
    static class ViewHolder {
        public PersonPortrait portrait; // 头像
        public TextView titleText; // 第一行的文字
        public View deleteButton;
    }

    /**
     * Read in getView, so a change reaches only rows bound after it; rows already on screen keep
     * their old button state until rebound.
     */
    private boolean deleteEnabled = true;
    private OnPersonDeleteListener listener;

    /**
     * Called only after the user confirms the warning dialog; the adapter itself never removes the
     * person from its items.
     */
    public interface OnPersonDeleteListener {
        public void onDelete(Person v);
    }

    public ContactEditAdapter(Context context, OnPersonDeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_contactedit, null);
            holder.portrait = (PersonPortrait) view.findViewById(R.id.portrait);
            holder.titleText = (TextView) view.findViewById(R.id.titleItem);
            holder.deleteButton = view.findViewById(R.id.btn_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final so the click handlers below capture this row's person; the handler is replaced on
        // every bind, so a recycled row never acts on the item it showed before.
        final Person person = items.get(position);
        holder.portrait.setPerson(person);
        holder.titleText.setText(person.getPersonName());
        if (deleteEnabled) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is window_msg_delete_contact formatted with the person's name;
                    // nothing reaches the listener until the dialog's button callback runs.
                    DialogHelper.showWarning(context, null, context.getResources().getString(R.string.window_msg_delete_contact, person.getPersonName()), new BaseDialog.ButtonClickListener() {

                        @Override
                        public boolean onClick(View v) {
                            listener.onDelete(person);
                            return true;
                        }
                    });
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        return view;
    }

    public void setDeleteEnabled(boolean enabled) {
        this.deleteEnabled = enabled;
    }
}
