/*
 * Stores sent, scheduled and waiting SMS or WeChat messages in tbSmsHistory and reads them back.
 * query is the single row-to-object mapper that the list, paging, search and due-row lookups build
 * on. getNextSendTime gives the earliest pending due time. Instances write themselves with insert,
 * update or insertOrUpdate, and receivers are loaded separately through initReceivers. A scheduled
 * row is due at time; a waiting row is due at time+pause+interval*pno*1000, so interval is counted
 * in seconds and the other terms in milliseconds.
 */
package com.dorreno.ipm.model;

import android.database.Cursor;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.dao.IpmDao;

import app.db.DbAccess;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 短信历史
 */
public class SmsHistory implements Serializable{

	private static final long serialVersionUID = 1640298876601793645L;

	public static final int STATE_NONE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_DRAFT = 3;
    /** 预约发送 */
    public static final int STATE_APPOINT = 4;
    /** 已被取消 */
    public static final int STATE_CANCEL = 6;
    /** 该项正在等待发送 */
    public static final int STATE_WAIT = 5;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_SMS = 1;
    public static final int TYPE_WECHAT = 2;

    /**
     * SQL_UPDATE_18_19 adds the interval, pno and pause columns to tables created before they
     * existed.
     */
    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS tbSmsHistory ("
    		+ "ID integer primary key autoincrement,"
    		+ "    time BIG INT,"
    		+ "    state integer,"
    		+ "    type integer,"//0-未知、1-短信、2-微信
    		+ "    content text,"
    		+ "    pName varchar(100),"//群发名称
    		+ "    pNum integer,"//接收人数
    		+ "    simSub integer,"//SIM卡
    		+ "    interval integer,"//间隔
    		+ "    pno integer,"//第几个
    		+ "    pause integer);";//间歇

    public long id;
    public long time;
    public int state = STATE_NONE;
    public int type;
    public String content;
    public int pNum;
    public String pName;
    /**
     * Stays -1 until a SIM slot is set or loaded.
     */
    public int simSub = -1;
    public int interval;
    public int pno;
    public long pause;
    
    /**
     * Not stored in this table; initReceivers fills it from SmsPerson.
     */
    public List<SmsPerson> receivers;
    
    public static void clear(){
    	IpmDao.getInstance().execSql("delete from tbSmsHistory;");
    }
    
    public static List<SmsHistory> getAll(){
    	return query("select * from tbSmsHistory order by time desc;", null);
    }
    
    /**
     * limit and offset are inserted into the SQL as numbers; the newest rows come first.
     */
    public static List<SmsHistory> getAll(int limit, int offset){
    	return query("select * from tbSmsHistory order by time desc limit "
    			+limit+" offset "+offset+";", null);
    }
    
    /**
     * Tolerance in milliseconds. getNeedSend treats rows due within the next 5000 ms as already
     * due, and isOvertime waits 180 times this value, 900000 ms, before calling a row overdue.
     */
    public static final int DEVIATION = 5000;
    
    /**
     * For example, a waiting row with time 1000000, pause 2000, interval 30 and pno 3 is due at
     * 1000000+2000+90000 = 1092000 and is picked once now+5000 reaches that value.
     */
    public static List<SmsHistory> getNeedSend(){
    	long time = System.currentTimeMillis()+DEVIATION;
    	String selection = "(state="+STATE_APPOINT+" and time<="+time+")"
    			+" or (state="+STATE_WAIT+" and (time+pause+interval*pno*1000)<="+time+")";//产生偏差
    	return query("select * from tbSmsHistory where "+selection+";", null);
    }
    
    /**
     * Takes the earliest scheduled time and the earliest waiting due time. A 0 from either query
     * is taken to mean no row of that kind, so the other value is returned, and the result is 0
     * when both are 0.
     */
    public static long getNextSendTime(){
        DbAccess db = IpmDao.getInstance();
        Cursor c = db.rawQuery("select MIN(time) from tbSmsHistory where state="+STATE_APPOINT);
        long nextTime = db.readLong(c);
        c = db.rawQuery("select MIN(time+pause+interval*pno*1000) from "
                +"tbSmsHistory where state="+STATE_WAIT);
        long nextTime2 = db.readLong(c);
        if(nextTime == 0){
            return nextTime2;
        }else if(nextTime2 == 0){
            return nextTime;
        }
        return Math.min(nextTime, nextTime2);
    }
    
    /**
     * Returns null when there is no cursor, otherwise one object per row. Every column is looked
     * up by name, so the SQL should select all of them.
     */
    public static ArrayList<SmsHistory> query(String sqlStr, 
            String[] selectArgs){
        DbAccess db = IpmDao.getInstance();
        Cursor cursor = db.rawQueryWithArgs(sqlStr, selectArgs);
        if(cursor == null){
            return null;
        }
        int idIndex = cursor.getColumnIndex("ID");
        int timeIndex = cursor.getColumnIndex("time");
        int stateIndex = cursor.getColumnIndex("state");
        int typeIndex = cursor.getColumnIndex("type");
        int contentIndex = cursor.getColumnIndex("content");
        int pNameIndex = cursor.getColumnIndex("pName");
        int pNumIndex = cursor.getColumnIndex("pNum");
        int simIndex = cursor.getColumnIndex("simSub");
        int intervalIndex = cursor.getColumnIndex("interval");
        int pnoIndex = cursor.getColumnIndex("pno");
        int pauseIndex = cursor.getColumnIndex("pause");
        
        ArrayList<SmsHistory> result = new ArrayList<SmsHistory>();
        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
            SmsHistory s = new SmsHistory();
            s.id = cursor.getLong(idIndex);
            s.time = cursor.getLong(timeIndex);
            s.state = cursor.getInt(stateIndex);
            s.type = cursor.getInt(typeIndex);
            s.content = cursor.getString(contentIndex);
            s.pName = cursor.getString(pNameIndex);
            s.pNum = cursor.getInt(pNumIndex);
            s.simSub = cursor.getInt(simIndex);
            s.interval = cursor.getInt(intervalIndex);
            s.pno = cursor.getInt(pnoIndex);
            s.pause = cursor.getLong(pauseIndex);
            result.add(s);
        }
        cursor.close();
        return result;
    }

    /**
     * Runs the SQL with no bound arguments and returns the first row, or null when there is none.
     */
    public static SmsHistory queryOne(String sqlStr){
        ArrayList<SmsHistory> result = query(sqlStr, null);
        if(result == null || result.size() <= 0){
            return null;
        }
        return result.get(0);
    }
    
    public static SmsHistory select(long id){
        return queryOne("select * from tbSmsHistory" +
                " where ID="+id+";");
    }
    
    /**
     * Matches on the message content or on a receiver name in tbSmsPerson. o[0] becomes the WHERE
     * clause and o[1] its bound arguments; the count 2 matches the two placeholders in the
     * template.
     */
    public static List<SmsHistory> select(String query){
        Object[] o = DbAccess
                .buildLikeSelection(
                        query,
                        "content like ? or ID in " +
                                "(select smsId from tbSmsPerson where name like ?)",
                        2);
    	return query("select * from tbSmsHistory" +
    			" where " + o[0] +
    			" order by time desc;", (String[]) o[1]);
    }

    /**
     * Same search as the method above, with limit and offset paging added.
     */
    public static List<SmsHistory> select(String query, int limit, int offset){
        Object[] o = DbAccess
                .buildLikeSelection(
                        query,
                        "content like ? or ID in " +
                                "(select smsId from tbSmsPerson where name like ?)",
                        2);
    	return query("select * from tbSmsHistory" +
    			" where " + o[0] +
    			" order by time desc limit "+limit+" offset "+offset+";", (String[]) o[1]);
    }
    
    public static final String[] SQL_UPDATE_18_19 = new String[]{
    	"ALTER TABLE tbSmsHistory" +
    		" ADD COLUMN interval integer;",
    	"ALTER TABLE tbSmsHistory" +
    		" ADD COLUMN pno integer;",
    	"ALTER TABLE tbSmsHistory" +
    		" ADD COLUMN pause integer;"};
    
    /**
     * The placeholder token in message content is the localized tocall string wrapped in angle
     * brackets.
     */
    public static String tocall(){
    	return "<"+ToastHelper.getApplication().getString(R.string.tocall)+">";
    }
    
    public void deleteSelf(){
    	IpmDao.getInstance().execSql("delete from tbSmsHistory where ID="+id+";");
    }
    
    /**
     * Replaces every placeholder with the person's getToCall value, or with getPersonName when
     * that value is blank. Both p and content must be non-null.
     */
    public String getContentWithName(Person p){
        return content.replace(tocall(),StringUtils.isBlank(p.getToCall())?p.getPersonName():p.getToCall());
    }
    
    public void initReceivers(){
    	receivers = SmsPerson.select(id);
    }
    
    /**
     * content and pName are bound as parameters, while the numbers are written into the SQL
     * directly. When id > 0 the row keeps that ID. Otherwise SQLite assigns the ID, and id is then
     * read back as the largest ID in the table.
     */
    public void insert(){
        DbAccess db = IpmDao.getInstance();
        String sqlStr;
        
        if(id > 0){
            sqlStr = "insert into tbSmsHistory" +
            		" (ID,time,state,type,content,pName,pNum,simSub,interval,pno,pause)" +
            		" values (" +
                    id+","+time+","+state+","+type+",?,?,"+pNum
                    +","+simSub+","+interval+","+pno+","+pause+");";
            db.execSqlWithArgs(sqlStr, new String[]{content,pName});
        }else{
            sqlStr = "insert into tbSmsHistory" +
            		" (time,state,type,content,pName,pNum,simSub,interval,pno,pause)" +
            		" values (" +
                    time+","+state+","+type+",?,?,"+pNum
                    +","+simSub+","+interval+","+pno+","+pause+");";
        	db.execSqlWithArgs(sqlStr, new String[]{content,pName});
	        id = db.queryMax("ID", "tbSmsHistory", null);
        }
    }
    
    /**
     * An id of 0 or below means the row has not been stored yet.
     */
    public void insertOrUpdate(){
    	if(id > 0){
    		update();
    	}else{
    		insert();
    	}
    }
    
    /**
     * True once the due time of a scheduled or waiting row is more than 900000 ms (15 minutes) in
     * the past.
     */
    public boolean isOvertime(){
    	long now = System.currentTimeMillis();
    	return (state == STATE_APPOINT && time < now-DEVIATION*180)
                 ||(state == STATE_WAIT && (time+pause+interval*pno*1000) < now-DEVIATION*180);
    }
    
    /**
     * Overwrites every column of row ID with the current field values.
     */
    public void update(){
    	IpmDao.getInstance().execSqlWithArgs("update tbSmsHistory set" +
    			" time="+time+"" +
                ",state="+state+"" +
                ",type="+type+"" +
                ",content=?" +
                ",pName=?"+
                ",pNum="+pNum+
                ",simSub="+simSub+
                ",interval="+interval+
                ",pno="+pno+
                ",pause="+pause+
                " where ID="+id+";", new String[]{content,pName});
    }

}
