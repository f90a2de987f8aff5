/*
 * Two side-by-side wheels let the user pick a province and then a city of that province, with both
 * lists supplied by CityDataLoader. onFinishInflate finds the wheels, attaches change listeners
 * and fills the province wheel with the first province chosen. Any province change clears the city
 * and reloads the city wheel through updateCityWheel. The cities array is always replaced together
 * with the city adapter, so wheel indexes from the listeners point straight into it. The selection
 * setters take loose names and resolve them to list entries by substring matching before moving
 * the wheels.
 */
package com.dorreno.commonui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.util.CityDataLoader;
import com.dorreno.commonui.widget.wheelView.WheelView;
import com.dorreno.commonui.widget.wheelView.adapter.HighlightArrayAdapter;
import f.d.res.AppStrings;
import f.d.res.LayoutIds;
import f.d.res.ViewIds;

public class CommonCityPicker extends LinearLayout {

    // ****************
    // 数据部分
    // ****************
    protected String[] cities;// 当前显示的城市列表，与cityWheel的滚轮的项数相同
    protected String city;// 当前城市
    protected String province;// 当前省份
    protected String[] provinces; // 省份列表数组
    private CityDataLoader dataSource;
    protected Context context;

    protected OnCityChangedListener changedListener;

    // ****************
    // UI部分
    // ****************
    protected WheelView provinceWheel; // 省份Wheel
    protected WheelView cityWheel; // 城市Wheel

    /**
     * view constructor
     * 
     * @param context
     * @param attrs
     */
    public CommonCityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(HORIZONTAL);

        LinearLayout.inflate(getContext(), LayoutIds.city_picker, this);
        this.context = context;
        dataSource = new CityDataLoader(context);
    }

    /**
     * 更新city滚轮数据
     */
    private void updateCityWheel() {
        // The stored city is matched to the first entry it contains: "Xcity District" picks entry
        // "Xcity". A non-empty city with no match falls back to the last entry, and an empty city
        // picks index 0. The chosen entry then replaces the stored city.
        cities = dataSource.getCitiesByProvince(province);
        // 如果cities不为空，则显示它们，反之清空显示的内容
        if (cities != null && cities.length > 0) {
            int selectedIndex = 0;
            if (!TextUtils.isEmpty(city)) {
                selectedIndex = cities.length - 1;
                for(int i = 0; i < cities.length; i++) {
                    if (city.contains(cities[i])) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            city = cities[selectedIndex];
        	cityWheel.setViewAdapter(new HighlightArrayAdapter(context, cities, -1));
            cityWheel.setCurrentItem(selectedIndex);
        } else {
        	// With no cities the wheel is emptied but city keeps its previous value; after a
        	// province change it stays null, which getCity reports as "".
        	cityWheel.setViewAdapter(null);
        }
    }

    public boolean isCityUnset() {
        // True only when the current city equals the unset placeholder from the resources.
        return getResources().getString(AppStrings.unset_value).equals(city);
    }

    public boolean isProvinceUnset() {
        return getResources().getString(AppStrings.unset_value).equals(province);
    }

    /**
     * 根据城市名选中
     * @param cityName 完整名称或只名称头部
     */
    public void selectCityByName(String cityName) {
        // Matching here runs the other way from setSelection: a list entry must contain the query,
        // so a head such as "Nan" finds the first province or city containing it. A province hit
        // selects that province with city index 0. With no hit at all, the last province is
        // chosen.
        if (!TextUtils.isEmpty(cityName) && provinces != null && provinces.length > 0) {
            int provinceSelect = provinces.length - 1;
            int selectedIndex = 0;
            for (int i = 0; i < provinces.length; i++) {
                if (provinces[i].contains(cityName)) {
                    provinceSelect = i;
                    selectedIndex = 0;
                    cities = dataSource.getCitiesByProvince(provinces[i]);
                    break;
                }
                cities = dataSource.getCitiesByProvince(provinces[i]);
                if (cities != null && cities.length > 0) {
                    selectedIndex = cities.length - 1;
                    boolean catched = false;
                    for (int j = 0; j < cities.length; j++) {
                        if (cities[j].contains(cityName)) {
                            provinceSelect = i;
                            selectedIndex = j;
                            catched = true;
                            break;
                        }
                    }
                    if (catched) {
                        break;
                    }
                }
            }
            // cities now holds the list of the chosen province, or of the last one scanned.
            // setSelection resolves the city again through updateCityWheel.
            if (cities == null) {
                setValue(provinces[provinceSelect]);
            } else {
                setSelection(provinces[provinceSelect], cities[selectedIndex]);
            }
        }
    }

    /**
     * 设置选中的城市
     * 必须等于或包含其中一个省市名
     *
     * @param provinceName
     * @param cityName
     */
    public void setSelection(String provinceName, String cityName) {
        // The province is resolved to the first entry that the given name contains, falling back
        // to the last entry, or to index 0 when the name is empty. If provinces are not loaded
        // yet, only the raw name is stored.
        province = provinceName;
        if (provinces != null && provinces.length > 0) {
            int provinceSelect = 0;
            if (!TextUtils.isEmpty(this.province)) {
                provinceSelect = provinces.length - 1;
                for (int i = 0; i < provinces.length; i++) {
                    if (this.province.contains(provinces[i])) {
                        provinceSelect = i;
                        break;
                    }
                }
            }
            this.province = provinces[provinceSelect];
            this.provinceWheel.setCurrentItem(provinceSelect);

            // city is assigned only after the province wheel has moved, and updateCityWheel then
            // resolves it against the new province's list.
            this.city = cityName;
            // 若cityName为空，从传入province中去除已匹配的省份名作为城市
            if (this.city == null && !TextUtils.isEmpty(provinceName)) {
                // A combined value such as "ProvAXcity", with no separate city name, leaves
                // "Xcity" once the matched province "ProvA" is removed. replaceFirst treats the
                // province name as a regular expression.
                this.city = provinceName.replaceFirst(this.province, "");
            }

            updateCityWheel();
        }
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getProv() {
        return province == null ? "" : province;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        provinceWheel = (WheelView) findViewById(ViewIds.province_wheel);
        cityWheel = (WheelView) findViewById(ViewIds.city_wheel);
        // Only the province wheel wraps around; the city wheel keeps its default.
        provinceWheel.setCyclic(true);
        provinceWheel.addChangingListener(new com.dorreno.commonui.widget.wheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Clearing city before updateCityWheel makes the new province start at its first
                // city, which the listener then receives.
                province = provinces[newValue];
                city = null;
                updateCityWheel();
                if (changedListener != null) {
                    changedListener.onChanged(province, city);
                }
            }
        });
        // 添加change事件
        cityWheel.addChangingListener(new com.dorreno.commonui.widget.wheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue indexes the current cities array, which updateCityWheel keeps equal to
                // the adapter contents.
                city = cities[newValue];
                if (changedListener != null) {
                	changedListener.onChanged(province, city);
                }
            }
        });

        // 设置provinceWheel适配器
        provinces = dataSource.getProvinces();
        // Until this runs, provinces is null, so setSelection and selectCityByName only store the
        // raw names.
        if (provinces != null && provinces.length > 0) {
            province = provinces[0];
            provinceWheel.setViewAdapter(new HighlightArrayAdapter(context, provinces, -1));
            provinceWheel.setCurrentItem(0);
            updateCityWheel();
        }
    }

    public void setOnChangedListener(OnCityChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    /**
     * 设置当前值
     * @param value 必须等于或包含其中一个省市名
     */
    public void setValue(String value) {
        setSelection(value, null);
    }

    public interface OnCityChangedListener {
        // 城市变化
        void onChanged(String province, String city);
    }
}
