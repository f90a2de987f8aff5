/*
 * Builds wheel item views that show text. getItemView creates or reuses a view, finds its TextView
 * through textViewResourceId and fills it from the subclass's getItemText, and updateItemState
 * colours it as selected or normal before calling the configureItemView hook. itemsWidth picks the
 * view: -1 builds a plain TextView styled by configureTextView, 0 builds nothing, and any other
 * value is inflated as a layout resource. Empty slots go through getEmptyView with itemResourceId,
 * which the constructors leave at 0.
 */
package com.dorreno.commonui.widget.wheelView.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.ScreenMetrics;

/**
 * 基于文本的滚轮视图适配器的抽象基类。
 * 滚轮中的每个Item都是一个具有给定格式的文本。
 *
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    // Text settings
    private int textColorNormal = 0xFF888888;
    private int textColorSelected = 0xFF323232;

    /**
     * Read only by configureTextView, so setTextSize affects views styled after the call;
     * TextView.setTextSize treats the value as scaled pixels.
     */
    private int textSize = 24;

    // 条目布局资源ID，-1 表示使用默认TextView，0 表示不创建
    private int itemsWidth;

    // 条目中TextView的资源ID，0 表示条目本身就是TextView
    protected int textViewResourceId;

    // 空条目布局资源ID
    protected int itemResourceId;

    //  Context.
	protected Context context;

	//  Layout inflater.
	protected LayoutInflater inflater;

    /**
     *  构造程序。适配器将从给定的文本值生成文本视图。
     *
     * @param context 上下文
     */
    protected AbstractWheelTextAdapter(Context context) {
        // The defaults, -1 and then 0, build a plain TextView per item and treat that view itself
        // as the text view.
        this(context, -1);
    }

    /**
     *  构造程序。适配器将由给定的文本值生成文本视图。
     *
     * @param context 上下文
     * @param itemSize 条目布局资源ID，-1 表示使用默认TextView
     */
    protected AbstractWheelTextAdapter(Context context, int itemSize) {
        this(context, itemSize, 0);
    }

    /**
     *  建构子
     *
     * @param context the context
     * @param itemSize 条目布局资源ID，-1 表示使用默认TextView
     * @param textResId  text view 资源ID
     */
    protected AbstractWheelTextAdapter(Context context, int itemSize, int textResId) {
        this.context = context;
        itemsWidth = itemSize;
        textViewResourceId = textResId;
        // The inflater is used only when itemSize is a layout resource.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Gets text view for Item.
     *
     * @param itemsView item view
     * @param textViewResourceId 条目中TextView的资源id
     *
     * @return the text view
     */
    private TextView getTextView(View itemsView, int textViewResourceId) {
        try {
            // With id 0 the item view must itself be a TextView; with a non-zero id the child with
            // that id is cast, and a child that is not a TextView raises IllegalStateException.
            // With id 0 and a view that is not a TextView, null comes back and callers skip the
            // text work.
            if (textViewResourceId == 0 && itemsView instanceof TextView) {
                return (TextView) itemsView;
            } else if (textViewResourceId != 0) {
                return (TextView) itemsView.findViewById(textViewResourceId);
            }
        } catch (ClassCastException e) {
        	throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }

        return null;
    }

	/**
	 * 创建一个新item视图并返回它
	 *
	 * @param itemSize 布局资源ID，-1 创建默认TextView，0 不创建
	 * @param parent 父视图，其他视图将添加到该视图
	 * @return item视图
	 */
	private View createItemView(int itemSize, ViewGroup parent) {
		View view;

		if (itemSize == -1) {
			view =  new TextView(context);
		} else if (itemSize == 0) {
			view =  null;
		} else {
			view = inflater.inflate(itemSize, parent, false);
		}

		return view;
	}

    @Override
    public View getItemView(int index, View itemsView, ViewGroup parent) {
        // Indexes outside 0 to count-1 return null without touching the view; with 5 items, index
        // 5 gives null.
        if (index >= 0 && index < getItemsCount()) {
            if (itemsView == null) {
                // A reused view is kept as it is; only a missing one is created from itemsWidth.
                itemsView = createItemView(itemsWidth, parent);
            }

			TextView textView;
            if ((textView = getTextView(itemsView, textViewResourceId)) != null) {
				CharSequence text = getItemText(index);
				// Null text is shown as an empty string, so a reused view does not keep its old
				// value.
				textView.setText(text == null ? "" : text);

                // Only the default TextView is styled; inflated layouts keep their own styling.
                // Styling runs on every bind, so a reused view picks up a changed text size.
                if (itemsWidth == -1) {
                    configureTextView(textView);
                }
            }

            return itemsView;
        }

        return null;
    }

    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView(itemResourceId, parent);
        }

        // Empty views are styled only when itemResourceId is -1; with 0, createItemView returns
        // null and that null is returned.
        if (itemResourceId == -1 && convertView instanceof TextView) {
            configureTextView((TextView)convertView);
        }

        return convertView;
    }

    /**
     * 配置文本视图。此方法仅在使用默认TextView时调用
     *
     * @param view 要配置的文本视图
     */
    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setLines(1);
		view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		// Padding of 3 dp on each side, converted to pixels for the screen density.
		final int dp3 = ScreenMetrics.dpToPx(3.0F);
		view.setPadding(dp3,dp3,dp3,dp3);

    }

    /**
     *  获取Item文本
     *
     * @param index 条目索引
     * @return item文本或空
     */
    protected abstract CharSequence getItemText(int index);

	/**
	 * 配置可见条目状态。可以在子类中重写。
	 *
	 * @param index 条目索引
	 * @param itemView 条目view
	 * @param current 条目是否为中间项
	 */
	protected void configureItemView(int index, TextView itemView, boolean current) {}

    @Override
    public void updateItemState(int index, View convertView, boolean current) {
        TextView textView = getTextView(convertView, textViewResourceId);
		if (textView != null) {
			// Colour follows whether the item is current; the hook runs afterwards, so a subclass
			// may replace the colour.
			int textColor = current ? textColorSelected : textColorNormal;
			textView.setTextColor(textColor);
			configureItemView(index, textView, current);
		}
    }

	/** 设置文字大小 **/
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
