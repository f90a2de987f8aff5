/*
 * Two linked wheels choose a province and a city from RegionDataManager data. onFinishInflate
 * loads the provinces and wires the listeners, and setSelection returns early until that list
 * exists. Changing the province wheel clears the city and rebuilds the city wheel through
 * updateCityWheel, and both wheel listeners report the pair to the CityChangeListener. Names
 * passed in by callers are matched loosely: a list entry is chosen when the given text contains
 * it.
 */
package com.android.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.android.IPM.R;
import com.android.common.util.RegionDataManager;
import com.android.common.widget.wheelView.WheelView;
import com.android.common.widget.wheelView.WheelChangeListener;
import com.android.common.widget.wheelView.adapters.ArrayWheelAdapter;
import com.android.common.widget.wheelView.adapters.WheelAdapter;

public class CommonCityPicker extends LinearLayout {
	protected Context context;
	protected WheelView provinceWheel;
	protected WheelView cityWheel;
	protected CityChangeListener listener;

	protected String province;
	protected String city;
	protected String[] provinces;
	protected String[] cities;

	public CommonCityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(HORIZONTAL);

		inflate(getContext(), R.layout.common_city_picker, this);
		this.context = context;
	}

	/**
	 * 更新 城市 选择 项
	 */
	final void updateCityWheel() {
		// Rebuilds the city wheel for the current province. A missing or empty list clears the
		// adapter and leaves city as it was. With no city set, entry 0 is chosen; with a city set
		// that contains no entry, the last one is chosen. For example, with cities [A, B, C], city
		// "xB" gives index 1 and city "xyz" gives index 2.
		cities = RegionDataManager.getInstance().getCities(province);
		if (cities == null || cities.length <= 0) {
			cityWheel.setViewAdapter((WheelAdapter) null);
			return;
		}
		int index = 0;
		if (!TextUtils.isEmpty(city)) {
			index = cities.length - 1;
			for (int i = 0; i < cities.length; i++) {
				if (city.contains(cities[i])) {
					index = i;
					break;
				}
			}
		}
		// city is overwritten with the matched list entry, so getCity returns the list's own
		// spelling.
		city = cities[index];
		cityWheel.setViewAdapter(new ArrayWheelAdapter(context, cities, -1));
		cityWheel.setCurrentItem(index);
	}

	/**
	 * 获取 当前选择的 省份
	 * 
	 * @return
	 */
	public String getProvince() {
		return province == null ? "" : province;
	}

	/**
	 * 设置 city 修改 监听者
	 * 
	 * @param listener
	 */
	public void setOnCityChangeListener(CityChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置 选择的 省份 显示
	 * 
	 * @param province
	 */
	public void setProvince(String province) {
		setSelection(province, null);
	}

	/**
	 * 设置省市
	 * 
	 * @param selectProvince
	 * @param city
	 */
	public void setSelection(String selectProvince, String city) {
		province = selectProvince;
		if (provinces == null || provinces.length <= 0) {
			return;
		}

		int index = 0;
		if (!TextUtils.isEmpty(province)) {
			// Same loose match as for cities: an empty province selects the first entry, and a
			// province that contains no entry falls back to the last.
			index = provinces.length - 1;
			for (int i = 0; i < provinces.length; i++) {
				if (province.contains(provinces[i])) {
					index = i;
					break;
				}
			}
		}
		province = provinces[index];
		provinceWheel.setCurrentItem(index);
		// With no city given, the rest of the province text after the matched province name
		// becomes the city hint. For example, input "PX" that matched province "P" gives city hint
		// "X".
		if (city == null && !TextUtils.isEmpty(selectProvince)) {
			city = selectProvince.replaceFirst(province, "");
		}
		this.city = city;
		updateCityWheel();
	}

	/**
	 * 获取 当前选择的 city
	 * 
	 * @return
	 */
	public String getCity() {
		return city == null ? "" : city;
	}
	
	public boolean isProvinceOther() {
		// Compares against a fixed string constant and is true only on an exact match.
		return "\u5176\u5b83".equals(province);
	}
	
	public boolean isCityOther() {
		return "\u5176\u5b83".equals(city);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		provinceWheel = (WheelView) findViewById(R.id.prov);
		cityWheel = (WheelView) findViewById(R.id.city);
		provinceWheel.setCyclic(true);
		provinceWheel.addChangingListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				province = provinces[newValue];
				// Clearing city makes updateCityWheel select the first city of the new province,
				// which is then reported. If that province has no cities, null is reported.
				city = null;
				updateCityWheel();
				if (listener != null) {
					listener.onCityChanged(province, city);
				}
			}
		});

		cityWheel.addChangingListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				city = cities[newValue];
				if (listener != null) {
					listener.onCityChanged(province, city);
				}
			}
		});

		// Initial state is the first province and its cities. If the data is empty, the wheels get
		// no adapter and province stays null.
		provinces = RegionDataManager.getInstance().getProvinces();
		if (provinces != null && provinces.length > 0) {
			province = provinces[0];
			provinceWheel.setViewAdapter(new ArrayWheelAdapter(context, provinces, -1));
			provinceWheel.setCurrentItem(0);
			updateCityWheel();
		}
	}
}
