/*
 * Data holder for a product listing. It turns rate into a tiered value and builds a localized
 * share text from that value.
 */
package com.dorreno.ipm.model;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;

public class Product {
	
	public String pic;
	
	public double price;
	
	public double rate;
	
	public String name;
	
	public String detail;

	public String coupon;

	public String couponurl;

	public String taoword;

	public String shopname;

	public String type;

	public String pid;

	public String url;
	
	public String surl;

	public String couponstart;

	public String couponend;

	public String couponword;

	public double bring;
	
	public int volume;

	public int couponremain;

	public int coupontotal;
	
	public String couponsurl;
	
	/**
	 * A rate of 25 or more gives 10. From 2.5 up, the result is rate/2.5 truncated, so 12.4 gives
	 * 4. Below 2.5 it is rate/2.5 truncated to one decimal, so 1.3 gives 0.5. A negative rate
	 * gives 0.
	 */
	public float getBackRate(){
		if(rate >= 25d){
			return 10f;
			
		}else if(rate >= 2.5d){
			int r = (int)(rate/2.5d);
			return r;
			
		}else if(rate >= 0d){
			int r = (int)(rate/2.5d*10d);
			return ((float)r)*0.1f;
		}
		
		return 0;
	}
	
	/**
	 * The rate goes into the string as a float, so a value of 4 appears as "4.0".
	 */
	public String getShareText(){
		return ToastHelper
				.getApplication()
				.getString(R.string.product_share_text,
						String.valueOf(getBackRate()), name, taoword);
	}

}
