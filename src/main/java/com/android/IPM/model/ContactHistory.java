/*
 * An ActiveAndroid model for the ContactHistory table, where each row records the contacts with
 * one person (pid) of one type. Contacts on the same day are folded into one row by raising cnt.
 * New rows come from addLastContact, from call-log import through addHistories, or from a backup
 * through importData. deleteOld keeps at most MAX_SAVE_COUNT rows per pid by deleting the oldest
 * ones. The query helpers count persons and list pids, treating a pid with at least five rows as
 * close.
 */
package com.android.IPM.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.android.IPM.data.AppDataHelper;
import com.android.common.util.CallLogUtils;
import com.android.common.util.time.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Table(id = "_id", name = "ContactHistory")
public class ContactHistory extends Model implements Serializable {

	private static final long serialVersionUID = -706088980402082777L;

	@Column(name = "time")
	public long time;

	@Column(name = "type")
	public int type;

	@Column(name = "mark")
	public String mark;

	@Column(name = "pid")
	public long pid;

	/**
	 * Starts at 1 because each row stands for at least one contact; merging into a row raises it.
	 */
	@Column(name = "cnt")
	public int cnt = 1;

	private static final int MAX_SAVE_COUNT = 30;

	/**
	 * Compares this unsaved entry with the newest row of the same pid and type. Anything within
	 * 1000 ms of that row is dropped as a duplicate. A later contact on a different day
	 * (daysBetween of 1 or more) is saved as a new row and the pid is then trimmed. A later
	 * contact on the same day updates the existing row's count and time, and its mark if this one
	 * has a non-empty mark.
	 */
	private void add() {
		final ContactHistory h = selectLast(pid, type);
		if (h == null || time - h.time >= 1000L) {
			if (h == null || TimeUtils.daysBetween(h.time, time) >= 1) {
				save();
				deleteOld(pid);
			} else {
				h.cnt++;
				h.time = time;
				if (!TextUtils.isEmpty(mark)) {
					h.mark = mark;
				}
				h.save();
			}
		}
	}

	/**
	 * Groups the given times into rows. A time joins the current row when it is less than a day
	 * from that row's first time; otherwise the current row is saved and a new one starts. Once 30
	 * rows have been saved in the loop it stops, and because last is cleared before the break,
	 * nothing more is saved. This caps each call at 30 rows.
	 */
	private static void addHistories(final ArrayList<Long> times, final long pid, final int type) {
		if (times.size() > 0) {
			int count = 0;
			ContactHistory last = null;
			for (Long time : times) {
				if (last != null && TimeUtils.daysBetween(time, last.time) < 1) {
					last.cnt++;
				} else {
					if (last != null) {
						last.save();
						last = null;

						count++;
						if (count >= MAX_SAVE_COUNT) {
							break;
						}
					}

					last = new ContactHistory();
					last.pid = pid;
					last.time = time;
					last.type = type;
				}
			}

			if (last != null) {
				last.save();
			}
		}
	}

	/**
	 * Builds an entry from the person's last contact time and type and passes it to add. The
	 * returned object is the new entry even when add merged it into an existing row or dropped it,
	 * so its id may not be set.
	 */
	public static ContactHistory addLastContact(final Person person) {
		final ContactHistory item = new ContactHistory();
		item.pid = person.personID;
		item.time = person.lastContactTime;
		item.type = person.lastContactType;
		item.add();

		return item;
	}

	/**
	 * Moves every row from one pid to another, for example when two persons are merged.
	 */
	public static void changePid(final long source, final long target) {
		new Update(ContactHistory.class).set("pid=" + target)
				.where("pid=" + source).execute();
	}

	public static void clear() {
		new Delete().from(ContactHistory.class).execute();
	}

	/**
	 * 根据联系人Id删除联系人历史
	 *
	 * @param pid
	 *            联系人Id
	 */
	public static void deleteByPid(final long pid) {
		new Delete().from(ContactHistory.class).where("pid=" + pid)
				.execute();
	}

	/**
	 * 根据联系人Id字符串删除联系人历史
	 *
	 * @param pids
	 *            联系人Id字符串
	 */
	public static void deleteByPidStr(final String pids) {
		// The id string is put directly into the IN clause, so it must already be a
		// comma-separated list of numbers, such as "3,7,9".
		new Delete().from(ContactHistory.class).where("pid in (" + pids + ")")
				.execute();
	}

	/**
	 * Deletes the oldest rows beyond the limit. For example, 33 rows for a pid gives count 3, and
	 * the three rows with the smallest time are removed.
	 */
	private static void deleteOld(final long pid) {
		int count = getCount(pid);
		if (count > MAX_SAVE_COUNT) {
			count -= MAX_SAVE_COUNT;
			ActiveAndroid
					.execSQL("DELETE FROM ContactHistory WHERE _id in (select _id from ContactHistory where pid="
							+ pid + " ORDER BY time LIMIT " + count + ");");
		}
	}

	public static List<ContactHistory> getAll() {
		return new Select().from(ContactHistory.class).execute();
	}

	public static int getCount(final long pid) {
		return new Select().from(ContactHistory.class)
				.where("pid=" + pid).count();
	}

	public static int getPersonCount() {
		return SQLiteUtils.intQuery(
				"select count(*) from (select distinct pid from ContactHistory);",
				null);
	}

	/**
	 * Counts the pids that have five or more rows. Each row is one contact day, not one call, so
	 * this counts days of contact.
	 */
	public static int getPersonCountHasCloseDegree() {
		return SQLiteUtils
				.intQuery(
						"select count(*) from (select pid,count(pid) as cnt from ContactHistory group by pid) where cnt>=5",
						null);
	}

	public static List<Long> getPersonIds() {
		final List<Long> ids = new ArrayList<Long>();
		final Cursor cursor = ActiveAndroid
				.getDatabase()
				.rawQuery(
						"select distinct pid from ContactHistory;",
						null);
		if (cursor != null) {
			// On an empty result, moveToFirst leaves the cursor past the end, so the loop does not
			// run and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ids.add(cursor.getLong(0));
				cursor.moveToNext();
			}
			cursor.close();
		}

		return ids;
	}

	public static List<Long> getPersonIdsHasCloseDegree() {
		final List<Long> ids = new ArrayList<Long>();
		final Cursor cursor = ActiveAndroid
				.getDatabase()
				.rawQuery(
						"select pid from (select pid,count(pid) as cnt from ContactHistory group by pid) where cnt>=5",
						null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ids.add(cursor.getLong(0));
				cursor.moveToNext();
			}
			cursor.close();
		}

		return ids;
	}

	/**
	 * The map goes from the pid in the backup data to the pid now in use. Existing rows whose pid
	 * is not a key are deleted, and the others are re-pointed. Imported rows are saved only if
	 * their pid is a key and no row with the same time, type and mapped pid already exists.
	 * Finally each mapped person's last contact is refreshed from their newest row.
	 */
	public static void importData(final List<ContactHistory> likes, final Map<Long, Long> map) {
		final List<ContactHistory> cons = ContactHistory
				.getAll();
		for (int i = 0; i < cons.size(); i++) {
			final ContactHistory item = cons.get(i);
			if (!map.containsKey(item.pid)) {
				item.delete();
			} else {
				item.pid = map.get(item.pid);
				item.save();
			}
		}

		for (int i = 0; i < likes.size(); i++) {
			final ContactHistory item = likes.get(i);
			if (map.containsKey(item.pid)) {
				item.pid = map.get(item.pid);
				final int count = new Select().from(ContactHistory.class)
						.where("time=" + item.time + " and type=" + item.type + " and pid=" + item.pid).count();
				if (count <= 0) {
					item.save();
				}
			}
		}

		for (Long pid : map.values()) {
			final ContactHistory item = ContactHistory.selectLast(pid);

			if (item != null) {
				AppDataHelper.getInstance().updateLastContact(item);
			}
		}

	}

	/**
	 * Imports incoming calls as type 1 and outgoing calls as type 3. Each addHistories call may
	 * add up to 30 rows, so deleteOld runs afterwards to trim the pid back to the overall limit.
	 */
	public static void importDataFromSystem(final Context context, final Person person) {
		ArrayList<Long> times = CallLogUtils.getIncomingCallTimes(context, person.getKeyDatas());
		addHistories(times, person.getPersonID(), 1);
		times.clear();

		times = CallLogUtils.getOutgoingCallTimes(context, person.getKeyDatas());
		addHistories(times, person.getPersonID(), 3);
		times.clear();

		deleteOld(person.getPersonID());
	}

	public static List<ContactHistory> select(final long pId) {
		return new Select().from(ContactHistory.class)
				.where("pid=" + pId).orderBy("time desc").execute();
	}

	/**
	 * Returns the newest row of any type, or null when the pid has none.
	 */
	public static ContactHistory selectLast(final long pid) {
		return new Select().from(ContactHistory.class)
				.where("pid=" + pid).orderBy("time desc").executeSingle();
	}

	public static ContactHistory selectLast(final long pid, final int type) {
		return new Select().from(ContactHistory.class)
				.where("pid=" + pid + " and type=" + type).orderBy("time desc").executeSingle();
	}

	/**
	 * Writes the person's last mark onto their newest row of any type. Returns null, and changes
	 * nothing, when the person has no history.
	 */
	public static ContactHistory updateLastContactMark(final Person person) {
		final ContactHistory item = ContactHistory
        .selectLast(person.personID);
		if (item != null) {
			item.mark = person.lastContactMark;
			item.save();
		}

		return item;
	}

	public int getCnt() {
		return cnt;
	}

	public String getMark() {
		return mark;
	}

	public long getPid() {
		return pid;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public void setCnt(final int cnt) {
		this.cnt = cnt;
	}

	public void setMark(final String mark) {
		this.mark = mark;
	}

	public void setPid(final long pid) {
		this.pid = pid;
	}

	public void setTime(final long time) {
		this.time = time;
	}

	public void setType(final int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ContactHistory{" + "time=" + time + ", type=" + type
				+ ", mark='" + mark + '\'' + ", pid=" + pid + ", cnt=" + cnt
				+ '}';
	}
}
