/*
 * Keeps SMS signatures, each a title and content, in table tbSmsSignature. Static methods read and
 * delete rows through the IpmDao singleton, and query copies cursor rows into objects. Instance
 * methods write the fields back, where id > 0 means the row already exists.
 */
package com.dorreno.ipm.model;

import android.database.Cursor;

import com.dorreno.ipm.dao.IpmDao;

import app.db.DbAccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmsSignature implements Serializable {
	 public static final String SQL_CREATE="CREATE TABLE IF NOT EXISTS tbSmsSignature (ID integer primary key autoincrement," +
            "    title varchar(100)," +
            "    content text);";


    private static final long serialVersionUID = -6084578608060966506L;

    public static void clear() {
        IpmDao.getInstance().execSql("delete from tbSmsSignature;");
    }

    public static void delete(long id) {
        String sql = "delete from tbSmsSignature where ID=" + id + ";";
        IpmDao.getInstance().execSql(sql);
    }

    /**
     * 获取所有短信签名
     */
    public static List<SmsSignature> getAll() {
        String sql = "select * from tbSmsSignature;";
        return query(sql, null);
    }

    /**
     * Empties the table before inserting, so the list replaces all stored signatures. Entries with
     * id > 0 keep their IDs, and the others get new ones.
     */
    public static void importData(List<SmsSignature> sss){
		clear();
		for(int s=0;s<sss.size();s++){
			SmsSignature ss = sss.get(s);
			ss.insert();
		}
	}

   /**
    * Returns null if no cursor is given, and an empty list if nothing matches. The cursor is
    * closed once the rows are copied.
    */
   public static ArrayList<SmsSignature> query(String sql, String[] args) {
        Cursor cursor;
        cursor = IpmDao.getInstance().rawQueryWithArgs(sql, args);
        if (cursor == null) return null;
        int i_id = cursor.getColumnIndex("ID");
        int i_title = cursor.getColumnIndex("title");
        int i_content = cursor.getColumnIndex("content");
        ArrayList<SmsSignature> ms = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
        	SmsSignature model = new SmsSignature();
            model.id = cursor.getLong(i_id);
            model.title = cursor.getString(i_title);
            model.content = cursor.getString(i_content);
            ms.add(model);
        }
        cursor.close();
        return ms;
    }

    public static SmsSignature queryOne(String sql) {
        ArrayList<SmsSignature> models = query(sql, null);
        if (models == null || models.size() <= 0) return null;
        return models.get(0);
    }

    /**
     * Returns null when no row has this ID.
     */
    public static SmsSignature select(long id) {
        String sql = "select * from tbSmsSignature where ID=" + id + ";";
        return queryOne(sql);
    }
	

	public long id;
	public String title;
    public String content;
	
	public SmsSignature() {
		
	}

	public String getContent() {
        return content;
    }

	public String getTitle() {
		return title;
	}
	
	/**
	 * Without a positive id, the row takes an autoincrement ID, and the highest ID read via
	 * queryMax is then stored back into id.
	 */
	public void insert(){
		DbAccess baseDao = IpmDao.getInstance();
		if(id>0){
			baseDao.execSqlWithArgs("insert into tbSmsSignature (ID,title,content)" +
					" values (" + id +
					",?,?);", new String[]{title, content});
		} else {
			baseDao.execSqlWithArgs("insert into tbSmsSignature (title,content) values" +
					" (?,?);", new String[]{title, content});
			this.id = baseDao.queryMax("ID", "tbSmsSignature", null);
			
		}
	}

	/**
	 * An id of zero or less leads to an insert; any other id leads to an update of that row.
	 */
	public void insertOrUpdate(){
		if(id>0) {
			update();
		} else {
			insert();
		}
	}

    public void setContent(String content) {
        this.content = content;
    }

	public void setTitle(String title) {
		this.title = title;
	}


    public void update() {
		String sql = "update tbSmsSignature set title=?,content=? where ID="+id+";";
		IpmDao.getInstance().execSqlWithArgs(sql,new String[]{title, content});
	}
}
