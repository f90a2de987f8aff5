/*
 * Maps rows of table tbNote to Note objects and back, with static helpers that run SQL through the
 * shared IpmDao instance and turn cursor rows into objects via query. Notes link to people through
 * tbNotePerson: the searches reach it by subquery, and safeDelete clears its rows before removing
 * a note. Text columns are bound as ? arguments, while numbers are spliced into the SQL text.
 * takeRemind separately posts a reminder notification when no note has been taken recently.
 */
package com.dorreno.ipm.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.android.IPM.R;
import com.google.android.gms.common.util.ArrayUtils;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.NotificationHelper;
import com.dorreno.ipm.dao.IpmDao;

import app.db.DbAccess;
import app.util.lunar.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Note implements Serializable
{
	private static final long serialVersionUID = 4644975135445108276L;
	public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS tbNote (nid integer primary key autoincrement, time BIG INT, content text, pname varchar(100), pnum integer);";
	public long nid;
	public long time;
	public String content;
	public String pname;
	public int pnum;

	public static void clear()
	{
		DbAccess ipmDao = IpmDao.getInstance();
		ipmDao.execSql("delete from tbNote;");
	}

	public static List<Note> getAll()
	{
		return query("select * from tbNote;", null);
	}

	/**
	 * Newest first by time; limit and offset page through the results.
	 */
	public static List<Note> getAll(int limit, int offset)
	{
		return query("select * from tbNote order by time desc limit " + limit
				+ " offset " + offset + ";", null);
	}

	/**
	 * Empties tbNote first, then inserts each note. Notes with nid > 0 keep their ids, and the
	 * others get new ids written back into the objects. tbNotePerson is not touched here.
	 */
	public static void importData(List<Note> notes)
	{
		clear();
		Note note = null;
		for (int i = 0; i < notes.size(); i++)
		{
			note = notes.get(i);
			note.insert();
		}
	}

	/**
	 * Looks up each column index by name once, then copies every row. A null cursor gives null
	 * rather than an empty list, and the cursor is closed after reading.
	 */
	public static ArrayList<Note> query(String sql, String[] args)
	{
		Cursor cursor = IpmDao.getInstance().rawQueryWithArgs(sql, args);
		if (cursor == null)
			return null;
		int nidIndex = cursor.getColumnIndex("nid");
		int timeIndex = cursor.getColumnIndex("time");
		int contentIndex = cursor.getColumnIndex("content");
		int pnameIndex = cursor.getColumnIndex("pname");
		int pnumIndex = cursor.getColumnIndex("pnum");

		ArrayList<Note> list = new ArrayList<Note>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
		{
			Note permitType = new Note();

			permitType.nid = cursor.getLong(nidIndex);
			permitType.time = cursor.getLong(timeIndex);
			permitType.content = cursor.getString(contentIndex);
			permitType.pname = cursor.getString(pnameIndex);
			permitType.pnum = cursor.getInt(pnumIndex);
			list.add(permitType);
		}
		cursor.close();
		return list;
	}

	public static Note queryOne(String sql)
	{
		return queryOne(sql, null);
	}

	public static Note queryOne(String sql, String[] args)
	{
		ArrayList<Note> list = query(sql, args);
		if (list != null && list.size() > 0)
		{
			return list.get(0);
		}
		return null;
	}

	public static Note select(long nid)
	{
		return queryOne("select * from tbNote where nid=" + nid + " limit 1;");
	}

	/**
	 * selection[0] is used as the WHERE text and selection[1] as its arguments. The template
	 * matches the key against the note content or against the name of any person linked to the
	 * note.
	 */
	public static List<Note> select(String key)
	{
		Object[] selection = DbAccess.buildLikeSelection(key,
				"content like ? or nid in (select noteId from tbNotePerson where name like ?)",
				2);
		return query("select * from tbNote where " + selection[0]
				+ " order by time desc;", (String[]) selection[1]);
	}

	public static List<Note> select(String key, int limit, int offset)
	{
		Object[] selection = DbAccess.buildLikeSelection(key,
				"content like ? or nid in (select noteId from tbNotePerson where name like ?)",
				2);
		return query("select * from tbNote where " + selection[0]
				+ " order by time desc limit " + limit + " offset " + offset
				+ ";", (String[]) selection[1]);
	}

	public static List<Note> selectByPid(String pid, int limit, int offset)
	{
		return query("select * from tbNote where nid in (select noteId from tbNotePerson where pid = ?) order by time desc limit "
				+ limit
				+ " offset "
				+ offset
				+ ";", new String[] { pid });
	}

	/**
	 * The pid is put first because its ? comes before the key placeholders in the final SQL, and
	 * arguments bind by position.
	 */
	public static List<Note> selectByPid(String pid, String key, int limit,
			int offset)
	{
		Object[] selection = DbAccess.buildLikeSelection(key,
				"content like ? or nid in (select noteId from tbNotePerson where name like ?)",
				2);
		String[] data = (String[]) selection[1];
		data = ArrayUtils.concat(new String[][] { new String[] { pid }, data });
		return query("select * from tbNote where nid in (select noteId from tbNotePerson where pid = ?) and "
				+ selection[0]
				+ " order by time desc limit "
				+ limit
				+ " offset "
				+ offset + ";", data);
	}

	/**
	 * Returns the most recent note linked to the person, or null if there is none.
	 */
	public static Note selectLastByPid(String pid)
	{
		return queryOne(
				"select * from tbNote where nid in (select noteId from tbNotePerson where pid = ?) order by time desc limit 1;",
				new String[] { pid });
	}

	/**
	 * Posts the reminder only when at least one day has passed since the last note and more than
	 * DELAY has passed since the last reminder; both times come from AppSettings.
	 */
	public static void takeRemind(Context context)
	{
		// Four hours in milliseconds: 4 * 3600 * 1000 = 14,400,000.
		final long DELAY = 4 * 3600 * 1000;
		AppSettings settings = new AppSettings(context);
		long lastResetTime = settings.getLastTakeNote();
		long lastRemindTime = settings.getNoteRemindTime();
		long now = System.currentTimeMillis();
		// no note for at least a day and the last reminder is older than DELAY
		if (DateUtils.daysSince(lastResetTime) >= 1 && now - lastRemindTime > DELAY)
		{
			Intent i = new Intent(context, MainTabActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("extra.from", 7);
			// Request code 4 keeps this PendingIntent apart from the one Notify.show builds with
			// code 3. FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same
			// code, and recent Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE.
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					4, i,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			String text = context.getString(R.string.no_note_today);
			NotificationHelper.showNotification(context, text,
					context.getString(cn.smssdk.R.string.app_name), text, 0,
					pendingIntent, 4,
					"NoteRemind", 0);
		}
		// Runs whether or not a notification was posted.
		settings.saveNoteRemindTime();
		LNApplication.startKeeperService("ACTION_NOTE_ALARM");
	}

	public String getContent()
	{
		return content;
	}

	public long getNid()
	{
		return nid;
	}

	public String getPname()
	{
		return pname;
	}

	public int getPnum()
	{
		return pnum;
	}

	public long getTime()
	{
		return time;
	}

	/**
	 * With nid > 0, the row is written under that id and replaces any existing row. Otherwise the
	 * table assigns the id, and nid is read back as the largest nid in tbNote.
	 */
	public void insert()
	{
		DbAccess ipmDao = IpmDao.getInstance();
		String sql;
		if (nid > 0)
		{
			sql = "insert or replace into tbNote (nid,time,content,pname,pnum) values ("
					+ nid
					+ ","
					+ time
					+ ",?,?,"
					+ pnum
					+ ");";
			ipmDao.execSqlWithArgs(sql, new String[] { content, pname });
		}
		else
		{
			sql = "insert into tbNote (time,content,pname,pnum) values ("
					+ time + ",?,?," + pnum + ");";
			ipmDao.execSqlWithArgs(sql, new String[] { content, pname });
			nid = ipmDao.queryMax("nid", "tbNote", null);
		}
	}

	/**
	 * Chooses by nid alone: a positive nid is updated even if no row has it, and then update
	 * changes nothing.
	 */
	public void insertOrUpdate()
	{
		if (nid > 0)
		{
			update();
		}
		else
		{
			insert();
		}
	}

	/**
	 * Removes the note's links in tbNotePerson before the note row itself, so no link is left
	 * pointing at the deleted nid.
	 */
	public void safeDelete()
	{
		NotePerson.delete(nid);
		DbAccess ipmDao = IpmDao.getInstance();
		String sql = "delete from tbNote where nid=" + nid + ";";
		ipmDao.execSql(sql);
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setNid(long nid)
	{
		this.nid = nid;
	}

	public void setPname(String pname)
	{
		this.pname = pname;
	}

	public void setPnum(int pnum)
	{
		this.pnum = pnum;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	/**
	 * Overwrites time, content, pname and pnum of the row whose nid matches; nid itself is not
	 * changed.
	 */
	public void update()
	{
		DbAccess ipmDao = IpmDao.getInstance();
		String sql = "update tbNote set time=" + time + ", content=?, pname=?, pnum="
				+ pnum + " where nid=" + nid + ";";
		ipmDao.execSqlWithArgs(sql, new String[] { content, pname });
	}
}
