/*
 * Builds one-line display strings for daily summaries, affairs, memorial days and birthdays, and
 * every method returns an empty string for null input.
 */
package com.dorreno.ipm.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.ipm.model.AffairView;
import com.dorreno.ipm.model.BirthdayView;
import com.dorreno.ipm.model.Memorialday;
import com.dorreno.ipm.model.Person;

import app.util.lunar.BirthdayUtils;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.DateUtils;
import app.util.lunar.LunarCalendar;

import java.util.ArrayList;

public class SummaryText {
	
	public static String dailySummary(Context context, Person p){
		if(p==null) return "";
		return context.getString(R.string.summary_daily, p.getPersonName());
	}
	
	/**
	 * The order date's relative time and a space are prefixed only when the order's time flag is
	 * 1.
	 */
	public static String affairText(AffairView r){
		return (r==null)?"":(((r.getOrder().getOrderTimeEnable()==1)?
				(DateFormatUtils.formatRelativeTime(r.getOrder().getOrderDate(), 1)+" "):"")+r.getOrder().getOrderDetail());
	}
	
	public static String memorialText(Memorialday r){
		if(r==null) return "";
		String str = OrderDisplayHelper.periodText(r.getOrder().getOrderPeriodType(), r.getRepeatCount());
 
		// An empty period text adds no leading space.
		return (TextUtils.isEmpty(str)? str:(str+" "))+r.getOrder().getOrderDetail();
 
	}
	
	public static String birthdayText(Context context, BirthdayView r){
		if(r==null) return "";
		ArrayList<String> list = new ArrayList<String>();
		
		if(LunarCalendar.isLunarSupported() && r.getBirthdayType()==2){
			list.add(context.getString(R.string.lunar));
		}
		// For lunar birthdays (type 2), the age is the lunar year of the shown date minus the
		// lunar birth year. That birth year is computed once and stored back on r while it is 0.
		// If the shown date's lunar year is 30 above the stored one, the age reads 30.
		if(r.getHasBirthday()==1){
			if(r.getBirthdayType()==2){
				if(r.getBirthdayLunarYear()==0){
					LunarCalendar lc = DateUtils.toLunar(r.getBirthday());
					if(lc!=null){
						r.setBirthdayLunarYear(lc.getYear());
					}
				}
				if(r.getBirthdayLunarYear()!=0){
					LunarCalendar lc2 = DateUtils.toLunar(r.getBirthdayShow());
					if(lc2!=null){
						list.add(context.getString(R.string.full_years_old, lc2.getYear()-r.getBirthdayLunarYear()));
					}
				}
			}
			else{ 
				list.add(context.getString(R.string.full_years_old, BirthdayUtils.getAgeBetween(r.getBirthday(), r.getBirthdayShow())));
			} 
		}
		
		list.add(r.getPersonName());

		return TextUtils.join(" ", list);

	}

}
