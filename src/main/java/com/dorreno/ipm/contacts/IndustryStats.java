/*
 * Computes contact statistics: counts per industry code read from the DAO, and counts of addresses
 * grouped by province or country name prefix. Each is returned as two parallel arrays inside an
 * Object[], optionally sorted by count in descending order. The two most-frequent methods call
 * these with sorting off, scan for the largest count, and return the winning key with its count,
 * or null when nothing scores above zero.
 */
package com.dorreno.ipm.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.ipm.dao.IpmDao;

import f.d.a.util.LocaleInfo;
import app.util.CityDataLoader;
import app.util.CountryLoader;

import java.util.List;

public class IndustryStats {

	private Context context;
	
	public IndustryStats(Context context) {
		this.context = context;
	}

	/**
	 * Entry 0 of the code array is skipped, so both arrays have length-1 slots, and slot i-1 holds
	 * position i with the DAO count for code i. With sort on, an exchange sort orders the counts
	 * descending and swaps the positions alongside them so each pair stays aligned.
	 */
	public Object[] industryCounts(boolean sort){

		String[] industryCodes = context.getResources().getStringArray(R.array.arr_industry_code);
		int[] industryCnt = new int[industryCodes.length - 1];
		int[] industryIndexes = new int[industryCodes.length - 1];
		IpmDao dao = IpmDao.getInstance();
		for (int i = 1; i < industryCodes.length; i++) {
			industryCnt[i - 1] = i;
			industryIndexes[i - 1] = dao.countByIndustry(industryCodes[i]);
		}
		if(sort){
		for (int m = 0; m < industryIndexes.length - 1; m++) {
			for (int n = m + 1; n < industryIndexes.length; n++) {
				if (industryIndexes[m] < industryIndexes[n]) {
					int tmp = industryIndexes[m];
					industryIndexes[m] = industryIndexes[n];
					industryIndexes[n] = tmp;
					
					tmp = industryCnt[m];
					industryCnt[m] = industryCnt[n];
					industryCnt[n] = tmp;
				}
			}
		}
		}
		
		return new Object[]{industryCnt, industryIndexes};
	}

	/**
	 * Returns null for a null or empty list. Each address counts under the first category it
	 * starts with, and sorting swaps names together with counts, reordering the categories array
	 * in place.
	 */
	public Object[] categoryCounts(List<String> addresses, boolean sort){
		if(addresses==null || addresses.size()<=0)
			return null;

		String[] categories = null;
		if(LocaleInfo.isChina()){
			CityDataLoader l = new CityDataLoader(context);
	    	categories = l.getProvinces();
		}
		else{
	    	CountryLoader l = new CountryLoader(context);
	    	categories = l.getCountryNames();
		}
    	
    	int[] cntIndexes = new int[categories.length];

		for (String addr : addresses) {
			boolean isFound = false;
			for (int k = 0; k < categories.length; k++) {
				if (addr.startsWith(categories[k])) {
					cntIndexes[k]++;
					isFound = true;
					break;
				}
			}
			// addresses without a matching prefix count toward the last category
			if (!isFound)
				cntIndexes[cntIndexes.length - 1]++;
		}

		if (sort) {
    		for (int m = 0; m < cntIndexes.length - 1; m++) {
			for (int n = m + 1; n < cntIndexes.length; n++) {
				if (cntIndexes[m] < cntIndexes[n]) {
					int tmp = cntIndexes[m];
					cntIndexes[m] = cntIndexes[n];
					cntIndexes[n] = tmp;
					String _tmp = categories[m];
					categories[m] = categories[n];
					categories[n] = _tmp;
				}
			}
		}
		}
		return new Object[]{categories, cntIndexes};
	
	}
	
	/**
	 * Because max starts at 0 and the test is strict, only positive counts can win and ties keep
	 * the earliest code, so counts {0,3,3} give {2,3}. The result is null when every count is 0.
	 */
	public Object[] mostFrequentIndustry(){
		Object[] objs = industryCounts(false);
		if (objs == null)
			return null;
		int[] values = (int[]) objs[0];
		int[] indexes = (int[]) objs[1];
		
		int max = 0;
		int value = -1;
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] > max) {
				max = indexes[i];
				value = values[i];
			}
		}
		if(value < 0) return null;
		else return new Object[]{value, max};
	}
	
	/**
	 * Any category equal to the 'other' string resource is skipped. As with industries, a positive
	 * count is needed and the earliest of tied entries wins.
	 */
	public Object[] mostFrequentCategory(List<String> addresses){
		Object[] objs = categoryCounts(addresses, false);
		if(objs==null) return null;
		String[] cat = (String[]) objs[0];
		int[] indexes = (int[]) objs[1];
		
		int max = 0;
		String value = null;
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] > max && !context.getString(R.string.other).equals(cat[i])) {
				max = indexes[i];
				value = cat[i];
			}
		}
		if(TextUtils.isEmpty(value)) return null;
		else return new Object[]{value, max};
	}
	

}
