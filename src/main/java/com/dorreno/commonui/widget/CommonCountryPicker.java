/*
 * A single wheel lets the user pick a country from the names CountryLoader supplies.
 * onFinishInflate loads the list, shows it and selects the first entry, and each wheel change
 * updates country and notifies the listener. setValue and selectCountryByName map loose text to a
 * list entry by substring matching and move the wheel. Before inflation finishes, setValue only
 * stores the raw text.
 */
package com.dorreno.commonui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.util.CountryLoader;
import com.dorreno.commonui.widget.wheelView.OnWheelChangedListener;
import com.dorreno.commonui.widget.wheelView.WheelView;
import com.dorreno.commonui.widget.wheelView.adapter.HighlightArrayAdapter;
import f.d.res.AppStrings;
import f.d.res.LayoutIds;
import f.d.res.ViewIds;

public class CommonCountryPicker extends LinearLayout {

    // ****************
    // 数据部分
    // ****************
    protected String[] countries;// 国家列表，与countryWheel的滚轮的项数相同
    protected String country;// 当前国家
    protected Context context;

    protected OnCountryChangedListener changedListener;

    // ****************
    // UI部分
    // ****************
    protected WheelView countryWheel; // 国家Wheel

    /**
     * view constructor
     *
     * @param context
     * @param attrs
     */
    public CommonCountryPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(HORIZONTAL);

        LinearLayout.inflate(getContext(), LayoutIds.country_picker, this);
        this.context = context;
    }

    public boolean isCountryUnset() {
        // True only when the current country equals the unset placeholder from the resources.
        return getResources().getString(AppStrings.unset_value).equals(country);
    }

    /**
     * 根据国家名选中
     * @param countryName 完整名称或只名称头部
     */
    public void selectCountryByName(String countryName) {
        // Picks the first entry that contains the query, so a leading part of a name is enough;
        // with no match, the last entry is used. The exact entry is then passed to setValue to
        // move the wheel.
        if (!TextUtils.isEmpty(countryName) && countries != null && countries.length > 0) {
            int selectedIndex = countries.length - 1;
            for (int i = 0; i < countries.length; i++) {
                if (countries[i].contains(countryName)) {
                    selectedIndex = i;
                    break;
                }
            }
            setValue(countries[selectedIndex]);
        }
    }

    public String getValue() {
        return country == null ? "" : country;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countryWheel = findViewById(ViewIds.country_wheel);
        countryWheel.setCyclic(true);
        // 添加change事件
        countryWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue indexes countries directly, because the adapter is built from that same
                // array.
                country = countries[newValue];
                if (changedListener != null) {
                	changedListener.onChanged(country);
                }
            }
        });

        // 设置countryWheel适配器
        countries = new CountryLoader(context).getCountryNames();
        // A null or empty list leaves the wheel without an adapter, and country stays null, which
        // getValue reports as "".
        if (countries != null && countries.length > 0) {
            country = countries[0];
            countryWheel.setViewAdapter(new HighlightArrayAdapter(context, countries, -1));
            countryWheel.setCurrentItem(0);
        }
    }

    public void setOnChangedListener(OnCountryChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * 设置当前值
     * @param value 必须等于或包含其中一个国家名
     */
    public void setValue(String value) {
        // Without a loaded list, the raw value is kept as it is.
        this.country = value;
        if (countries != null && countries.length > 0) {
            int selectedIndex = 0;
            if (!TextUtils.isEmpty(this.country)) {
                selectedIndex = countries.length - 1;
                int matchedLength = 0;
                for(int i = 0; i < countries.length; i++) {
                    // The longest entry contained in the value wins: for "Equatorial Guinea", both
                    // "Guinea" and "Equatorial Guinea" match, and the longer one is chosen. With
                    // no match, the last entry is used; an empty value picks index 0.
                    if (this.country.contains(countries[i]) && countries[i].length() > matchedLength) {
                        selectedIndex = i;
                        matchedLength = countries[i].length();
                    }
                }
            }
            this.country = countries[selectedIndex];
            this.countryWheel.setCurrentItem(selectedIndex);
        }
    }

    public interface OnCountryChangedListener {

        // 国家变化
        void onChanged(String country);
    }
}
