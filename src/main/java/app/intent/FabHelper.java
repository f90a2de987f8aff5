/*
 * Configures floating action buttons and a floating action menu. It fills in a button's label,
 * icon and click handler, toggles the menu when its main button is clicked, hides or shows the
 * menu button as a ListView scrolls, and reveals the menu button with a short delayed animation.
 * Each static method acts only on the views passed in.
 */
package app.intent;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.floatingactionbutton.FloatingActionButton;
import com.dorreno.commonui.widget.floatingactionbutton.FloatingActionMenu;

/**
 * 浮动按钮帮助类
 */
public class FabHelper {
    public static void configureFab(Context context, FloatingActionButton fab, int labelResId, int iconResId,
                                    View.OnClickListener listener) {
        // The label is resolved from string resources; the button is then forced VISIBLE, so it
        // can stay hidden in the layout until configured.
        String label = context.getString(labelResId);
        fab.setLabelText(label);
        fab.setImageResource(iconResId);
        fab.setOnClickListener(listener);
        fab.setVisibility(View.VISIBLE);
    }

    /**
     * 设置点击菜单按钮时的处理
     */
    public static void attachMenuToggle(final FloatingActionMenu menu) {
        menu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true asks for an animated open or close.
                menu.toggle(true);
            }
        });
    }

    /**
     * Replaces the ListView's single scroll listener. It compares the first visible position with
     * the previous one: 3 then 5 hides the button, 5 then 2 shows it, and an unchanged position
     * does nothing. The previous position starts at 0.
     */
    public static void attachMenuScrollHide(final FloatingActionMenu menu, ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > lastFirstVisibleItem) {
                    menu.hideMenuButton(true);
                } else if (firstVisibleItem < lastFirstVisibleItem) {
                    menu.showMenuButton(true);
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * 初始化菜单显示
     */
    public static void showMenuInitially(final FloatingActionMenu menu) {
        menu.setClosedOnTouchOutside(true);
        // Hidden without animation first, so the posted call 300 ms later can animate the button
        // in. The menu itself is made visible at once, below, while its button is still hidden.
        menu.hideMenuButton(false);

        ToastHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                menu.showMenuButton(true);
            }
        }, 300);
        menu.setVisibility(View.VISIBLE);
    }
}
