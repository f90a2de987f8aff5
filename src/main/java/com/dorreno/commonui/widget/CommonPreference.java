/*
 * Provides a settings row widget configured from XML attributes. The constructor reads title,
 * summary, type, icon and flags and inflates the chosen layout; onFinishInflate then finds the
 * child views and sets them up for the row type ("switch", "none", "triangle" or the default arrow
 * row). Clicks go through performClick: a listener set with setOnClickListener takes priority, and
 * otherwise a switch row toggles its checkbox and reports the new Boolean to the change listener.
 * A switch row can have dependents, whose enabled state follows its checkbox through setChecked.
 * Methods that touch child views need onFinishInflate to have run first.
 */
package com.dorreno.commonui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import f.d.res.AppDefaults;
import f.d.res.LayoutIds;
import com.android.IPM.R;
import f.d.res.ViewIds;

import java.util.HashSet;

public class CommonPreference extends LinearLayout {
    
    public interface OnPreferenceChangeListener {
        
        void onPreferenceChanged(CommonPreference preference, Object newValue);
    }
    
    protected View iconArea;
    protected View triangleIcon;
    protected ImageView arrowView;
    protected TextView titleView;
    protected TextView summaryView;
    protected CheckBox checkBox;
    protected ImageView iconView;
    protected ImageView detailIcon;
    protected TextView badgeView;
    protected TextView titleAltView;
    protected TextView summaryAltView;
    
    protected boolean enabled;
    protected int layoutRes;
    protected boolean noneMode;
    protected boolean triangleMode;
    protected boolean switchMode;
    private View.OnClickListener clickListener;
    protected CommonPreference.OnPreferenceChangeListener changeListener = null;
    protected String title = null;
    protected String summary = null;
    protected String value = null;
    protected String type = null;
    protected int iconRes;
    protected boolean showDetailIcon;
    private CommonPreference dependence;
    protected int iconColor;
    protected boolean showBadge;
    /**
     * Rows whose enabled state follows this row's checkbox; filled by setDependence only while
     * this row is in switch mode, and a HashSet ignores a second registration of the same row.
     */
    private HashSet<CommonPreference> dependents = new HashSet<CommonPreference>();
    private Resources resources = getResources();

    /**
     * The type string sets at most one of the three mode flags; any other value or none gives the
     * default arrow row. iconRes is -1 when no icon is given, and iconColor stays 0 (no tint)
     * unless a color resource id above 0 is given.
     */
    public CommonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonPreference);
        layoutRes = a.getResourceId(R.styleable.CommonPreference_layout, LayoutIds.preference);
        a.getString(R.styleable.CommonPreference_key);
        title = a.getString(R.styleable.CommonPreference_title);
        summary = a.getString(R.styleable.CommonPreference_summary);
        enabled = a.getBoolean(R.styleable.CommonPreference_enabled, true);
        type = a.getString(R.styleable.CommonPreference_type);
        switchMode = "switch".equals(type);
        triangleMode = "triangle".equals(type);
        noneMode = "none".equals(type);
        showBadge = a.getBoolean(R.styleable.CommonPreference_showBadge, false);
        iconRes = a.getResourceId(R.styleable.CommonPreference_icon, -1);
        int colorId = a.getResourceId(R.styleable.CommonPreference_iconColor, -1);
        if (colorId > 0) {
            iconColor = getResources().getColor(colorId);
        }
        a.recycle();
        
        LinearLayout.inflate(getContext(), layoutRes, this);
    }

    /**
     * Applies the enabled flag to the title and to each optional child; the null checks cover
     * layouts that lack these views. Clickable and focusable follow the flag too, so a disabled
     * row takes no clicks or focus.
     */
    private void updateEnabledState() {
        titleView.setEnabled(enabled);
        if (summaryView != null) {
            summaryView.setEnabled(enabled);
        }
        if (arrowView != null) {
            arrowView.setEnabled(enabled);
        }
        if (checkBox != null) {
            checkBox.setEnabled(enabled);
        }
        if (titleAltView != null) {
            titleAltView.setEnabled(enabled);
        }
        if (summaryAltView != null) {
            summaryAltView.setEnabled(enabled);
        }
        setClickable(enabled);
        setFocusable(enabled);
    }

    /**
     * False when the layout has no checkbox.
     */
    public boolean isChecked() {
        if (checkBox != null) {
            return checkBox.isChecked();
        }
        return false;
    }
    
    /**
     * Requires a badge view in the layout; onFinishInflate calls it only after checking for one.
     */
    public void setBadgeVisible(boolean visible) {
        badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public CharSequence getText() {
        return summaryView.getText();
    }
    
    public String getValue() {
        return value;
    }
    
    /**
     * Finds the child views and applies the attributes read in the constructor. The alternate
     * title and summary views get the same text as the main ones.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconArea = findViewById(ViewIds.iconArea);
        triangleIcon = findViewById(ViewIds.triangleIcon);
        arrowView = (ImageView) findViewById(ViewIds.arrow);
        titleView = (TextView) findViewById(ViewIds.title);
        iconView = (ImageView) findViewById(ViewIds.icon);
        detailIcon = (ImageView) findViewById(ViewIds.detailIcon);
        
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        
        titleAltView = (TextView) findViewById(ViewIds.titleAlt);
        if (titleAltView != null) {
            titleAltView.setText(title);
        }
        
        summaryView = (TextView) findViewById(ViewIds.summary);
        if (!TextUtils.isEmpty(summary)) {
            setSummary(summary);
        } else {
            summaryView.setVisibility(View.GONE);
        }
        
        summaryAltView = (TextView) findViewById(ViewIds.summaryAlt);
        if (summaryAltView != null) {
            summaryAltView.setText(summary);
        }
        
        checkBox = (CheckBox) findViewById(ViewIds.checkBox);
        if (switchMode) {
            //打开开关
            checkBox.setVisibility(View.VISIBLE);
            //隐藏右边的箭头
            arrowView.setVisibility(View.GONE);
            // Re-applies the checkbox's current state so that any dependents are enabled to match
            // it.
            setChecked(isChecked());
        } else if (noneMode) {
            checkBox.setVisibility(View.GONE);
            //隐藏右边的箭头
            arrowView.setVisibility(View.GONE);
        } else if (triangleMode) {
            //隐藏checkBox
            checkBox.setVisibility(View.GONE);
            //隐藏右边的箭头
            arrowView.setVisibility(View.GONE);
            //隐藏右边的ICON
            iconArea.setVisibility(View.GONE);
            //显示三角形Icon
            triangleIcon.setVisibility(View.VISIBLE);
        } else {
            // The detail icon appears only when showDetailIcon is set.
            if (showDetailIcon) {
                detailIcon.setVisibility(View.VISIBLE);
            }
            //隐藏开关
            checkBox.setVisibility(View.GONE);
            //显示箭头
            arrowView.setVisibility(View.VISIBLE);
        }
        
        // The -1 default for a missing icon fails this test, so the icon view stays in its layout
        // default state.
        if (iconRes > 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
            if (iconColor != 0) {
                iconView.setColorFilter(iconColor);
            }
        }
        
        badgeView = (TextView) findViewById(ViewIds.badge);
        if (badgeView != null) {
            setBadgeVisible(showBadge);
        }
        
        // setFocusable(true) comes before updateEnabledState so a disabled row ends up
        // unfocusable.
        setFocusable(true);
        // 相应按键不自动跳转到子控件
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        
        updateEnabledState();
        
        // The default background is applied only when none was set in XML.
        if (this.getBackground() == null) {
            this.setBackgroundResource(AppDefaults.preferenceBackground);
        }
    }

    @Override
    public boolean performClick() {
        if (!enabled) {
            return false;
        }
        this.getClass().getSimpleName();
        if (clickListener != null) {
            clickListener.onClick(this);
        } else if (switchMode) {
            boolean newValue = !isChecked();
            setChecked(newValue);
            if (changeListener != null) {
                changeListener.onPreferenceChanged(this, newValue);
            }
        }
        return true;
    }

    /**
     * Only when a checkbox exists is the state passed on: e.g. switch row A with dependents B and
     * C, after setChecked(false), has B and C disabled.
     */
    public void setChecked(boolean value) {
        if (checkBox != null) {
            checkBox.setChecked(value);
            //做依赖判断
            for (CommonPreference commonPreference : dependents) {
                commonPreference.setEnabled(value);
            }
        }
    }
    
    /**
     * A row cannot depend on itself. The dependence is stored in every other case, but this row
     * joins its dependents only when that row is in switch mode.
     */
    public void setDependence(CommonPreference dependence) {
        if (dependence == this) {
            //同一个情况下，不做处理
            return;
        }
        this.dependence = dependence;
        if (dependence != null) {
            if (dependence.switchMode) {
                //添加两个对象之间的依赖关系
                dependence.dependents.add(this);
            }
        }
    }
    
    /**
     * A resource id of 0 hides the detail icon.
     */
    public void setDetailIcon(int resId) {
        if (resId == 0) {
            detailIcon.setVisibility(View.GONE);
        } else {
            detailIcon.setVisibility(View.VISIBLE);
            detailIcon.setImageResource(resId);
        }
    }
    
    public void setDetailIcon(Drawable drawable) {
        if (drawable == null) {
            detailIcon.setVisibility(View.GONE);
        } else {
            detailIcon.setVisibility(View.VISIBLE);
            detailIcon.setImageDrawable(drawable);
        }
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateEnabledState();
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }
    
    public void setIndicator(int resId) {
        // Sets a drawable at the end side of the title text, leaving the other sides empty.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
    
    public void setName(int resId) {
        String name = resources.getString(resId);
        setName(name);
    }
    
    public void setName(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
    
    public void setOnPrefenceChangeListener(CommonPreference.OnPreferenceChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void setPressed(boolean pressed) {
        if (arrowView != null) {
            arrowView.setPressed(pressed);
        }
        super.setPressed(pressed);
    }

    /**
     * Always makes the summary visible, unlike the CharSequence overload, which hides it for null
     * or empty text.
     */
    public void setSummary(int resId) {
        if (summaryView != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(resId);
        }
        if (summaryAltView != null) {
            summaryAltView.setText(resId);
        }
    }
    
    public void setSummary(CharSequence text) {
        if (summaryView != null) {
            if (text != null && text.length() > 0) {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(text);
            } else {
                summaryView.setVisibility(View.GONE);
            }
        }
        if (summaryAltView != null) {
            summaryAltView.setText(text);
        }
    }
    
    public void setTitle(int resId) {
        resources.getString(resId);
    }

    public void setValue(int resId) {
        String value = resources.getString(resId);
        setValue(value);
    }

    /**
     * The value is shown as the summary text but does not change the summary's visibility, so a
     * summary hidden at inflate stays hidden.
     */
    public void setValue(String newValue) {
        value = newValue;
        summaryView.setText(value);
    }
}
