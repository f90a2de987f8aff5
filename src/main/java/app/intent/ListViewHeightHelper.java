/*
 * Sets a ListView's layout height to the sum of its item heights plus its dividers, so every row
 * fits without scrolling inside the list. Each item view is freshly created from the adapter and
 * measured with unspecified size, since 0 encodes UNSPECIFIED for both dimensions. A list without
 * an adapter gets height 0.
 */
package app.intent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 根据内容重新设置ListView高度
 */
public class ListViewHeightHelper {
    public static void setListViewHeightToContent(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        ViewGroup.LayoutParams lParams = listView.getLayoutParams();
        if (null == listAdapter) {
            lParams.height = 0;
        } else {
            int totalHeight = 0;

            for (int i = 0, max = listAdapter.getCount(); i < max; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            // One divider sits between each pair of items: 4 items of 60 px with 2 px dividers
            // give 240 + 6 = 246. Math.max keeps an empty adapter at 0 dividers.
            int dividerHeight = listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
            lParams.height = totalHeight + dividerHeight;

        }
        listView.setLayoutParams(lParams);
    }
}
