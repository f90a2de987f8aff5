/*
 * Lists Person items in the same view_list_item_contactedit layout as ContactEditAdapter, but here
 * the delete button is never hidden and the listener receives only the person's ID. Each bind sets
 * the title and installs a click handler. The title adds the getToCall value in angle brackets
 * when it is not blank. The handler asks for confirmation through a warning dialog before calling
 * OnContactDeleteListener.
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
import app.util.StringUtils;

public class ContactListAdapter2 extends BaseListAdapter<Person> {
    static class ViewHolder {
        public PersonPortrait portrait; // 头像
        public TextView titleText; // 第一行的文字
        public View deleteButton;
    }

    private OnContactDeleteListener listener;

    /**
     * Receives getPersonID of the confirmed person; removing the row and refreshing the list are
     * left to the implementer.
     */
    public interface OnContactDeleteListener {
        public void onDelete(String personId);
    }

    public ContactListAdapter2(Context context, OnContactDeleteListener listener) {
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
        final Person person = items.get(position);
        holder.portrait.setPerson(person);
        // A name "A" with a toCall of "B" gives the title "A<B>"; a blank toCall shows the name
        // alone.
        holder.titleText.setText(StringUtils.isBlank(person.getToCall())? person.getPersonName() : person.getPersonName() + "<" + person.getToCall() + ">");
        // Reinstalled on each bind so the captured person always matches the item now shown in
        // this row.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showWarning(context, null, context.getResources().getString(R.string.window_msg_delete_contact, person.getPersonName()), new BaseDialog.ButtonClickListener() {

                    @Override
                    public boolean onClick(View v) {
                        listener.onDelete(person.getPersonID());
                        return true;
                    }
                });
            }
        });

        return view;
    }
}
