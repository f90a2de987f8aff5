/*
 * Stores the recipients of an SMS record in table tbSmsPerson, one row per recipient, linked by
 * smsId to a tbSmsHistory row. Static methods build SQL and run it through the IpmDao singleton.
 * query turns a cursor into objects, and the other readers build on it. Instance methods write the
 * public fields back, treating id > 0 as a row that already exists. A recipient can be built from
 * a Person, whose key data becomes the pipe-separated number column; setNumberToPerson copies it
 * back.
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
import java.util.List;

public class SmsPerson implements Serializable {
	public static final String SQL_CREATE="CREATE TABLE IF NOT EXISTS tbSmsPerson (" +
			"    ID integer primary key autoincrement," +
			"    smsId integer," +
			"    pid varchar(100)," +
            "    name varchar(100)," +
			"    state integer," +
            "    number varchar(100)," +
            "    FOREIGN KEY (smsId ) REFERENCES tbSmsHistory ( ID ) " +
            "ON DELETE CASCADE ON UPDATE CASCADE" +
            ");";
	/**
	 * Rebuilds tbSmsPerson in place. The old table is renamed first so the name is free for the
	 * new one, then rows are copied across and the renamed table is dropped. ID is not copied, so
	 * the rows get fresh autoincrement IDs.
	 */
	public static final String [] SQL_UPDATE_18_19 = {
            //将原表重命名
            "ALTER TABLE tbSmsPerson RENAME TO temp;",
            //创建一个新表
            "CREATE TABLE IF NOT EXISTS tbSmsPerson (" +
			"    ID integer primary key autoincrement," +
			"    smsId integer," +
			"    pid varchar(100)," +
            "    name varchar(100)," +
			"    state integer," +
            "    number varchar(100)," +
            "    FOREIGN KEY (smsId ) REFERENCES tbSmsHistory ( ID ) " +
            "ON DELETE CASCADE ON UPDATE CASCADE" +
            ");",
            //从temp表导入数据
            "INSERT INTO tbSmsPerson(smsId,pid,name,state,number) " +
                    "SELECT smsId,pid,name,state,number FROM temp;",
            //删除temp表
            "DROP TABLE temp;"
    };

	public static final int STATE_SUCCESS = 1;
	public static final int STATE_FAIL = 2;


    private static final long serialVersionUID = -8187405479440078757L;

    /**
     * The new value is passed first because the SET placeholder comes before the WHERE
     * placeholder.
     */
    public static void changePid(String pid,String newpid) {
        String sql = "update tbSmsPerson set pid=? where pid=?;";
        IpmDao.getInstance().execSqlWithArgs(sql,new String[]{newpid,pid});
    }

    public static void clear() {
        IpmDao.getInstance().execSql("delete from tbSmsPerson;");
    }

    public static void delete(long smsId) {
        String sql = "delete from tbSmsPerson where smsId=" + smsId + ";";
        IpmDao.getInstance().execSql(sql);
    }

    public static void deleteByPid(String personID) {
        IpmDao.getInstance().execSqlWithArgs("delete from tbSmsPerson where pid=?;",new String[]{personID});
    }

    /**
     * pidstr is placed verbatim inside IN (...), so it must already be a comma-separated SQL list
     * such as 'a','b'.
     */
    public static void deleteByPidStr(String pidstr) {
        IpmDao.getInstance().execSql("delete from tbSmsPerson where pid in (" + pidstr + ");");
    }

    /**
     * Returns null when the DAO gives no cursor, and an empty list when no row matches. The
     * statement must return all six columns, as select * does. The cursor is closed once the rows
     * are copied.
     */
    public static ArrayList<SmsPerson> query(String sql, String[] args) {
        Cursor cursor;
        cursor = IpmDao.getInstance().rawQueryWithArgs(sql, args);
        if (cursor == null) return null;
        int i_id = cursor.getColumnIndex("ID");
        int i_smsId = cursor.getColumnIndex("smsId");
        int i_pid = cursor.getColumnIndex("pid");
        int i_name = cursor.getColumnIndex("name");
        int i_state = cursor.getColumnIndex("state");
        int i_number = cursor.getColumnIndex("number");
        ArrayList<SmsPerson> ms = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            SmsPerson model = new SmsPerson();
            model.id = cursor.getLong(i_id);
            model.smsId = cursor.getLong(i_smsId);
            model.pid = cursor.getString(i_pid);
            model.name = cursor.getString(i_name);
            model.state = cursor.getInt(i_state);
            model.number = cursor.getString(i_number);
            ms.add(model);
        }
        cursor.close();
        return ms;
    }

    /**
     * Returns the first row of the result, or null when there is no result or no rows.
     */
    public static SmsPerson queryOne(String sql, String[] args) {
        ArrayList<SmsPerson> models = query(sql, args);
        if (models == null || models.size() <= 0) return null;
        return models.get(0);
    }

    public static List<SmsPerson> select(long smsId) {
        String sql = "select * from tbSmsPerson where smsId=" + smsId + ";";
        return query(sql, null);
    }



	public long id;
	public long smsId;
    public String pid;
    public String name;
	public int state;
    public String number;

    public Person person;


	public SmsPerson() {
		
	}

	/**
	 * p must not be null. Its ID, name and key data are copied, and the Person itself is kept for
	 * setNumberToPerson.
	 */
	public SmsPerson(Person p) {
		pid = p.getPersonID();
		name = p.getPersonName();		
		this.person = p;
        setNumberFromPerson();
	}

    /**
     * Joins the person's key data with '|', so entries a and b give a|b. An empty or null list
     * stores null.
     */
    private void setNumberFromPerson() {
        ArrayList<String> ls = person.getKeyDatas();
        number = (ls != null && ls.size() > 0) ? StringUtils.join(ls.iterator(), "|") : null;
    }

	/**
	 * Loads the Person for pid, which setNumberToPerson needs when this object came from query.
	 */
	public void initPerson(){
		person = IpmDao.getInstance().findPersonById(pid);
	}
	
	/**
	 * With a positive id, the row is written with that exact ID. Otherwise autoincrement picks the
	 * ID, and the table's highest ID, read via queryMax, is stored back into id.
	 */
	public void insert() {
        DbAccess baseDao = IpmDao.getInstance();
        if (id > 0) {
            String sql = "insert into tbSmsPerson (ID,smsId,pid,name,state,number) " +
                    "values (" + id + "," + smsId +
                    ",?,?," + state + ",?);";
            baseDao.execSqlWithArgs(sql, new String[]{pid, name, number});
        } else {
            String sql = "insert into tbSmsPerson (smsId,pid,name,state,number) " +
                    "values (" + smsId +
                    ",?,?," + state + ",?);";
            baseDao.execSqlWithArgs(sql, new String[]{pid, name, number});
            id = baseDao.queryMax("ID", "tbSmsPerson", null);
        }
    }
	
	public void insertOrUpdate(){
		if(id>0) {
			update();
		} else {
			insert();
		}
	}

    /**
     * Splits number on '|' back into the person's key data; an empty or null number sets it to
     * null. person must be set first, through the constructor or initPerson.
     */
    public void setNumberToPerson() {
        ArrayList<String> ls = null;
        if(!TextUtils.isEmpty(number)) {
            String[] ps = StringUtils.splitWithSeparator(number,"|");
            ls = new ArrayList<>();
            Collections.addAll(ls,ps);
        }
        person.setKeyDatas(ls);
    }

    public void update() {
		String sql = "update tbSmsPerson set smsId="+smsId+",pid=?,name=?" +
                ",state=" + state + ",number=?" +
				" where ID="+id+";";
		IpmDao.getInstance().execSqlWithArgs(sql,new String[]{pid,name,number});
	}
	
	/**
	 * Without an id, the row is found by smsId and pid. If one exists, state is updated in every
	 * matching row. Otherwise insertOrUpdate inserts a new row, because id is not positive.
	 */
	public void updateState() {
		if(id>0){
			IpmDao.getInstance().execSql("update tbSmsPerson set state="+state+" where ID="+id+";");
		} else {
			SmsPerson sp = queryOne("select * from tbSmsPerson where smsId="+smsId+" and pid=?;", new String[]{pid});
			if(sp != null)
				IpmDao.getInstance().execSqlWithArgs("update tbSmsPerson set state="+state+" where smsId="+smsId+" and pid=?;", new String[]{pid});
			else
				insertOrUpdate();
		}
	}

}
