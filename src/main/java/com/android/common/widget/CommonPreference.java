/*
 * Builds a list row with a name, an optional summary and icon, and a right-side style picked by an
 * attribute: a checkbox toggle, no indicator, a separate triangle panel, or the default
 * more-arrow. The constructor reads the attributes and inflates the layout. onFinishInflate then
 * finds the child views, applies the style and calls refreshEnabledState, which pushes the enabled
 * flag to each child that exists. Clicks go through performClick, which prefers the registered
 * click listener and otherwise flips the toggle. setChecked also enables or disables the rows in
 * the dependents set.
 */
package com.android.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.IPM.StyleableIds;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 常用的列表项：列表项包括名称和内容，可设置三种风格，即普通、开关、详情三角（三种风格只能设置一种）。
 * 
 * @ClassName: CommonPreference
 */
public class CommonPreference extends LinearLayout {
	// 普通风格的面板
	protected View normalPanel;
	// 带三角的面板
	protected View trianglePanel;
	// 右侧小三角
	protected ImageView moreIcon;
	// 名称
	protected TextView nameView;
	/**
	 * Views inside the triangle panel; they are null when the layout has none, so every use checks
	 * for null.
	 */
	protected TextView triangleNameView;
	// 内容
	protected TextView summaryView;
	protected TextView triangleSummaryView;
	// 开关风格的开关
	protected CheckBox toggleBox;
	// 图标
	protected ImageView iconView;
	// 详情图标，仅在普通风格时有效
	protected ImageView detailIconView;
	/**
	 * Read when onFinishInflate applies the default style. Nothing shown sets it, so it stays
	 * false unless a subclass assigns it before inflation.
	 */
	protected boolean showDetailIcon;
	// “最新”提示
	protected View newTipView;

	// 点击事件
	private OnClickListener clickListener;
	// 开关变化回调
	protected OnToggleListener toggleListener = null;
	// 属性
	protected boolean enabled;
	protected String title = null;
	protected String nameText = null;
	protected String summaryText = null;
	/**
	 * Holds the last value given to setSummaryText; summaryText is only the initial summary from
	 * the attributes.
	 */
	protected String currentSummary = null;
	/**
	 * Any value other than switch, triangle or none, including a missing one, selects the default
	 * arrow style.
	 */
	protected String style = null;
	// 开关风格
	protected boolean switchStyle;
	// 带三角风格
	protected boolean triangleStyle;
	// 普通，无详情三角
	protected boolean noneStyle;
	// 是否显示最新提示
	protected boolean showNewTip;
	// 图标
	protected int iconResId;
	// 依赖项
	private HashSet<CommonPreference> dependents = new HashSet<CommonPreference>();
	// 布局ID
	protected int layoutId;
	// Res
	private Resources resources = getResources();

	public CommonPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(HORIZONTAL);

		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.CommonPreference);

		// onPreInflate runs before the layout attribute is read, so a subclass can set layoutId
		// there; any non-zero value overrides the attribute.
		onPreInflate();

		if (layoutId == 0) {
			layoutId = a.getResourceId(1, R.layout.common_preference);
		}

		// Styleable indices: 0 title, 2 name, 3 summary, 4 enabled (default true), 5 style, 6 new
		// tip (default false), 7 icon (default -1, meaning none); index 1 was read above as the
		// layout.
		title = a.getString(0);
		nameText = a.getString(2);
		summaryText = a.getString(3);
		enabled = a.getBoolean(4, true);
		style = a.getString(5);
		switchStyle = "switch".equals(style);
		triangleStyle = "triangle".equals(style);
		noneStyle = "none".equals(style);
		showNewTip = a.getBoolean(6, false);
		iconResId = a.getResourceId(7, -1);

		a.recycle();

		inflate(getContext(), layoutId, this);
	}

	private void refreshEnabledState() {
		// nameView must exist; the other children are optional and null-checked. Clickable and
		// focusable follow the flag, so a disabled row is not clickable.
		nameView.setEnabled(enabled);
		if (summaryView != null) {
			summaryView.setEnabled(enabled);
		}
		if (moreIcon != null) {
			moreIcon.setEnabled(enabled);
		}
		if (toggleBox != null) {
			toggleBox.setEnabled(enabled);
		}
		if (triangleNameView != null) {
			triangleNameView.setEnabled(enabled);
		}
		if (triangleSummaryView != null) {
			triangleSummaryView.setEnabled(enabled);
		}
		setClickable(enabled);
		setFocusable(enabled);
	}

	protected void onPreInflate() {
	}

	public void setOnToggleListener(OnToggleListener listener) {
		toggleListener = listener;
	}

	/**
	 * 设置内容
	 * 
	 * @param summary
	 */
	public void setSummary(CharSequence summary) {
		if (summaryView != null) {
			// A null or empty summary hides the normal summary view, while the triangle view just
			// receives the text.
			if (summary == null || summary.length() <= 0) {
				summaryView.setVisibility(View.GONE);
			} else {
				summaryView.setVisibility(View.VISIBLE);
				summaryView.setText(summary);
			}
		}
		if (triangleSummaryView != null) {
			triangleSummaryView.setText(summary);
		}
	}

	public void setSummaryText(String text) {
		// Unlike setSummary, this leaves visibility as it is, so a summary view hidden at inflate
		// stays hidden.
		currentSummary = text;
		summaryView.setText(text);
	}

	public void setNewTipVisible(boolean visible) {
		newTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setName(CharSequence name) {
		nameView.setText(name);
	}

	/**
	 * 是否被选中
	 * 
	 * @return
	 */
	public boolean isChecked() {
		if (toggleBox != null) {
			return toggleBox.isChecked();
		}

		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		normalPanel = findViewById(R.id.normal_panel);
		trianglePanel = findViewById(R.id.triangle_panel);
		moreIcon = (ImageView) findViewById(R.id.more);
		nameView = (TextView) findViewById(R.id.name);
		iconView = (ImageView) findViewById(R.id.icon);
		detailIconView = (ImageView) findViewById(R.id.detail_icon);
		// Without a name attribute, the name view keeps its layout text and visibility.
		if (nameText != null) {
			nameView.setText(nameText);
			nameView.setVisibility(View.VISIBLE);
		}
		triangleNameView = (TextView) findViewById(R.id.triangle_name);
		if (triangleNameView != null) {
			triangleNameView.setText(nameText);
		}

		summaryView = (TextView) findViewById(R.id.summary);
		if (!TextUtils.isEmpty(summaryText)) {
			setSummary(summaryText);
		} else {
			summaryView.setVisibility(View.GONE);
		}
		triangleSummaryView = (TextView) findViewById(R.id.triangle_summary);
		if (triangleSummaryView != null) {
			triangleSummaryView.setText(summaryText);
		}

		toggleBox = (CheckBox) findViewById(R.id.toggle);
		if (switchStyle) {
			toggleBox.setVisibility(View.VISIBLE);
			moreIcon.setVisibility(View.GONE);
			// Re-applies the checkbox's current state so that the dependent rows match it.
			setChecked(isChecked());
		} else if (noneStyle) {
			toggleBox.setVisibility(View.GONE);
			moreIcon.setVisibility(View.GONE);
		} else if (triangleStyle) {
			toggleBox.setVisibility(View.GONE);
			moreIcon.setVisibility(View.GONE);
			normalPanel.setVisibility(View.GONE);
			trianglePanel.setVisibility(View.VISIBLE);
		} else {
			if (showDetailIcon) {
				detailIconView.setVisibility(View.VISIBLE);
				toggleBox.setVisibility(View.GONE);
				moreIcon.setVisibility(View.VISIBLE);
			} else {
				toggleBox.setVisibility(View.GONE);
				moreIcon.setVisibility(View.VISIBLE);
			}
		}

		// iconResId stays -1 without the attribute, so the icon view keeps its layout visibility.
		if (iconResId > 0) {
			iconView.setImageResource(iconResId);
			iconView.setVisibility(View.VISIBLE);
		}

		newTipView = findViewById(R.id.new_tip);
		if (newTipView != null) {
			setNewTipVisible(showNewTip);
		}

		setFocusable(true);
		// Blocking descendant focus lets the whole row take focus as a single item.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

		// Must run after all child views are found, since it reads them.
		refreshEnabledState();

		// A background set in XML is kept; only rows without one get the default list background.
		if (getBackground() == null) {
			setBackgroundResource(R.drawable.list_item_bg);
		}
	}

	@Override
	public boolean performClick() {
		// Disabled rows do nothing and return false. A registered click listener replaces the
		// built-in toggle, so a switch row with a listener is not flipped.
		if (enabled) {
			Log.d(getClass().getSimpleName(), "doClick");

			// 先调用clickListener
			if (clickListener != null) {
				clickListener.onClick(this);
			}
			// 设置组件值
			else if (switchStyle) {
				boolean checked = !isChecked();
				setChecked(checked);
				if (toggleListener != null) {
					toggleListener.onToggled(this, checked);
				}
			}
			
			return true;
		}
		return false;
	}

	public void setChecked(boolean checked) {
		if (toggleBox != null) {
			toggleBox.setChecked(checked);
			// Each dependent row is enabled when checked and disabled when unchecked; nothing
			// happens when the layout has no toggle view.
			Iterator<CommonPreference> iterator = dependents.iterator();
			CommonPreference dependent;
			while (iterator.hasNext()) {
				dependent = iterator.next();
				dependent.setEnabled(checked);
			}
		}
	}

	public void setDetailIcon(int resId) {
		// A zero or negative id hides the detail icon.
		if (resId <= 0) {
			detailIconView.setVisibility(GONE);
		} else {
			detailIconView.setVisibility(VISIBLE);
			detailIconView.setImageResource(resId);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		refreshEnabledState();
	}

	public void setIcon(int resId) {
		iconView.setImageResource(resId);
		iconView.setVisibility(View.VISIBLE);
	}

	public void setIndicator(int resId) {
		nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
	}

	public void setName(int resId) {
		setName(resources.getString(resId));
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The listener is stored rather than passed to the base class, so it is only called from
		// performClick, and only while the row is enabled.
		clickListener = listener;
	}

	@Override
	public void setPressed(boolean pressed) {
		// Keeps the arrow's pressed look in step with the row.
		if (moreIcon != null) {
			moreIcon.setPressed(pressed);
		}
		super.setPressed(pressed);
	}

	public void setSummary(int resId) {
		if (summaryView != null) {
			// Unlike the CharSequence overload, this always makes the summary view visible.
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(resId);
		}
		if (triangleSummaryView != null) {
			triangleSummaryView.setText(resId);
		}
	}

	public void setTitle(int resId) {
		title = resources.getString(resId);
	}

	public void setValue(int resId) {
		setSummaryText(resources.getString(resId));
	}
}
