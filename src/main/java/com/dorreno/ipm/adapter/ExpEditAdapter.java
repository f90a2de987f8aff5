/*
 * Renders each Exp item as a single text row with a delete icon, and turns a tap on that icon into
 * a confirmation warning. Only when the user confirms does it call the OnDeleteListener with the
 * row position. The adapter never removes the item itself, so the listener owns deleting it and
 * refreshing the list.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.Exp;
import app.intent.DialogHelper;

public class ExpEditAdapter<T extends Exp> extends BaseListAdapter<T> {
    private Context mContext;

    /**
     * Receives confirmed deletions. It is called without a null check when the dialog button is
     * pressed, so it must be supplied to the constructor.
     */
    private OnDeleteListener listener;

    public ExpEditAdapter(Context context, OnDeleteListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_exp_edit, null);
            holder.text = (TextView) view.findViewById(cn.smssdk.R.id.text);
            holder.deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        Exp item = items.get(position);
        holder.text.setText(item.toString());
        // A new click listener is attached on every bind, so a recycled row's button always refers
        // to the position it now shows rather than the one it was first inflated for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showWarning(mContext,
                        null,
                        mContext.getString(R.string.window_msg_delete, mContext.getString(R.string.item)),
                        new BaseDialog.ButtonClickListener() {
                            @Override
                            public boolean onClick(View dlg) {
                                // Only the position is reported, so the listener must look up the
                                // item in its own copy of the data.
                                listener.onDelete(position);
                                return true;
                            }
                        }
                );
            }
        });
        return view;
    }

    static class ViewHolder {
        public TextView text;
        public ImageView deleteButton;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
