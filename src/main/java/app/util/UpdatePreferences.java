/*
 * Wraps a named preferences file with typed getters and setters for cached update details, the
 * version the user chose to ignore, a font size, a once-per-version promotion flag and the
 * versions of bundled data sets. needsUpdate combines the cached version code, ignored version,
 * force flag and installed version code. The data-version setters write fixed numbers that callers
 * such as CityDataLoader compare against.
 */
package app.util;

import android.content.Context;

import com.dorreno.commontools.base.ToastHelper;

public class UpdatePreferences {

	/**
	 * Every accessor goes through this single store, opened in the constructor.
	 */
	private Prefs prefs;

	/**
	 * These keys hold details of the newest release seen, kept until overwritten.
	 */
	private static final String KEY_DATA_VERSIONCODE = "update_data_versionCode";
	private static final String KEY_DATA_DESCRIPTION = "update_data_description";
	private static final String KEY_DATA_FORCE_UPDATE = "update_data_force";
	private static final String KEY_DATA_APKMD5 = "update_data_apkmd5";
	private static final String KEY_DATA_APKSIZE = "update_data_apkSize";
	private static final String KEY_DATA_VERSIONNAME = "update_data_versionName";

	private static final String KEY_IGNORED_VERSIONCODE = "update_ignored_versionCode";

	/**
	 * Holds the app version code at which the promotion was last shown.
	 */
	private static final String KEY_SHOW_PUBLICIZE = "ShowPublicize";

	private static final String KEY_COUNTRY_VERSION = "KEY_COUNTRY_VERSION";
	private static final String KEY_NATION_VERSION = "KEY_NATION_VERSION";
	private static final String KEY_CITY_VERSION = "KEY_CITY_VERSION";

	private static final String KEY_FONT_SIZE = "KEY_FONT_SIZE";

	// data
	public void setVersionName(String versionName) {
		prefs.putString(KEY_DATA_VERSIONNAME, versionName);
	}

	public void setFontSize(int textSize) {
		prefs.putInt(KEY_FONT_SIZE, textSize);
	}

	public void setIgnoredVersionCode(int versionCode) {
		prefs.putInt(KEY_IGNORED_VERSIONCODE, versionCode);
	}

	public int getCityVersion() {
		// Defaults to 0 when unset, which is below the threshold of 2 that triggers a city data
		// load.
		return prefs.getIntOr(KEY_CITY_VERSION, 0);
	}

	public int getCountryVersion() {
		return prefs.getIntOr(KEY_COUNTRY_VERSION, 0);
	}

	public int getFontSize() {
		// Font size defaults to 1 when unset or after clearFontSize.
		return prefs.getIntOr(KEY_FONT_SIZE, 1);
	}

	public int getNationVersion() {
		return prefs.getIntOr(KEY_NATION_VERSION, 0);
	}

	public String getApkMd5() {
		return prefs.getString(KEY_DATA_APKMD5);
	}

	public Long getApkSize() {
		return prefs.getLong(KEY_DATA_APKSIZE);
	}

	public String getDescription() {
		return prefs.getString(KEY_DATA_DESCRIPTION);
	}

	public boolean isForceUpdate() {
		return prefs.getBoolean(KEY_DATA_FORCE_UPDATE, false);
	}

	public int getVersionCode() {
		return prefs.getIntOr(KEY_DATA_VERSIONCODE, 0);
	}

	public String getVersionName() {
		return prefs.getString(KEY_DATA_VERSIONNAME);
	}

	public int getIgnoredVersionCode() {
		return prefs.getIntOr(KEY_IGNORED_VERSIONCODE, 0);
	}

	public Prefs getPrefs() {
		return prefs;
	}

	public boolean hasNewVersion() {
		// True only when the stored version code is above the installed app's version code.
		return getVersionCode() > ToastHelper.getApplication().getVersionCode();
	}

	public boolean needsUpdate() {
		// With installed 10 and stored 12, an ignored code of 12 gives false unless the force flag
		// is set; ignoring 11 gives true.
		return hasNewVersion() && (getIgnoredVersionCode() < getVersionCode() || isForceUpdate());
	}

	public boolean hasShownPublicize() {
		// Keyed to the current version code, so each new installed version shows the promotion
		// again.
		return prefs.getIntOr(KEY_SHOW_PUBLICIZE, 0) == ToastHelper.getApplication().getVersionCode();
	}

	public void clearFontSize() {
		prefs.remove(KEY_FONT_SIZE);
	}

	public void setCityVersion() {
		// Always writes 2, the value CityDataLoader checks for.
		prefs.putInt(KEY_CITY_VERSION, 2);
	}

	public void setCountryVersion() {
		// Writes a fixed 3; the nation setter below writes a fixed 2.
		prefs.putInt(KEY_COUNTRY_VERSION, 3);
	}

	public void setNationVersion() {
		prefs.putInt(KEY_NATION_VERSION, 2);
	}

	public void markPublicized() {
		// Records the installed version code, the value hasShownPublicize compares against.
		prefs.putInt(KEY_SHOW_PUBLICIZE, ToastHelper.getApplication().getVersionCode());
	}

	public void setApkMd5(String apkMd5) {
		prefs.putString(KEY_DATA_APKMD5, apkMd5);
	}

	public void setApkSize(Long apkSize) {
		prefs.putLong(KEY_DATA_APKSIZE, apkSize);
	}

	public void setDescription(String description) {
		prefs.putString(KEY_DATA_DESCRIPTION, description);
	}

	public void setForceUpdate(boolean forceUpdate) {
		prefs.putBoolean(KEY_DATA_FORCE_UPDATE, forceUpdate);
	}

	public void setVersionCode(int versionCode) {
		prefs.putInt(KEY_DATA_VERSIONCODE, versionCode);
	}

	public UpdatePreferences(Context context) {

		// A null context falls back to the application context.
		if (context == null)
			context = ToastHelper.getApplication();

		// All instances share the "UserSharedPreferences" file, so values written by one are seen
		// by the others.
		this.prefs = new Prefs(context, "UserSharedPreferences");
	}
}
