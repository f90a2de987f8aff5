/*
 * Shows plain strings as checkbox rows and records checked strings in selectedItems. Selection is
 * by string equality, so duplicate strings in the list share one checked state when drawn.
 * getSelectedItems returns the live list. setSelectedItems adopts the caller's list, or starts an
 * empty one for null.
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

import java.util.ArrayList;

public class StringMultiSelectAdapter extends BaseListAdapter<String> {
    private boolean binding;
    private ArrayList<String> selectedItems = new ArrayList<>();

    public StringMultiSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cleared so that setChecked below does not run the listener left on a recycled checkbox
        // from its earlier string. It is set back to true after binding, so user taps are
        // recorded.
        binding = false;
        //缓存数据holder
        ViewHolder holder;
        View view;
        //判断缓存是否存在
        if (convertView == null) {
            //初始化缓存holder
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_muti_select, null);
            holder.titleText = (TextView) view.findViewById(R.id.titleItem);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkItem);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final String item = items.get(position);
        holder.titleText.setText(item);
        holder.checkBox.setChecked(selectedItems.contains(item));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!binding) return;
                // Checking appends the string even if it is already present, and unchecking
                // removes only its first occurrence.
                if (isChecked)
                    selectedItems.add(item);
                else
                    selectedItems.remove(item);
            }
        });
        binding = true;
        return view;
    }

    public ArrayList<String> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(ArrayList<String> selectedItems) {
        this.selectedItems = selectedItems;
        if (selectedItems == null) {
            this.selectedItems = new ArrayList<>();
        }
    }

    public static class ViewHolder {
        public TextView titleText;
        public CheckBox checkBox;
    }
}
