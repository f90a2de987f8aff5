package com.dorreno.commonui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List dialog that reports the position of the item chosen. With dismissOnChoice (the default) a
 * tap on an item reports it and closes; without it a tap only checks the item, and the confirm
 * button reports the checked item and closes.
 */
public class ChoiceDialog extends BaseDialog {

    public interface SingleChoiceListener {
        void onChoice(int position);
    }

    private final List<String> items = new ArrayList<>();
    private boolean dismissOnChoice = true;
    private SingleChoiceListener choiceListener;
    private ListView listView;

    public ChoiceDialog(Context context) {
        super(context);
        setConfirmListener(new ButtonClickListener() {
            @Override
            public boolean onClick(View clickView) {
                int checked = listView == null ? ListView.INVALID_POSITION : listView.getCheckedItemPosition();
                if (checked == ListView.INVALID_POSITION) {
                    return false;
                }
                notifyChoice(checked);
                return true;
            }
        });
    }

    public void setDismissOnChoice(boolean dismissOnChoice) {
        this.dismissOnChoice = dismissOnChoice;
    }

    public void setItems(String[] items) {
        this.items.clear();
        for (String item : items) {
            this.items.add(item);
        }
    }

    public void setItemResIds(int[] itemResIds) {
        items.clear();
        for (int resId : itemResIds) {
            items.add(context.getString(resId));
        }
    }

    public void setItemResIds(List<Integer> itemResIds) {
        items.clear();
        for (int resId : itemResIds) {
            items.add(context.getString(resId));
        }
    }

    public void setChoiceListener(SingleChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    public void show() {
        if (listView == null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                    android.R.layout.simple_list_item_single_choice, android.R.id.text1, items);
            listView = showChoiceList(adapter, -1);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (dismissOnChoice) {
                        dismiss();
                        notifyChoice(position);
                    }
                }
            });
        }
        super.show();
    }

    private void notifyChoice(int position) {
        if (choiceListener != null) {
            choiceListener.onChoice(position);
        }
    }
}
