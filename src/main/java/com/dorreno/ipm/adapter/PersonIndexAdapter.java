/*
 * Base for person lists that feed a QuickScroll letter index. Each time the data set is reported
 * as changed, indicators are rebuilt from the index letter of each person's name before the normal
 * refresh. The indicator for any single position comes from the same letter function.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;

import app.util.TextHelper;

public abstract class PersonIndexAdapter extends BaseListAdapter<PersonView>
        implements com.dorreno.commonui.widget.quickscroll.Scrollable {
    private QuickScroll quickScroll;

    public PersonIndexAdapter(Context context) {
        super(context);
    }

    @Override
    public int getScrollPosition(int groupPosition, int position) {
        // Only the group position matters; the inner position is ignored.
        return groupPosition;
    }

    public void setQuickScroll(QuickScroll quickScroll) {
        this.quickScroll = quickScroll;
    }

    @Override
    public String getIndicatorForPosition(int position, int offsetPos) {
        Person item = getItem(position);
        if (item != null) {
            return TextHelper.getIndexLetter(item.getPersonName());
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        // Without a QuickScroll, only the normal refresh happens, so call setQuickScroll before
        // data arrives if the first change should build the index.
        if (quickScroll != null) {
            quickScroll.clearIndicators();
            // Register one index entry at the first person of each letter
            String prevLetter = null;
            // An indicator is added only when the letter differs from the previous person's:
            // letters A, A, B add entries at 0 and 2, so the list must be sorted by letter to get
            // one entry per letter. Null entries are skipped without resetting the previous
            // letter.
            for (int i = 0; i < items.size(); i++) {
                Person person = items.get(i);
                if (person == null) continue;
                String letter = TextHelper.getIndexLetter(person.getPersonName());
                if (!letter.equals(prevLetter)) {
                    quickScroll.addIndicator(i, letter, 10, context.getResources().getColor(R.color.main_fg));
                    prevLetter = letter;
                }
            }
        }

        super.notifyDataSetChanged();
    }
}
