/*
 * A horizontal tab strip tied to a ViewPager. setTabs inflates one child per TabInfo with the id
 * index + 0xFFFF00; a click, focus or selectTab then goes through setCurrentTab, which restyles
 * the old and new tabs and moves the pager. onDraw paints a full-width underline and an indicator
 * one tab wide, shifted by scrollOffset, which callers feed from the pager's scroll position.
 * selectedTab is shared by selection, drawing and layout. setTabs must run before any tab is
 * selected, because setCurrentTab and onLayout use the pager it stores.
 */
package com.dorreno.commonui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StringUtils;
import f.d.res.LayoutIds;
import com.android.IPM.R;
import f.d.res.ViewIds;

import java.util.List;

public class TitleIndicator extends LinearLayout implements
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Stored by setTabs; setCurrentTab moves it, and onDraw and onLayout read its page margin.
     */
    private ViewPager viewPager;

    private Paint underlinePaint, indicatorPaint;

    private LayoutInflater inflater;

    /**
     * The pager's horizontal scroll in pixels, set by setScrollOffset; onDraw turns it into the
     * indicator's shift.
     */
    private int scrollOffset = 0;//滑动偏移量
    private int selectedTab = 0;//选中Tab
    private boolean changeOnClick = true;
    /**
     * Cached from tabs.size() in setTabs; onDraw divides by this, while getTabCount counts child
     * views.
     */
    private int tabCount = 0;
    private List<TabInfo> tabs;
    private boolean smoothScroll = true;

    // 定义Tab样式
    private float underlineHeight;//下划线高度
    private int normalTint, selectedTint;
    private float indicatorHeight;//指示器高度
    private ColorStateList normalTextColor, selectedTextColor;
    private float normalTextSize, selectedTextSize;
    private boolean indicatorOnTop;
    private Context context;
    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setOnFocusChangeListener(this);
        this.context=context;
        // With no attributes set, both line colors default to 0xFFFFC445 and the heights to 4 and
        // 10 pixels. A tint of 0 means no tint and a text size of 0 leaves the layout's size,
        // while selectedTextSize falls back to normalTextSize.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TitleIndicator);
        int underlineColor = typedArray.getColor(R.styleable.TitleIndicator_underlineColor,
                0xFFFFC445);
        int indicatorColor = typedArray.getColor(R.styleable.TitleIndicator_indicatorColor,
                0xFFFFC445);
        normalTint = typedArray.getColor(R.styleable.TitleIndicator_normalTint, 0);
        selectedTint = typedArray.getColor(R.styleable.TitleIndicator_selectedTint, 0);
        normalTextColor = typedArray.getColorStateList(R.styleable.TitleIndicator_textColor);
        selectedTextColor = typedArray.getColorStateList(R.styleable.TitleIndicator_selectedTextColor);
        normalTextSize = typedArray.getDimension(R.styleable.TitleIndicator_textSize, 0);
        selectedTextSize = typedArray.getDimension(R.styleable.TitleIndicator_selectedTextSize, normalTextSize);
        underlineHeight = typedArray.getDimension(R.styleable.TitleIndicator_underlineHeight, 4);
        indicatorHeight = typedArray.getDimension(R.styleable.TitleIndicator_indicatorHeight, 10);
        indicatorOnTop = typedArray.getBoolean(R.styleable.TitleIndicator_indicatorOnTop, false);
        initPaints(underlineHeight, underlineColor, indicatorHeight, indicatorColor);
        typedArray.recycle();
    }

    private int getTabIcon(int position) {
        // The TabInfo's getTitleResId value is used as the icon id; a position past the end of the
        // list, or a null list, gives 0, meaning no icon.
        return tabs != null && tabs.size() > position ? tabs.get(position).getTitleResId() : 0;
    }

    private String getTabTitle(int position) {
        String defaultTitle = "title " + position;
        // The tab text is the TabInfo's tag; past the end of the list it becomes "title " plus the
        // position, for example "title 3".
        return tabs != null && tabs.size() > position ? tabs.get(position).getTag() : defaultTitle;
    }

    private boolean hasTabDot(int position) {
        // The badge is shown from the TabInfo's added flag, and is hidden past the end of the
        // list.
        return tabs != null && tabs.size() > position ? tabs.get(position).added : false;
    }

    private void initPaints(float underlineHeight, int underlineColor, float indicatorHeight, int indicatorColor) {
        underlinePaint = new Paint();
        underlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        underlinePaint.setStrokeWidth(underlineHeight);
        underlinePaint.setColor(underlineColor);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        indicatorPaint.setStrokeWidth(indicatorHeight);
        indicatorPaint.setColor(indicatorColor);

        // The inflater is created here so that addTab, which needs it, works right after
        // construction.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The style is chosen from isSelected, so callers must call setSelected before this. The early
     * returns skip only the tint; the text size and color are already applied by then.
     */
    private void updateTabStyle(View tabView) {
        boolean selected = tabView.isSelected();
        TextView titleTv = (TextView) tabView.findViewById(ViewIds.tab_title);
        ImageView icon = (ImageView) tabView.findViewById(ViewIds.icon);
        if (selected) {
            if (selectedTextSize > 0)
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            if (selectedTextColor != null) {
                titleTv.setTextColor(selectedTextColor);
            }
            if (selectedTint == 0)
                return;
            Drawable drawable = icon.getDrawable();
            if (drawable == null)
                return;
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, selectedTint);
        } else {
            if (normalTextSize > 0)
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            if (normalTextColor != null) {
                titleTv.setTextColor(normalTextColor);
            }
            if (normalTint == 0)
                return;
            Drawable drawable = icon.getDrawable();
            if (drawable == null)
                return;
            androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, normalTint);
        }
    }

    protected void addTab(int index, String text, int iconId, boolean showDot) {
        // The view is inflated against this parent without attaching, so it gets LinearLayout
        // params that the gravity cast can change before addView.
        View view = inflater.inflate(LayoutIds.title_indicator_item, this, false);
        TextView textView = (TextView) view.findViewById(ViewIds.tab_title);
        ImageView imageView = (ImageView) view.findViewById(ViewIds.icon);
        // showDot toggles the tab_badge view, the same one setTabBadgeCount later fills with
        // counts; setTabDotVisible toggles tab_dot instead.
        View dotView = view.findViewById(ViewIds.tab_badge);

        // Blank text keeps whatever text the item layout already has.
        if (!StringUtils.isBlank(text)) {
            textView.setText(text);
        }
        if (iconId != 0) {
            imageView.setImageResource(iconId);
        }

        if (showDot) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }

        // Index 2 gives the id 0xFFFF02; onClick and getTabView undo this offset to map ids and
        // indexes.
        view.setId(index + 0xFFFF00);
        view.setOnClickListener(this);
        ((LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        addView(view);
        updateTabStyle(view);
    }

    public View getTabView(int position) {
        return this.findViewById(position + 0xFFFF00);
    }

    public void setTabs(int selectedTab, List<TabInfo> tabs, ViewPager pager) {
        // tabs must not be null, since its size is read directly.
        removeAllViews();
        this.viewPager = pager;
        this.tabs = tabs;
        this.tabCount = tabs.size();
        // selectedTab is reset to 0 so that setCurrentTab's lookup of the old tab hits an existing
        // child even when the new list is shorter. An out-of-range selectedTab argument then
        // leaves 0 recorded, no tab marked selected and the pager unmoved.
        this.selectedTab = 0;//重置选中页
        for (int i = 0; i < tabCount; i++) {
            addTab(i, getTabTitle(i), getTabIcon(i), hasTabDot(i));
        }

        setCurrentTab(selectedTab);
        invalidate();
    }

    public boolean getChangeOnClick() {
        return changeOnClick;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public int getTabCount() {
        // This counts child views, so it matches tabCount only while the strip holds just the tabs
        // added by setTabs.
        return getChildCount();
    }

    public void setScrollOffset(int scrollX) {
        this.scrollOffset = scrollX;
        invalidate();
    }

    public void selectTab(int index) {
        // Selecting the current index again is skipped here, so the pager is not reset;
        // setCurrentTab itself has no such check.
        if (selectedTab == index) return;
        setCurrentTab(index);
    }

    public void setTabBadgeCount(int index, int count) {
        View child = this.getChildAt(index);
        if (child == null) return;
        TextView tv = (TextView) child.findViewById(ViewIds.tab_badge);

        String showText = "";
        if (count > 0) {
            tv.setVisibility(View.VISIBLE);
            // Counts above 99 show an ellipsis, for example 150 shows "…"; 0 or less hides the
            // badge and clears its text. The tab_badge view must be a TextView for this cast.
            showText = count > 99 ? "…" : Integer.toString(count);
        } else {
            tv.setVisibility(View.GONE);
        }

        tv.setText(showText);
    }

    public void setTabDotVisible(int index, boolean visible) {
        View child = this.getChildAt(index);
        if (child == null) return;
        View view = child.findViewById(ViewIds.tab_dot);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // For a tab clicked with the id 0xFFFF01, this selects index 1.
        setCurrentTab(v.getId() - 0xFFFF00);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Strokes are centered on their y value, so each line sits half its height plus 1 pixel
        // from the edge. For example, with height 100 and a 4 px underline, y is 97 and the stroke
        // covers 95 to 99.
        float offsetlinY, offsetseY;
        if (indicatorOnTop) {
            offsetlinY = underlineHeight / 2 + 1;
            offsetseY = indicatorHeight / 2 + 1;
        } else {
            offsetlinY = getHeight() - underlineHeight / 2 - 1;
            offsetseY = getHeight() - indicatorHeight / 2 - 1;
        }


        canvas.drawLine(0, offsetlinY, getWidth(),
                offsetlinY, underlinePaint);

        int currentTabwidth, requstScroll;
        float scrollShift;
        if (tabCount != 0) {
            // For example, width 300, 3 tabs, margin 0 and selectedTab 1 give a tab width of 100;
            // a scrollOffset of 300 gives a shift of 0 and an indicator from 100 to 200, and
            // halfway to tab 2 (450) the shift is 50, giving 150 to 250. One pager page is taken
            // to be this view's width plus the page margin.
            currentTabwidth = getWidth() / tabCount;
            int marginoffset = (getWidth() + viewPager.getPageMargin());
            requstScroll = selectedTab * marginoffset;
            // Page scroll relative to the selected page, scaled to one tab's width
            scrollShift = (scrollOffset - requstScroll) * 1.0F / tabCount;
        } else {
            // With no tabs, the indicator spans the full width and moves by the raw offset.
            currentTabwidth = getWidth();
            scrollShift = scrollOffset;
        }
        float startx = selectedTab * currentTabwidth + 0 + scrollShift;
        float toX = (selectedTab + 1) * currentTabwidth - 0 + scrollShift;
        canvas.drawLine(startx, offsetseY, toX,
                offsetseY, indicatorPaint);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus arriving on the strip is handed to the selected tab's view; when v is one of the
        // tab views, that tab is selected, which moves the pager.
        if (v==this&&hasFocus){
            if (getTabCount()>0){
                getChildAt(selectedTab).requestFocus();
                return;
            }
        }
        if (hasFocus){
            int count=getTabCount();
            for (int i=0;i<count;i++){
                if (getChildAt(i)==v){
                    setCurrentTab(i);
                    return;
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // If a nonzero tab is selected before any scroll is reported, the offset is set to that
        // page's scroll position, so onDraw's shift is 0 and the indicator sits under the tab. For
        // example, width 300, margin 0 and selectedTab 2 give 600.
        if (scrollOffset == 0 && selectedTab != 0) {
            scrollOffset = (getWidth() + viewPager.getPageMargin()) * selectedTab;
        }
    }

    public void setChangeOnClick(boolean changeOnClick) {
        this.changeOnClick = changeOnClick;
    }

    public void setCurrentTab(int index) {
        // Out-of-range indexes are ignored, including every index while there are no tabs.
        if (index < 0 || index >= getTabCount())
            return;
        // This relies on selectedTab still naming an existing child, which setTabs ensures by
        // resetting it to 0.
        final View oldTab = getChildAt(selectedTab);
        oldTab.setSelected(false);
        updateTabStyle(oldTab);

        selectedTab = index;
        View view = getChildAt(index);
        view.setSelected(true);
        updateTabStyle(view);

        // The pager is moved on every selection, animated or not according to smoothScroll.
        viewPager.setCurrentItem(selectedTab, smoothScroll);
        invalidate();
    }

    public void setDisplayedPage(int index) {
        // Only the index is recorded: no tab is restyled, the pager is not moved and nothing is
        // redrawn until another call does so.
        selectedTab = index;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

}
