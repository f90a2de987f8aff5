/*
 * Stores, for each person id, a list of default phone numbers as one "|"-joined text column in
 * tbPersonDefaultPhone. Static helpers run SQL through the shared IpmDao instance to rename,
 * delete and read rows. query maps cursor rows to instances, and queryOne and select build on it.
 * Because the encoded string is private, callers go through getDefaultPhone and setDefaultPhone
 * and then call insert to write the row.
 */
package com.dorreno.ipm.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dorreno.ipm.dao.IpmDao;

import app.db.DbAccess;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class PersonDefaultPhone implements Serializable{

	private static final long serialVersionUID = -2199053689476565464L;

	/**
	 * pid is the primary key, so the table holds at most one row per person.
	 */
	public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS tbPersonDefaultPhone ("
    		+ "    pid varchar(100) PRIMARY KEY,"
    		+ "    defaultPhone text);";
	
	public PersonDefaultPhone(){
		
	}
	
	public PersonDefaultPhone(String pid){
		this.pid = pid;
	}
	
	/**
	 * Changes the key of an existing row in place; newId comes first in the argument array to
	 * match the order of the placeholders.
	 */
	public static void changePid(String oldId,String newId){
    	String sqlStr = "update tbPersonDefaultPhone set pid=? where pid=?;";
        IpmDao.getInstance().execSqlWithArgs(sqlStr, new String[]{newId,oldId});
    }
	
	public static void clear(){
		IpmDao.getInstance().execSql("delete from tbPersonDefaultPhone;");
	}
	
	public static void delete(String pid){
		String sqlStr = "delete from tbPersonDefaultPhone where pid=?;";
        IpmDao.getInstance().execSqlWithArgs(sqlStr, new String[]{pid});
	}
	
	/**
	 * pidStr is pasted straight into the IN list, so it must already be a comma-separated list of
	 * quoted values, such as 'a','b'.
	 */
	public static void deleteByPidStr(String pidStr){
		IpmDao.getInstance().execSql("delete from tbPersonDefaultPhone where pid in ("+pidStr+");");
	}
	
	/**
	 * Returns null when the DAO gives no cursor, otherwise a list that may be empty. Columns are
	 * found by name, so the SQL must select pid and defaultPhone. The cursor is closed once every
	 * row has been read.
	 */
	public static ArrayList<PersonDefaultPhone> query(String sqlStr, String[] selectArgs){
        DbAccess db = IpmDao.getInstance();
        Cursor cursor = db.rawQueryWithArgs(sqlStr, selectArgs);
        if(cursor == null){
            return null;
        }
        int pidIndex = cursor.getColumnIndex("pid");
        int defaultPhoneIndex = cursor.getColumnIndex("defaultPhone");
        ArrayList<PersonDefaultPhone> result = new ArrayList<PersonDefaultPhone>();
        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
        	PersonDefaultPhone pdp = new PersonDefaultPhone();
        	pdp.pid = cursor.getString(pidIndex);
        	pdp.defaultPhone = cursor.getString(defaultPhoneIndex);
        	result.add(pdp);
        }
        cursor.close();
        return result;
    }
	
	/**
	 * Returns null both when there is no cursor and when there are no rows; any rows after the
	 * first are ignored.
	 */
	public static PersonDefaultPhone queryOne(String sqlStr, String[] selectArgs){
        ArrayList<PersonDefaultPhone> result = query(sqlStr, selectArgs);
        if(result == null || result.size() <= 0){
            return null;
        }
        return result.get(0);
    }
	
	public static PersonDefaultPhone select(String pid){
        return queryOne("select * from tbPersonDefaultPhone" +
        		" where pid=?;",new String[]{pid});
    }
	
	public String pid;
    private String defaultPhone;
    
    /**
     * Splits the stored string on "|", so "123|456" gives ["123","456"]. A null or empty value
     * gives null, not an empty list.
     */
    public ArrayList<String> getDefaultPhone(){
    	if(TextUtils.isEmpty(defaultPhone)){
    		return null;
    	}
    	ArrayList<String> result = new ArrayList<String>();
    	String[] strs = StringUtils.splitWithSeparator(defaultPhone, "|");
    	Collections.addAll(result, strs);
    	return result;
    }
    
    /**
     * A null or empty list stores null, so a later getDefaultPhone returns null rather than an
     * empty list.
     */
    public void setDefaultPhone(ArrayList<String> d){
    	defaultPhone = null;
    	if(d != null && d.size() > 0){
    		defaultPhone = StringUtils.join(d.iterator(), "|");
    	}
    }
    
    public void insert(){
        DbAccess db = IpmDao.getInstance();
        String sql = "insert into tbPersonDefaultPhone" +
        		" (pid,defaultPhone) values (?,?);";
        db.execSqlWithArgs(sql, new String[]{pid,defaultPhone});
    }
	
}
