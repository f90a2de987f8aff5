/*
 * Fills the city table from the bundled "citycode.txt" asset inside one database transaction, and
 * offers province and city lists for pickers. The constructor loads the data only while the stored
 * city data version is below 2, and it records version 2 only after a successful load.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.res.ErrorCodes;
import f.d.a.util.LocaleInfo;
import app.db.CommonDatabase;
import app.db.DbAccess;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commontools.model.City;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CityDataLoader {

	/**
	 * A failed load leaves the version unchanged, so the next construction tries again.
	 */
	public CityDataLoader(Context context) {
		final UpdatePreferences p = new UpdatePreferences(context);
		if (p.getCityVersion() < 2) {
			if (loadCityData(context))
				p.setCityVersion();
		}
	}

	/**
	 * Appends the default entry to the given list itself, so it is also the last array element.
	 */
	private String[] toArrayWithDefault(List<String> strings) {
		strings.add(ToastHelper.getApplication().getString(ErrorCodes.defaultEntry));
		return strings.toArray(new String[strings.size()]);
	}

	private boolean loadCityData(Context context) {
		AssetManager am = context.getAssets();
		InputStream in = null;
		InputStreamReader reader = null;
		BufferedReader br = null;
		DbAccess db = CommonDatabase.getInstance();
		try {
			in = am.open("citycode.txt");
			reader = new InputStreamReader(in);
			br = new BufferedReader(reader);

			// Clearing and every insert run inside this transaction, which is marked successful
			// only after the whole file is read.
			db.beginTransaction();

			City.clear();

			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// Each usable line has exactly three tab-separated fields: the first is ignored,
				// the second is the province and the third the city; other lines or blank fields
				// are skipped.
				String[] idcityPair = TextUtils.split(line, "\t");
				if (idcityPair.length == 3) {
					String province = idcityPair[1].trim();
					String city = idcityPair[2].trim();
					if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
						City c = new City();
						c.prov = province;
						c.city = city;
						c.country = "cn";
						c.insert();
					}
				}
			}

			db.markTransactionSuccessful();

			return true;
		} catch (Exception e) {
			if (LocaleInfo.debugLog) {
				e.printStackTrace();
			}
			return false;
		} finally {
			// Ends any open transaction, including after an exception, before the readers are
			// closed from outermost to innermost.
			if (db.inTransaction())
				db.endTransaction();
			CacheUtils.closeQuietly(br);
			CacheUtils.closeQuietly(reader);
			CacheUtils.closeQuietly(in);
		}
	}

	/**
	 * 获取某省份的城市列表，末尾加上默认项
	 */
	public String[] getCitiesByProvince(String province) {
		// The lookup filters by LocaleInfo.country, while the loader stores every row with country
		// "cn".
		List<String> listCities = City.selectCity(LocaleInfo.country, province);
		return toArrayWithDefault(listCities);
	}

	public String[] getProvinces() {
		List<String> listProvinces = City.selectProv(LocaleInfo.country);
		return toArrayWithDefault(listProvinces);
	}

}
