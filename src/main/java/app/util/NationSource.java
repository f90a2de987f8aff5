package app.util;

import android.content.Context;
import android.database.Cursor;

import app.db.CommonDatabase;
import app.db.DbAccess;
import f.d.a.util.LocaleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The nationalities of the world, from the common database's tbNation (filled from the countries
 * of CountryLoader when empty).
 */
public class NationSource {

	private final Context context;

	public NationSource(Context context) {
		this.context = context;
	}

	/**
	 * @return names in the current language, in table order
	 */
	public List<String> getNationNames() {
		DbAccess db = CommonDatabase.getInstance();
		if (db.countRows("tbNation", null) == 0) {
			new CountryLoader(context);
			db.execSql("insert into tbNation (zh, en) select zh, en from tbCountry");
		}
		List<String> names = new ArrayList<String>();
		String column = "zh".equals(LocaleInfo.language) ? "zh" : "en";
		Cursor c = db.rawQuery("select " + column + " from tbNation order by rowid");
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return names;
	}

	public List<String> getNationList() {
		return getNationNames();
	}
}
