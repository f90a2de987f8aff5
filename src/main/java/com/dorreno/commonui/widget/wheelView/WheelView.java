package com.dorreno.commonui.widget.wheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorreno.commonui.widget.wheelView.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图: 竖直排列当前项上下各两项，拖动或甩动时当前项随之变化，停下时对齐到最近的一项。
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private int scrollingOffset;
    private final WheelScroller scroller;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final WheelScroller.ScrollListener scrollListener = new WheelScroller.ScrollListener() {
        @Override
        public void onScrollStart() {
        }

        @Override
        public void onScrollStop() {
        }

        @Override
        public void onScrollFinished() {
            // 停下时对齐到最近的一项
            int itemHeight = getItemHeight();
            int target = 0;
            if (Math.abs(scrollingOffset) > itemHeight / 2) {
                target = scrollingOffset > 0 ? itemHeight : -itemHeight;
            }
            if (scrollingOffset != target) {
                scroller.startScroll(scrollingOffset - target, 0);
            }
        }

        @Override
        public void onScrolled(int scrolledDistance) {
            doScroll(scrolledDistance);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        scroller = new WheelScroller(context, scrollListener);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        scrollingOffset = 0;
        rebuildItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the items goes to the nearest end, so a day past the end of a shorter
     * month becomes its last day. The listeners hear of every change.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemHeight() {
        View middle = getChildAt(VISIBLE_ITEMS / 2);
        int height = middle == null ? 0 : middle.getHeight();
        return height > 0 ? height : Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    /**
     * A positive distance moves the items down, so earlier items come to the middle.
     */
    private void doScroll(int distance) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += distance;
        int itemHeight = getItemHeight();
        int steps = scrollingOffset / itemHeight;
        int target = currentItem - steps;
        if (cyclic) {
            target = ((target % count) + count) % count;
        } else {
            if (target < 0) {
                steps = currentItem;
                target = 0;
            } else if (target >= count) {
                steps = currentItem - count + 1;
                target = count - 1;
            }
        }
        if (steps != 0) {
            scrollingOffset -= steps * itemHeight;
            setCurrentItem(target);
        }
        if (!cyclic && ((currentItem == 0 && scrollingOffset > 0) || (currentItem == count - 1 && scrollingOffset < 0))) {
            scrollingOffset = 0;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(scrollingOffset);
        }
    }

    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            int index = i;
            if (cyclic && count > 0) {
                index = ((i % count) + count) % count;
            }
            View view;
            if (index >= 0 && index < count) {
                view = viewAdapter.getItemView(index, null, this);
                viewAdapter.updateItemState(index, view, i == currentItem);
            } else {
                view = viewAdapter.getEmptyView(null, this);
            }
            if (view == null) {
                view = new View(getContext());
            }
            view.setTranslationY(scrollingOffset);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }
}
