/*
 * Stores link rows in tbNotePerson that tie a note id to a person id and that person's name, with
 * static helpers run through IpmDao. The composite primary key on noteId and pid allows each
 * person only once per note, and Note's searches read this table to find notes by person or name.
 * Rows are written with insert or replace, so linking the same pair again overwrites the stored
 * name.
 */
package com.dorreno.ipm.model;

import android.database.Cursor;

import com.dorreno.ipm.dao.IpmDao;

import app.db.DbAccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotePerson implements Serializable
{
	private static final long serialVersionUID = 715813454467016873L;
	public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS tbNotePerson (noteId integer, pid varchar(100), name varchar(100),"
			+ "    FOREIGN KEY (noteId ) REFERENCES tbNote ( nid ) ON DELETE CASCADE ON UPDATE CASCADE,"
			+ "    PRIMARY KEY (noteId , pid ));";
	public long noteId;
	public String pid;
	public String name;

	public NotePerson()
	{

	}

	/**
	 * Copies the person's id and name; noteId stays 0 until setNoteId is called.
	 */
	public NotePerson(Person person)
	{
		pid = person.getPersonID();
		name = person.getPersonName();
	}

	/**
	 * Moves every link of note nid over to nid_new.
	 */
	public static void changeNoteid(long nid, long nid_new)
	{
		DbAccess ipmDao = IpmDao.getInstance();
		String sql = "update tbNotePerson set noteId=" + nid_new
				+ " where noteId=" + nid + ";";
		ipmDao.execSql(sql);
	}

	/**
	 * Repoints every link of one person id to another; pid_new is the first argument because its ?
	 * comes first.
	 */
	public static void changePid(String pid, String pid_new)
	{
		DbAccess ipmDao = IpmDao.getInstance();
		String sql = "update tbNotePerson set pid=? where pid=?;";
		ipmDao.execSqlWithArgs(sql, new String[] { pid_new, pid });
	}

	public static void clear()
	{
		DbAccess ipmDao = IpmDao.getInstance();
		ipmDao.execSql("delete from tbNotePerson;");
	}

	public static void delete(long nid)
	{
		DbAccess ipmDao = IpmDao.getInstance();
		String sql = "delete from tbNotePerson where noteId=" + nid + ";";
		ipmDao.execSql(sql);
	}

	public static void deleteByPid(String pid)
	{
		DbAccess ipmDao = IpmDao.getInstance();
		String sql = "delete from tbNotePerson where pid=?;";
		ipmDao.execSqlWithArgs(sql, new String[] { pid });
	}

	/**
	 * pidstr is pasted into an IN list as SQL, so it must already be a comma-separated list of
	 * quoted literals, since pid is a text column.
	 */
	public static void deleteByPidStr(String pidstr)
	{
		DbAccess ipmDao = IpmDao.getInstance();
		ipmDao.execSql("delete from tbNotePerson where pid in (" + pidstr
				+ ");");
	}

	public static List<NotePerson> getAll()
	{
		return query("select * from tbNotePerson");
	}

	/**
	 * Empties the table, then inserts each link after mapping its pid through pidMap, keeping the
	 * old pid when the map has no entry for it. The objects passed in are changed in place.
	 */
	public static void importData(List<NotePerson> notePersons,
			Map<String, String> pidMap)
	{
		clear();
		String pid = null;
		for (int i = 0; i < notePersons.size(); i++)
		{
			NotePerson notePerson = notePersons.get(i);
			pid = pidMap.get(notePerson.pid);
			if (pid == null)
			{
				pid = notePerson.pid;
			}
			notePerson.pid = pid;
			notePerson.insert();
		}
	}

	/**
	 * Same cursor mapping as Note.query, but without bound arguments; a null cursor gives null.
	 */
	public static ArrayList<NotePerson> query(String sql)
	{
		Cursor cursor = IpmDao.getInstance().rawQuery(sql);
		if (cursor == null)
			return null;
		int noteIdIndex = cursor.getColumnIndex("noteId");
		int pidIndex = cursor.getColumnIndex("pid");
		int nameIndex = cursor.getColumnIndex("name");

		ArrayList<NotePerson> list = new ArrayList<NotePerson>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
		{
			NotePerson permitType = new NotePerson();

			permitType.noteId = cursor.getLong(noteIdIndex);
			permitType.pid = cursor.getString(pidIndex);
			permitType.name = cursor.getString(nameIndex);
			list.add(permitType);
		}
		cursor.close();
		return list;
	}

	public static List<NotePerson> select(long noteId)
	{
		return query("select * from tbNotePerson where noteId=" + noteId + ";");
	}

	public String getName()
	{
		return name;
	}

	public long getNoteId()
	{
		return noteId;
	}

	public String getPid()
	{
		return pid;
	}

	/**
	 * Replaces any existing row for the same noteId and pid pair.
	 */
	public void insert()
	{
		DbAccess ipmDao = IpmDao.getInstance();
		String sql = "insert or replace into tbNotePerson (noteId,pid,name) values ("
				+ noteId + ",?,?);";
		ipmDao.execSqlWithArgs(sql, new String[] { pid, name });
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setNoteId(long noteId)
	{
		this.noteId = noteId;
	}

	public void setPid(String pid)
	{
		this.pid = pid;
	}
}
