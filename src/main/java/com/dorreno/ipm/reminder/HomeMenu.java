/*
 * Holds the fixed catalog of home-screen menu entries, built once in the static initializer. Each
 * entry has a title, icon, color, key and a pinyin form of the title for search. getVisibleItems
 * returns the entries flagged visible in declaration order, and search matches typed words against
 * titles and pinyin. Titles come from string resources through the Application from
 * ToastHelper.getApplication, which must be available when the class is first used.
 */
package com.dorreno.ipm.reminder;

import android.content.Context;
import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;

import app.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeMenu {
    /**
     * The list is shared and mutable; getVisibleItems and search read it directly, so edits to it
     * change their results.
     */
    public static List<MenuItem> menuItems = new ArrayList();

    /**
     * One menu entry: key identifies it, and visible decides whether getVisibleItems includes it.
     */
    public static class MenuItem {
        public int iconRes;
        public int colorRes;
        public String key;
        public String pinyin;
        public String title;
        boolean visible;

        /**
         * Short form: main_fg color and hidden.
         */
        public MenuItem(int titleRes, int iconRes, String key) {
            this(titleRes, iconRes, R.color.main_fg, false, key);
        }

        public MenuItem(int titleRes, int iconRes, int colorRes, boolean visible, String key) {
            this.iconRes = iconRes;
            this.colorRes = colorRes;
            this.visible = visible;
            this.key = key;
            // A titleRes of 0 leaves title and pinyin null.
            if (titleRes != 0) {
                this.title = ToastHelper.getApplication().getString(titleRes);
                buildPinyin();
            }
        }

        public MenuItem(String title, int iconRes, String key) {
            this(title, iconRes, R.color.main_fg, false, key);
        }

        /**
         * The title is used as given, and pinyin is built from it when it is not empty.
         */
        public MenuItem(String title, int iconRes, int colorRes, boolean visible, String key) {
            this.iconRes = iconRes;
            this.colorRes = colorRes;
            this.visible = visible;
            this.key = key;
            this.title = title;
            buildPinyin();
        }

        private void buildPinyin() {
            if (!TextUtils.isEmpty(this.title)) {
                this.pinyin = PinyinHelper.toPinyin(this.title);
            }
        }
    }

    static {
        // The first fourteen entries are visible. The four after them are hidden explicitly, and
        // the rest are hidden through the short constructors, for 34 entries in all.
        menuItems.add(new MenuItem((int) R.string.contact, (int) R.drawable.contact, (int) R.color.green, true, "daily"));
        menuItems.add(new MenuItem((int) R.string.affair, (int) R.drawable.affair, (int) R.color.main_fg, true, "affair"));
        menuItems.add(new MenuItem((int) R.string.memorialday, (int) R.drawable.memorialday, (int) R.color.main_fg, true, "memorialday"));
        menuItems.add(new MenuItem((int) R.string.birthday, (int) R.drawable.birthday, (int) R.color.main_fg, true, "birthday"));
        menuItems.add(new MenuItem((int) R.string.ip_analyse, (int) R.drawable.chart, (int) R.color.orange, true, "ip_analyse"));
        menuItems.add(new MenuItem((int) R.string.connection_history, (int) R.drawable.history, (int) R.color.main_fg, true, "contact_history"));
        menuItems.add(new MenuItem((int) R.string.message_lib, (int) R.drawable.msglib, (int) R.color.main_fg, true, "msg_lib"));
        menuItems.add(new MenuItem((int) R.string.cloud_backup, (int) R.drawable.backup, (int) R.color.green, true, "backup"));
        menuItems.add(new MenuItem((int) R.string.common_number, (int) R.drawable.common_num, (int) R.color.main_fg, true, "common_num"));
        menuItems.add(new MenuItem((int) R.string.contact_cleaner, (int) R.drawable.contactbook, (int) R.color.green, true, "contact_cleaner"));
        menuItems.add(new MenuItem((int) R.string.user_center, (int) R.drawable.me, (int) R.color.main_fg, true, "user"));
        menuItems.add(new MenuItem((int) R.string.vip_member, (int) R.drawable.vip, (int) R.color.orange, true, "vip"));
        menuItems.add(new MenuItem((int) R.string.complaint, (int) R.drawable.complain, (int) R.color.main_fg, true, "complaint"));
        menuItems.add(new MenuItem((int) R.string.help, (int) R.drawable.help, (int) R.color.main_fg, true, "help"));
        menuItems.add(new MenuItem((int) R.string.card_scan, (int) R.drawable.cardscan, (int) R.color.orange, false, "cardscan"));
        menuItems.add(new MenuItem((int) R.string.perpetual_calendar, (int) R.drawable.calendar, (int) R.color.main_fg, false, "calendar"));
        menuItems.add(new MenuItem((int) R.string.msg_with_call, (int) R.drawable.send, (int) R.color.red, false, "sms"));
        menuItems.add(new MenuItem((int) R.string.connection_note, (int) R.drawable.note, (int) R.color.main_fg, false, "note"));
        Context app = ToastHelper.getApplication();
        // Composite titles format one resource into the search_join or manage_join pattern, so
        // these entries are searchable by their combined text.
        menuItems.add(new MenuItem(app.getString(R.string.search_join, app.getString(R.string.connection)), R.drawable.connect, "person_search"));
        menuItems.add(new MenuItem(app.getString(R.string.search_join, app.getString(R.string.affair)), R.drawable.affair, "affair_search"));
        menuItems.add(new MenuItem(app.getString(R.string.search_join, app.getString(R.string.memorialday)), R.drawable.memorialday, "memorialday_search"));
        menuItems.add(new MenuItem(app.getString(R.string.search_join, app.getString(R.string.birthday)), R.drawable.birthday, "birthday_search"));
        menuItems.add(new MenuItem(app.getString(R.string.manage_join, app.getString(R.string.contact_period)), R.drawable.contact, "daily_manage"));
        menuItems.add(new MenuItem(app.getString(R.string.manage_join, app.getString(R.string.affair)), R.drawable.affair, "affair_manage"));
        menuItems.add(new MenuItem(app.getString(R.string.manage_join, app.getString(R.string.memorialday)), R.drawable.memorialday, "memorialday_manage"));
        menuItems.add(new MenuItem(app.getString(R.string.manage_join, app.getString(R.string.birthday)), R.drawable.birthday, "birthday_manage"));
        menuItems.add(new MenuItem((int) R.string.product_search, (int) R.drawable.shop, "product_search"));
        menuItems.add(new MenuItem((int) R.string.message_search, (int) R.drawable.msglib, "msg_search"));
        menuItems.add(new MenuItem((int) R.string.my_notify, (int) R.drawable.notify, "notify"));
        menuItems.add(new MenuItem((int) R.string.settings, (int) R.drawable.settings, "setting"));
        menuItems.add(new MenuItem((int) R.string.about, (int) R.drawable.about, "about"));
        menuItems.add(new MenuItem((int) R.string.import_system_group, (int) R.drawable.dataimport, "group_import"));
        menuItems.add(new MenuItem((int) R.string.manage_groups, (int) R.drawable.sort, "group_manage"));
    }

    /**
     * The body is empty, but calling it triggers class initialization if it has not run yet, so
     * the static block runs when the caller chooses.
     */
    public static void initialize() {
    }

    public static List<MenuItem> getVisibleItems() {
        // A new list is returned on each call.
        if (menuItems == null) {
            return null;
        }
        List<MenuItem> visibleItems = new ArrayList();
        for (MenuItem mi : menuItems) {
            if (mi.visible) {
                visibleItems.add(mi);
            }
        }
        return visibleItems;
    }

    public static List<MenuItem> search(String text) {
        // Empty text gives null instead of an empty list; text with no match gives an empty list.
        if (TextUtils.isEmpty(text) || menuItems == null) {
            return null;
        }
        // For example, "  Aff  Man " becomes "aff  man" and splits into "aff" and "man". An entry
        // matches only when every word appears in its lowercased title or in its pinyin; empty
        // words are ignored.
        String[] inputs = TextUtils.split(text.trim().toLowerCase(), "\\s+");
        List<MenuItem> result = new ArrayList();
        for (MenuItem item : menuItems) {
            // Pinyin is compared as PinyinHelper produced it, without lowercasing.
            String lowerTitle = item.title.toLowerCase();
            boolean matched = true;
            for (String input : inputs) {
                if (!(TextUtils.isEmpty(input) || lowerTitle.contains(input) || item.pinyin.contains(input))) {
                    matched = false;
                    break;
                }
            }
            if (matched) {
                result.add(item);
            }
        }
        return result;
    }
}
