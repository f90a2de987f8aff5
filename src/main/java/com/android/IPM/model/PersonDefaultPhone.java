/*
 * ActiveAndroid model for the PersonDefaultPhone table, keyed by the _id column. Each row stores,
 * for one person ID pid, a list of phone numbers packed into a single "|"-joined string. The
 * static methods run update, delete and select queries keyed by pid. getDefaultPhone and
 * setDefaultPhone convert between the packed column and an ArrayList.
 */
package com.android.IPM.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.android.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

@Table(name = "PersonDefaultPhone", id = "_id")
public class PersonDefaultPhone extends Model implements Serializable {

    private static final long serialVersionUID = -2199053689476565464L;


    @Column(name = "pid")
    public long pid;

    // phone numbers joined with "|"
    @Column(name = "defaultPhone")
    private String defaultPhone;


    /**
     * ActiveAndroid builds model instances through a no-argument constructor.
     */
    public PersonDefaultPhone(){}

    public PersonDefaultPhone(long pid) {
        this.pid = pid;
    }


    /**
     * Moves every row under oldPid to newPid in one UPDATE. Rows already under newPid stay, so
     * that pid can end up with several rows.
     */
    public static void changePid(long oldPid, long newPid) {
        new Update(PersonDefaultPhone.class).set("pid=" + newPid).where("pid=" + oldPid).execute();
    }


    /**
     * Deletes every row of the table.
     */
    public static void clear() {
        new Delete().from(PersonDefaultPhone.class).execute();
    }

    public static void delete(long pid) {
        new Delete().from(PersonDefaultPhone.class).where("pid=" + pid).execute();
    }

    /**
     * pidStr goes into the IN list exactly as given, so it must already be a comma-separated list
     * of IDs, for example "3,7,9".
     */
    public static void deleteByPidStr(String pidStr) {
        new Delete().from(PersonDefaultPhone.class).where("pid in (" + pidStr + ")").execute();
    }

    /**
     * Returns the single row that executeSingle yields for this pid.
     */
    public static PersonDefaultPhone select(long pid) {
        return new Select().from(PersonDefaultPhone.class).where("pid=" + pid).executeSingle();
    }


    public ArrayList<String> getDefaultPhone() {
        ArrayList<String> phoneList = null;
        // A null or empty column gives null rather than an empty list, so callers must check for
        // null.
        if (!TextUtils.isEmpty(defaultPhone)) {
            phoneList = new ArrayList<String>();
            Collections.addAll(phoneList, StringUtil.split(defaultPhone, "|"));
        }
        return phoneList;
    }

    /**
     * A null list stores null. Otherwise the list is joined with "|", so ["123","456"] becomes
     * "123|456". The change reaches the table only when the model is saved.
     */
    public void setDefaultPhone(ArrayList<String> phoneList) {
        if (phoneList == null || phoneList.size() <= 0) {
            defaultPhone = null;
        }
        if (phoneList != null) {
            defaultPhone = StringUtil.join(phoneList.iterator(), "|");
        }
    }
}
