/*
 * Seeds the country table from a tab-separated asset file and serves country names for display.
 * Construction reads a stored country data version and, when it is below 3, reloads the table; the
 * new version is stored only if the load returned true. The clear and all inserts share one
 * database transaction, which is marked successful only after every line has been read.
 * getCountryNames reads the table in the current language and appends a localized default option
 * at the end.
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
import com.dorreno.commontools.model.Country;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CountryLoader {

    public CountryLoader(Context context) {
        UpdatePreferences prefs = new UpdatePreferences(context);

        if (prefs.getCountryVersion() < 3 && loadCountries(context))
            prefs.setCountryVersion();
    }

    /**
     * Mutates the passed list by adding the default option as its last entry, then converts the
     * list to an array.
     */
    private String[] appendDefaultOption(List<String> countries) {
        String defaultOption = ToastHelper.getApplication().getString(ErrorCodes.DEFAULT_OPTION);
        countries.add(defaultOption);
        return countries.toArray(new String[countries.size()]);
    }

    private boolean loadCountries(Context context) {
        AssetManager am = context.getAssets();
        DbAccess db = CommonDatabase.getInstance();

        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        try {
            is = am.open("countries.txt");

            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            // Because the clear happens inside the transaction, a failure partway through leaves
            // the transaction unmarked for both the clear and any inserts already made.
            db.beginTransaction();
            Country.clear();

            String line;
            while ((line = br.readLine()) != null) {
                // Lines are trimmed and then split on tabs. Only lines with exactly four fields,
                // in the order short name, continent, Chinese name, English name, are inserted;
                // other lines are skipped silently.
                String[] strings = TextUtils.split(line.trim(), "\t");
                if (strings.length == 4) {
                    Country country = new Country();
                    country.shortName = strings[0].trim();
                    country.continent = strings[1].trim();
                    country.zh = strings[2].trim();
                    country.en = strings[3].trim();

                    country.insert();
                }
            }

            db.markTransactionSuccessful();

            return true;
        } catch (Exception e) {
            // Any failure, including a missing asset, falls through to return false, so the
            // version is not advanced and the load runs again on a later construction.
            if (LocaleInfo.debugLog) e.printStackTrace();
        } finally {
            // Ends the transaction on both the success and the failure paths, then closes the
            // readers starting with the outermost wrapper.
            if (db.inTransaction())
                db.endTransaction();

            CacheUtils.closeQuietly(br);
            CacheUtils.closeQuietly(isr);
            CacheUtils.closeQuietly(is);
        }

        return false;
    }

    public String[] getCountryNames() {
        // The Chinese locale uses the combined Chinese-English query; every other language gets
        // English names only.
        return appendDefaultOption("zh".equals(LocaleInfo.language) ? Country.selectZhEn() : Country.selectEn());
    }
}
