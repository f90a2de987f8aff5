/*
 * Holds process-wide flags and locale values in static fields. init fills them from the default
 * Locale and TimeZone, and the static block runs init when the class is first used. The SIM
 * country and its dial code load lazily from the TelephonyManager and a string array resource.
 * init clears both so the next getter reloads them. DateUtils reads timeZoneOffset and debugLog
 * from here.
 */
package f.d.a.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.res.ResourceIdsA;
import com.dorreno.commontools.base.ToastHelper;

import java.util.Locale;
import java.util.TimeZone;

public class LocaleInfo
{
    public static boolean debugLog = false;
    public static boolean useDebugServer = true;
    public static boolean forceUpdate = false;
    public static boolean autoDetect = true;
    public static boolean limitedMode;
    public static boolean fullMode;
    public static String language;
    public static String country;
    private static String simCountry;
    private static String simDialCode;

    public static String getSimCountry() {
        if (simCountry == null) {
            loadSimCountry();
        }
        // Empty when there is no application context or no SIM country. The load is tried again on
        // the next call, because simCountry stays null.
        return simCountry == null ? "" : simCountry;
    }

    public static String getSimDialCode() {
        // Loading depends on simCountry. An unmatched code leaves it empty without retrying.
        if (simCountry == null) {
            loadSimCountry();
        }
        return simDialCode == null ? "" : simDialCode;
    }

    private static void loadSimCountry() {
        Context context = ToastHelper.getApplication();
        if (context == null)
            return;
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String s = manager.getSimCountryIso();
        if (TextUtils.isEmpty(s))
            return;
        // Upper-cased so it compares equal to the ISO codes in the resource array.
        simCountry = s.trim().toUpperCase();
        // each entry is "dial code,ISO code"
        String[] countries = context.getResources().getStringArray(ResourceIdsA.resId);
        for (int i = 0; i < countries.length; i++)
        {
            // Each entry needs a comma. The first match wins and later entries are not read.
            String[] ss = countries[i].split(",");
            if (ss[1].trim().equals(simCountry))
            {
                simDialCode = ss[0];
                break;
            }
        }
    }

    public static boolean isChina() {
        return "cn".equals(country);
    }

    /**
     * Can be called again to refresh the values after a locale change; the SIM values then reload
     * lazily.
     */
    public static void init() {
        initCountry();
        initLanguage();
        resetSim();
        initTimeZone();
    }

    private static void initCountry() {
        country = Locale.getDefault().getCountry().toLowerCase();
    }

    private static void initLanguage() {
        language = Locale.getDefault().getLanguage().toLowerCase();
    }

    private static void resetSim() {
        simCountry = null;
        simDialCode = null;
    }

    private static void initTimeZone() {
        timeZoneOffset = TimeZone.getDefault().getRawOffset();
    }

    static
    {
        init();
    }

    /**
     * Declared after the static block with no initializer. An initializer here would run after
     * init and reset the offset.
     */
    public static int timeZoneOffset;
}
