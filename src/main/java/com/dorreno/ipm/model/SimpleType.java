/*
 * Pairs an int id with a text label. Lists of them are built either from an array resource or from
 * a list of strings.
 */
package com.dorreno.ipm.model;

import com.dorreno.commontools.base.ToastHelper;

import app.util.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleType implements Serializable{

	protected static final long serialVersionUID = -1095768198199184506L;
	protected int id;
	protected String text;
	
	/**
	 * Shortcut that starts at index 0 and passes false for isSingle.
	 */
	public static ArrayList<SimpleType> getSimpleType(int resourceId){
		return getSimpleType(resourceId, 0);
	}
	public static ArrayList<SimpleType> getSimpleType(int resourceId, int selectFrom){
		return getSimpleType(resourceId, selectFrom, false);
	}
	/**
	 * Loads the array through the application context and forwards isSingle unchanged. Each entry
	 * keeps its array index as its id, and entries before selectFrom are skipped. For example,
	 * selectFrom 2 on ["a","b","c"] gives a single item with id 2 and text "c".
	 */
	public static ArrayList<SimpleType> getSimpleType(int resourceId, 
			int selectFrom, boolean isSingle){
		ArrayList<SimpleType> res = new ArrayList<SimpleType>();
		String[] ss = ArrayUtils.getStringArray(ToastHelper.getApplication(),resourceId, isSingle);
		int len = ss.length;
		for(int i=selectFrom; i<len; i++){
			SimpleType num = new SimpleType();
			num.id = i;
			num.text = ss[i];
			res.add(num);
		}
		return res;
	}
	
	public static ArrayList<SimpleType> getSimpleType(List<String> source){
		return getSimpleType(source,0);
	}
	
	/**
	 * Keeps every entry, but shifts each id by startIndex; for example, startIndex 1 on ["x","y"]
	 * gives ids 1 and 2.
	 */
	public static ArrayList<SimpleType> getSimpleType(List<String> source,int startIndex){
		ArrayList<SimpleType> res = new ArrayList<SimpleType>();
		String[] ss = source.toArray(new String[source.size()]);
		int len = ss.length;
		for(int i=0;i<len;i++){
			SimpleType num = new SimpleType();
			num.id = i + startIndex;
			num.text = ss[i];
			res.add(num);
		}
		return res;
	}
	
	public int getId() {
		return id;
	}
	public String getText() {
		return text;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setText(String text) {
		this.text = text;
	}
	
}
