/*
 * Stores notifications in tbNotify, each either common to everyone or tied to one user, with
 * static helpers that page, count and show them. The user key is the current user's mobile, or the
 * name when the mobile is empty. Each query covers common rows plus rows for that key, or only
 * common rows when there is no current user. Reading through getAll marks the returned rows as
 * read, which lowers getUnreadCount and changes what showNotify picks.
 */
package com.dorreno.ipm.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import cn.smssdk.R;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.NotificationHelper;
import com.dorreno.ipm.dao.IpmDao;

import app.db.DbAccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Notify implements Serializable
{
	/**
	 * read is 0 for unread and becomes 1 once getAll has returned the row.
	 */
	public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS tbNotify (ID integer primary key autoincrement, time BIG INT, type integer, user varchar(100), comm text, read integer);";
	public static final int TYPE_COMMON = 0;
	public static final int TYPE_USER = 1;
	private static final long serialVersionUID = 3143783634266228164L;
	public long id;
	public long time;
	public int type;
	public String user;
	public String comm;
	public int read;

	public Notify()
	{
	}

	/**
	 * For TYPE_USER, the entry is tagged with the current user's key. With no current user, or for
	 * TYPE_COMMON, user stays null.
	 */
	public Notify(long time, int type, String comm)
	{
		this.time = time;
		this.type = type;
		this.comm = comm;
		read = 0;
		if (type == TYPE_USER)
		{
			User currentUser = User.getCurrent();
			if (currentUser != null)
			{
				user = TextUtils.isEmpty(currentUser.mobile) ? currentUser.name
						: currentUser.mobile;
			}
		}
	}

	/**
	 * Pages newest first, then marks exactly the returned rows as read: for rows with ids 5 and 9
	 * the update runs on ID in (5,9). A null or empty result leaves the table unchanged.
	 */
	public static List<Notify> getAll(int limit, int offset)
	{
		List<Notify> list;
		User currentUser = User.getCurrent();
		if (currentUser == null)
		{
			list = query("select * from tbNotify where type=" + TYPE_COMMON
					+ " order by time desc limit " + limit + " offset "
					+ offset + ";", null);
		}
		else
		{
			String user = TextUtils.isEmpty(currentUser.mobile) ? currentUser.name
					: currentUser.mobile;
			list = query("select * from tbNotify where type=" + TYPE_COMMON
					+ " or user=? order by time desc limit " + limit
					+ " offset " + offset + ";", new String[] { user });
		}
		if (list != null && list.size() > 0)
		{
			String ids = String.valueOf(list.get(0).id);
			int size = list.size();
			for (int i = 1; i < size; i++)
			{
				ids = ids + "," + list.get(i).id;
			}
			DbAccess ipmDao = IpmDao.getInstance();
			ipmDao.execSql("update tbNotify set read=1 where ID in (" + ids
					+ ")");
		}
		return list;
	}

	/**
	 * Applies the same visibility rule as getAll, restricted to unread rows.
	 */
	public static int getUnreadCount()
	{
		User currentUser = User.getCurrent();
		DbAccess ipmDao = IpmDao.getInstance();
		if (currentUser == null)
		{
			return ipmDao.countRows("tbNotify", "type=" + TYPE_COMMON
					+ " and read=0");
		}
		else
		{
			String user = TextUtils.isEmpty(currentUser.mobile) ? currentUser.name
					: currentUser.mobile;
			return ipmDao
					.countRowsWhere("tbNotify", "(type=" + TYPE_COMMON
							+ " or user=?) and read=0", new String[] { user });
		}
	}

	/**
	 * A null cursor gives null; otherwise every row is copied and the cursor is closed.
	 */
	public static ArrayList<Notify> query(String sql, String[] args)
	{
		Cursor cursor = IpmDao.getInstance().rawQueryWithArgs(sql, args);
		if (cursor == null)
			return null;
		int idIndex = cursor.getColumnIndex("ID");
		int timeIndex = cursor.getColumnIndex("time");
		int typeIndex = cursor.getColumnIndex("type");
		int userIndex = cursor.getColumnIndex("user");
		int commIndex = cursor.getColumnIndex("comm");
		int readIndex = cursor.getColumnIndex("read");

		ArrayList<Notify> list = new ArrayList<Notify>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
		{
			Notify notify = new Notify();

			notify.id = cursor.getLong(idIndex);
			notify.time = cursor.getLong(timeIndex);
			notify.type = cursor.getInt(typeIndex);
			notify.user = cursor.getString(userIndex);
			notify.comm = cursor.getString(commIndex);
			notify.read = cursor.getInt(readIndex);
			list.add(notify);
		}
		cursor.close();
		return list;
	}

	public static Notify queryOne(String sql, String[] args)
	{
		ArrayList<Notify> list = query(sql, args);
		if (list != null && list.size() > 0)
		{
			return list.get(0);
		}
		return null;
	}

	/**
	 * Saves the later of the newest common notification's time and the current time, so a
	 * notification stamped in the future moves the saved time ahead of now; with none stored, it
	 * saves now.
	 */
	public static void setLastTime()
	{
		Notify notify = queryOne("select * from tbNotify where type="
				+ TYPE_COMMON + " order by time desc limit 1;", null);
		long now = System.currentTimeMillis();
		if (notify != null && notify.time > now)
		{
			new AppSettings(ToastHelper.getApplication())
					.setLastNotifyGetTime(notify.time);
		}
		else
		{
			new AppSettings(ToastHelper.getApplication())
					.setLastNotifyGetTime(now);
		}
	}

	/**
	 * Shows only the newest unread visible notification and does not mark it read, so calling
	 * again shows the same one until getAll returns it.
	 */
	public static void showNotify(Context context)
	{
		User currentUser = User.getCurrent();
		Notify notify;
		if (currentUser == null)
		{
			notify = queryOne("select * from tbNotify where type="
					+ TYPE_COMMON + " and read=0 order by time desc limit 1;",
					null);
		}
		else
		{
			String user = TextUtils.isEmpty(currentUser.mobile) ? currentUser.name
					: currentUser.mobile;
			notify = queryOne("select * from tbNotify where (type="
					+ TYPE_COMMON
					+ " or user=?) and read=0 order by time desc limit 1;",
					new String[] { user });
		}
		if (notify != null)
		{
			notify.show(context);
		}
	}

	/**
	 * ID is assigned by autoincrement, then read back as the largest ID in tbNotify.
	 */
	public void insert()
	{
		DbAccess ipmDao = IpmDao.getInstance();
		String sql = "insert into tbNotify (time,type,user,comm,read) values ("
				+ time + "," + type + ",?,?," + read + ");";
		ipmDao.execSqlWithArgs(sql, new String[] { user, comm });
		id = ipmDao.queryMax("ID", "tbNotify", null);
	}

	public void show(Context context)
	{
		Intent i = new Intent(context, MainTabActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("extra.from", 6);
		// Request code 3 keeps this PendingIntent apart from the note reminder's code 4, so
		// FLAG_UPDATE_CURRENT on one does not replace the other's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				3, i,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationHelper.showNotification(context, comm,
				context.getString(R.string.app_name), comm, 0, pendingIntent,
				3, "Notify",
				0);
	}
}
