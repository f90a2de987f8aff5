/*
 * Lists saved SmsSignature entries, one row each with title and content, reusing recycled rows
 * through a view holder kept in the row tag.
 */
package com.dorreno.ipm.module.sms;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.SmsSignature;

public class SmsSignatureAdapter extends BaseListAdapter<SmsSignature> {

    public SmsSignatureAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignatureViewHolder holder;
        // Inflation and lookup happen only for new rows; a recycled row already carries its
        // holder.
        if (convertView == null) {
            holder = new SignatureViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_sms_signature, null);
            holder.title = (TextView) convertView.findViewById(cn.smssdk.R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (SignatureViewHolder) convertView.getTag();
        }

        // Both fields are set on every call so a recycled row always shows the current item.
        SmsSignature signature = items.get(position);
        holder.title.setText(signature.title);
        holder.content.setText(signature.content);

        return convertView;
    }

    /**
     * Holds a row's two text views so lookups run once per inflated row.
     */
    static class SignatureViewHolder {
        public TextView title;
        public TextView content;
    }
}
