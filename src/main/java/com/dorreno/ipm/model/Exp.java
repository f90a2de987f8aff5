/*
 * Base for dated entries (a start, an end and a text) that are stored as one string of
 * pipe-separated fields. Subclasses implement format and parse to write and read their own fields.
 * The static format sorts a list and joins each entry's fields, and the static parse splits such a
 * string back into entries of n fields each. Dates are yyyy/MM/dd text in storage and the
 * sentinels UNKNOW and NOW in memory, and compareTo orders entries newest first.
 */
package com.dorreno.ipm.model;

import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;

import f.d.a.util.LocaleInfo;
import app.util.StringUtils;
import app.util.lunar.DateFormatUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class Exp implements Comparable<Exp>
{
	public static final String SEPARATOR = "|";
	/**
	 * Sentinels for start and end: UNKNOW means no date and is the initial value, and NOW marks an
	 * entry that is still running and is written as "@".
	 */
	public static final long UNKNOW = Long.MIN_VALUE,
	NOW = Long.MAX_VALUE;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	public long start = UNKNOW, end = UNKNOW;
	public String des;

	/**
	 * Sorts the caller's own list in place by compareTo, so its order changes, then joins each
	 * entry's format output with SEPARATOR; a null or empty list gives "".
	 */
	public static <T extends Exp> String format(List<T> list)
	{
		if (list == null || list.size() <= 0)
			return "";
		Collections.sort(list);

		ArrayList<String> strings = new ArrayList<String>();
		for (T t : list)
		{
			strings.add(t.format());
		}
		return StringUtils.join(strings.iterator(), SEPARATOR);
	}

	/**
	 * Returns the other string unchanged when either one is empty, so the result never starts or
	 * ends with a stray separator.
	 */
	public static String merge(String infos, String info)
	{
		if (TextUtils.isEmpty(infos))
			return info;
		if (TextUtils.isEmpty(info))
			return infos;
		return infos + SEPARATOR + info;
	}

	/**
	 * Needs an accessible no-argument constructor; on failure it returns null and parse skips that
	 * entry.
	 */
	private static <T> T newTclass(Class<T> clazz)
	{
		try
		{
			return clazz.newInstance();
		}
		catch (IllegalAccessException e)
		{
			if (LocaleInfo.debugLog)
			{
				e.printStackTrace();
			}
		}
		catch (InstantiationException e)
		{
			if (LocaleInfo.debugLog)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null for empty input. Fields are taken in groups of n, and leftover fields that do
	 * not fill a group are dropped: with n = 3 and 7 fields, i runs 2 then 5, giving entries from
	 * fields 0 to 2 and 3 to 5, and field 6 is ignored.
	 */
	protected static <T extends Exp> List<T> parse(String infos, int n, Class<T> tclass)
	{
		if (TextUtils.isEmpty(infos))
			return null;
		List<T> lists = new ArrayList<T>();
		// The separator is escaped because TextUtils.split treats its second argument as a regular
		// expression, where a bare pipe would match the empty string.
		final String[] arr = TextUtils.split(infos, "\\" + SEPARATOR);
		T t;
		// every entry is made of n consecutive fields
		for (int length = arr.length, i = n - 1; i < length; i += n)
		{
			t = newTclass(tclass);
			if (t != null)
			{
				t.parse(Arrays.copyOfRange(arr, i - n + 1, i + 1));
				lists.add(t);
			}
		}
		return lists;
	}

	/**
	 * Puts each entry's toString on its own line; trim removes the final newline, and a null list
	 * gives "".
	 */
	public static String toString(List<? extends Exp> list)
	{
		if (list == null)
			return "";
		String infos = "";
		for (Exp exp : list)
		{
			infos += exp.toString() + "\n";
		}
		return infos.trim();
	}

	/**
	 * Replaces every SEPARATOR in a field with a space so the text cannot shift the field
	 * boundaries that parse counts on; null or empty gives "".
	 */
	protected static String trim(String str)
	{
		if (!TextUtils.isEmpty(str))
		{
			return str.replaceAll("\\" + SEPARATOR, " ");
		}
		return "";
	}

	/**
	 * Ranks by the later of start and end, larger first, so an entry ending NOW (Long.MAX_VALUE)
	 * sorts before any dated one, and one with both dates UNKNOW sorts last.
	 */
	@Override
	public int compareTo(Exp another)
	{
		long t1, t2;
		t1 = Math.max(start, end);
		t2 = Math.max(another.start, another.end);
		if (t1 > t2)
		{
			return -1;
		}
		if (t1 < t2)
		{
			return 1;
		}
		return 0;
	}

	/**
	 * Display text "start-end", where an unknown date shows "?" and a NOW end shows the localized
	 * now string.
	 */
	protected String dateString()
	{
		String start_str, end_str;
		start_str = start == UNKNOW ? "?" : DateFormatUtils.formatYmd(start);
		if (end == UNKNOW)
		{
			end_str = "?";
		}
		else if (end == NOW)
		{
			end_str = ToastHelper.getApplication().getString(R.string.now);
		}
		else
		{
			end_str = DateFormatUtils.formatYmd(end);
		}
		return start_str + "-" + end_str;
	}

	protected abstract String format();

	/**
	 * Inverse of parseEnd: UNKNOW gives an empty field and NOW gives "@".
	 */
	protected String formatEnd()
	{
		if (end == UNKNOW)
			return "";
		if (end == NOW)
			return "@";
		return dateFormat.format(new Date(end));
	}

	protected String formatStart()
	{
		if (start == UNKNOW)
			return "";
		return dateFormat.format(new Date(start));
	}

	protected abstract void parse(String infos[]);

	/**
	 * Empty text leaves end as it is, and text that does not parse is ignored the same way, so a
	 * fresh entry keeps UNKNOW.
	 */
	protected void parseEnd(String dateString)
	{
		if (TextUtils.isEmpty(dateString))
			return;
		if (dateString.equals("@"))
		{
			end = NOW;
			return;
		}
		try
		{
			end = dateFormat.parse(dateString).getTime();
		}
		catch (ParseException e)
		{
			;
		}
	}

	/**
	 * Same rules as parseEnd, but with no "@" case.
	 */
	protected void parseStart(String dateString)
	{
		if (TextUtils.isEmpty(dateString))
			return;
		try
		{
			start = dateFormat.parse(dateString).getTime();
		}
		catch (ParseException e)
		{
			;
		}
	}
}
