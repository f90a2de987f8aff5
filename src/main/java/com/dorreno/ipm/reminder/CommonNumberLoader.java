/*
 * Loads the bundled "common_number" asset into the CommonNumber table, gated by a version stored
 * in AppSettings. Each line holds a type, a name and a number, separated by tabs. reload runs the
 * load only while the stored version is below 3. It advances the version only after a successful
 * load, so a failed load is retried on the next reload.
 */
package com.dorreno.ipm.reminder;

import android.content.res.AssetManager;

import com.dorreno.commontools.base.BaseApplication;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.model.CommonNumber;

import f.d.a.util.LocaleInfo;
import app.util.CacheUtils;
import app.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 常用号码加载器
 * 负责从 assets 中加载常用号码数据到数据库
 */
public class CommonNumberLoader {

    private static boolean loadCommonNumbers() {
        AssetManager assetManager = BaseApplication.getInstance().getAssets();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = assetManager.open("common_number");
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;
            // The table is cleared before any line is read, so a retry starts empty instead of
            // duplicating rows.
            CommonNumber.clear();
            while ((line = br.readLine()) != null) {
                String[] fields = StringUtils.splitWithSeparator(line, "\t");
                // Lines are skipped if they have fewer than three fields, a type of zero or less,
                // or a blank name or number. For example, "3<tab>Name<tab>12345" becomes a row of
                // type 3.
                if (fields.length < 3) {
                    continue;
                }
                // A non-numeric type throws, which ends the whole load with false and keeps the
                // rows inserted so far.
                int type = Integer.parseInt(fields[0]);
                String name = fields[1];
                String number = fields[2];
                if (type <= 0 || StringUtils.isBlank(name) || StringUtils.isBlank(number)) {
                    continue;
                }
                CommonNumber commonNumber = new CommonNumber();
                commonNumber.type = type;
                commonNumber.name = name;
                commonNumber.number = number;
                commonNumber.insert();
            }
            return true;
        } catch (Exception e) {
            if (LocaleInfo.debugLog) {
                e.printStackTrace();
            }
            return false;
        } finally {
            // Readers are closed from the outermost inward.
            CacheUtils.closeQuietly(br);
            CacheUtils.closeQuietly(isr);
            CacheUtils.closeQuietly(is);
        }
    }

    public static void reload() {
        AppSettings appSettings = new AppSettings(BaseApplication.getInstance());
        int version = appSettings.getCommonNumberVersion();
        if (version < 3) {
            if (loadCommonNumbers()) {
                appSettings.setCommonNumberVersion();
            }
        }
    }
}
