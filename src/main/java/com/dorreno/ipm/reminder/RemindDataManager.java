/*
 * Caches the reminder state for four sections: daily person, affair, birthday and memorial day.
 * Each section keeps a count, a level and its first two items. refresh(part) rechecks one section
 * or all of them against AppSettings and IpmDao. Each section update stores the new values and,
 * when its count or level changed, sends a local REFRESH_REMIND broadcast carrying the section
 * number 1 to 4. When a refresh changes no count or level, a single broadcast with part -1 goes
 * out instead. The getters serve the cached values from the last refresh.
 */
package com.dorreno.ipm.reminder;

import android.content.Context;
import android.content.Intent;

import com.dorreno.commontools.base.BaseApplication;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.AffairView;
import com.dorreno.ipm.model.BirthdayView;
import com.dorreno.ipm.model.Memorialday;
import com.dorreno.ipm.model.PersonView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemindDataManager {

    private static volatile RemindDataManager instance;

    /**
     * Double-checked locking on the volatile instance; the manager is created once on
     * BaseApplication's context.
     */
    public static RemindDataManager getInstance() {
        if (null == instance) {
            synchronized (RemindDataManager.class) {
                if (null == instance) {
                    instance = new RemindDataManager(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private IpmDao dataService;
    private Context context;

    private RemindDataManager(Context context) {
        // Keeps the application context, which refresh uses for AppSettings and broadcastRefresh
        // uses for LocalBroadcastManager.
        this.context = context.getApplicationContext();
        this.dataService = IpmDao.getInstance();
    }

    /**
     * Counts start at 0 and go back to 0 when a section is switched off or its query returns null
     * or an empty list.
     */
    private volatile int personCount = 0;
    private volatile int affairCount = 0;
    private volatile int birthdayCount = 0;
    private volatile int memorialdayCount = 0;

    private volatile int personLevel = 0;
    private volatile int affairLevel = 0;
    private volatile int birthdayLevel = 0;
    private volatile int memorialdayLevel = 0;

    /**
     * Each pair holds the first and second item of the last query. Second is null when fewer than
     * two items came back, and both are null when none did.
     */
    private volatile PersonView personFirst, personSecond;
    private volatile AffairView affairFirst, affairSecond;
    private volatile BirthdayView birthdayFirst, birthdaySecond;
    private volatile Memorialday memorialdayFirst, memorialdaySecond;

    /**
     * first and second are stored every time, but only a different count or level counts as a
     * change. For example, going from count 3, level 2 to count 3, level 2 with a new first person
     * stores that person, returns false and sends no part 1 broadcast.
     */
    private boolean updatePersonState(int count, int level, PersonView first, PersonView second) {
        this.personFirst = first;
        this.personSecond = second;

        boolean changed = false;
        if (personCount != count) {
            personCount = count;
            changed = true;
        }
        if (personLevel != level) {
            personLevel = level;
            changed = true;
        }
        if (changed) {
            broadcastRefresh(1);
        }
        return changed;
    }

    /**
     * Same comparison as the person section, broadcasting part 2 on a change.
     */
    private boolean updateAffairState(int count, int level, AffairView first, AffairView second) {
        this.affairFirst = first;
        this.affairSecond = second;

        boolean changed = false;
        if (affairCount != count) {
            affairCount = count;
            changed = true;
        }
        if (affairLevel != level) {
            affairLevel = level;
            changed = true;
        }
        if (changed) {
            broadcastRefresh(2);
        }
        return changed;
    }

    /**
     * Broadcasts part 3 when the count or level changes.
     */
    private boolean updateBirthdayState(int count, int level, BirthdayView first, BirthdayView second) {
        this.birthdayFirst = first;
        this.birthdaySecond = second;

        boolean changed = false;
        if (birthdayCount != count) {
            birthdayCount = count;
            changed = true;
        }
        if (birthdayLevel != level) {
            birthdayLevel = level;
            changed = true;
        }
        if (changed) {
            broadcastRefresh(3);
        }
        return changed;
    }

    /**
     * Broadcasts part 4 when the count or level changes.
     */
    private boolean updateMemorialdayState(int count, int level, Memorialday first, Memorialday second) {
        this.memorialdayFirst = first;
        this.memorialdaySecond = second;

        boolean changed = false;
        if (memorialdayCount != count) {
            memorialdayCount = count;
            changed = true;
        }
        if (memorialdayLevel != level) {
            memorialdayLevel = level;
            changed = true;
        }
        if (changed) {
            broadcastRefresh(4);
        }
        return changed;
    }

    private void broadcastRefresh(int part) {
        // Sent through LocalBroadcastManager, so only receivers in this process registered for
        // this action see it. "extra.DATA_PART" carries 1 to 4, or -1 from refresh.
        Intent intent = new Intent();
        intent.setAction("com.dorreno.IPM.action.REFRESH_REMIND");
        intent.putExtra("extra.DATA_PART", part);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private boolean checkPerson(AppSettings settings) {
        // Turning the daily setting off zeroes the section, which broadcasts only if the section
        // was non-zero.
        if (!settings.isDailyRemind()) {
            return updatePersonState(0, 0, null, null);
        }
        ArrayList<PersonView> personRemindList = dataService.getOverdueRemindPersons();
        if (null != personRemindList && personRemindList.size() > 0) {
            // Items are taken in the order getOverdueRemindPersons returns them, and the section
            // level is the first person's level alone.
            PersonView first = personRemindList.get(0);
            PersonView second = null;
            if (personRemindList.size() > 1) {
                second = personRemindList.get(1);
            }
            return updatePersonState(personRemindList.size(), first.getPersonLevel(), first, second);
        } else {
            return updatePersonState(0, 0, null, null);
        }
    }

    private boolean checkAffair(AppSettings settings) {
        // The affair section follows isAffairRemind(); switching it off zeroes the section, which
        // broadcasts if it was non-zero.
        if (!settings.isAffairRemind()) {
            return updateAffairState(0, 0, null, null);
        }
        long time = System.currentTimeMillis();
        // Queried at the current time, then sorted in place by AffairView's natural order before
        // the first two items are picked.
        final List<AffairView> affairViews = dataService.getAffairViews(time, 0, 0, 0, true);
        if (null != affairViews && affairViews.size() > 0) {
            Collections.sort(affairViews);
            AffairView first = affairViews.get(0);
            AffairView second = null;
            if (affairViews.size() > 1) {
                second = affairViews.get(1);
            }
            // highest order level among all pending affairs
            int level = 0;
            // Starts from 0, so levels 1, 3 and 2 give 3, and a list holding only zero or negative
            // levels gives 0.
            for (AffairView affairView : affairViews) {
                if (affairView.getOrder().getOrderLevel() > level) {
                    level = affairView.getOrder().getOrderLevel();
                }
            }
            return updateAffairState(affairViews.size(), level, first, second);
        } else {
            return updateAffairState(0, 0, null, null);
        }
    }

    private boolean checkBirthday(AppSettings settings) {
        // The birthday section follows isBirthdayRemind(). Its level comes from the first item only.
        if (!settings.isBirthdayRemind()) {
            return updateBirthdayState(0, 0, null, null);
        }
        long time = System.currentTimeMillis();
        // The list is used in the order queryBirthdayViews returns it, without sorting.
        List<BirthdayView> birthdayViews = dataService.queryBirthdayViews(time, 0, true);
        if (birthdayViews != null && birthdayViews.size() > 0) {
            BirthdayView first = birthdayViews.get(0);
            BirthdayView second = null;
            if (birthdayViews.size() > 1) {
                second = birthdayViews.get(1);
            }
            return updateBirthdayState(birthdayViews.size(), first.getPersonLevel(), first, second);
        } else {
            return updateBirthdayState(0, 0, null, null);
        }
    }

    private boolean checkMemorialday(AppSettings settings) {
        // Follows isMemorialRemind(); switching it off zeroes the section.
        if (!settings.isMemorialRemind()) {
            return updateMemorialdayState(0, 0, null, null);
        }
        long time = System.currentTimeMillis();
        List<Memorialday> memorialdays = dataService.getMemorialdays(time, 0, true);
        if (null != memorialdays && memorialdays.size() > 0) {
            Memorialday first = memorialdays.get(0);
            Memorialday second = null;
            if (memorialdays.size() > 1) {
                second = memorialdays.get(1);
            }
            // Unlike the affair section, the level comes from the first memorial day's order level
            // only, not from the maximum.
            return updateMemorialdayState(memorialdays.size(), first.getOrder().getOrderLevel(), first, second);
        } else {
            return updateMemorialdayState(0, 0, null, null);
        }
    }

    public void refresh(int part) {
        // A fresh AppSettings is created on each call, so the current toggles are read.
        AppSettings appSettings = new AppSettings(context);
        boolean refreshed = false;
        // The |= operator runs every check even after one has returned true, so for part 0 all
        // four sections are updated and each changed section broadcasts its own part. Any part
        // outside 0 to 4, such as 5, runs no check and ends with the -1 broadcast.
        switch (part) {
            case 0:
                refreshed |= checkPerson(appSettings);
                refreshed |= checkAffair(appSettings);
                refreshed |= checkBirthday(appSettings);
                refreshed |= checkMemorialday(appSettings);
                break;
            case 1:
                refreshed |= checkPerson(appSettings);
                break;
            case 2:
                refreshed |= checkAffair(appSettings);
                break;
            case 3:
                refreshed |= checkBirthday(appSettings);
                break;
            case 4:
                refreshed |= checkMemorialday(appSettings);
                break;
        }
        // listeners are still notified, with part -1, when nothing changed
        if (!refreshed) {
            broadcastRefresh(-1);
        }
    }

    /**
     * The getters return cached values without querying; before the first refresh of a section
     * they give 0 or null.
     */
    public int getAffairLevel() {
        return affairLevel;
    }

    public int getAffairCount() {
        return affairCount;
    }

    public int getBirthdayLevel() {
        return birthdayLevel;
    }

    public int getBirthdayCount() {
        return birthdayCount;
    }

    public int getMemorialdayLevel() {
        return memorialdayLevel;
    }

    public int getMemorialdayCount() {
        return memorialdayCount;
    }

    public int getPersonLevel() {
        return personLevel;
    }

    public int getPersonCount() {
        return personCount;
    }

    public AffairView getSecondAffair() {
        return affairSecond;
    }

    public BirthdayView getSecondBirthday() {
        return birthdaySecond;
    }

    public Memorialday getSecondMemorialday() {
        return memorialdaySecond;
    }

    public PersonView getSecondPerson() {
        return personSecond;
    }

    public AffairView getFirstAffair() {
        return affairFirst;
    }

    public BirthdayView getFirstBirthday() {
        return birthdayFirst;
    }

    public Memorialday getFirstMemorialday() {
        return memorialdayFirst;
    }

    public PersonView getFirstPerson() {
        return personFirst;
    }
}
