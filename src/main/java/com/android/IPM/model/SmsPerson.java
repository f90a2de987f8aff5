/*
 * Maps rows of the SmsPerson table, which tie an SMS record (smsId) to one recipient person (pid)
 * with that person's name and a send state, onto ActiveAndroid model objects. Static helpers build
 * Select, Delete and Update queries whose where clauses are concatenated from the arguments. The
 * person reference is not stored and is filled either by the constructor or by initPerson.
 * updateState writes a state for an (smsId, pid) pair, updating a matching row if one is found and
 * inserting otherwise.
 */
package com.android.IPM.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.android.IPM.data.AppDataHelper;

import java.io.Serializable;
import java.util.List;

@Table(name = "SmsPerson", id = "_id")
public class SmsPerson extends Model implements Serializable
{
    private static final long serialVersionUID = 4216906058737246041L;

    /**
     * Values meant for the state column; a new instance holds 0 until one is assigned.
     */
    public static final int STATE_SUCCESS = 1, STATE_FAIL = 2;

    @Column(name = "smsId")
    public long smsId;

    @Column(name = "pid")
    public long pid;

    @Column(name = "name")
    public String name;

    @Column(name = "state")
    public int state;

    public Person person;

    public SmsPerson()
    {
    }

    /**
     * Only pid and name are copied; smsId stays 0, so it must be set before save or updateState.
     */
    public SmsPerson(Person person)
    {
        pid = person.getPersonID();
        name = person.getPersonName();

        this.person = person;
    }

    public static List<SmsPerson> select(long smsId)
    {
        return new Select().from(SmsPerson.class).where("smsId=" + smsId).execute();
    }

    public static void delete(long smsId)
    {
        new Delete().from(SmsPerson.class).where("smsId=" + smsId).execute();
    }

    public static void deleteByPid(long pid)
    {
        new Delete().from(SmsPerson.class).where("pid=" + pid).execute();
    }

    public static void clear()
    {
        new Delete().from(SmsPerson.class).execute();
    }

    public static void deleteByPidStr(String pidStr)
    {
        // pidStr goes verbatim into the IN list, so it must already be comma-separated ids: "3,7"
        // gives "pid in (3,7)".
        new Delete().from(SmsPerson.class).where("pid in (" + pidStr + ")").execute();
    }

    public static void changePid(long oldPid, long newPid)
    {
        new Update(SmsPerson.class).set("pid=" + newPid).where("pid=" + oldPid).execute();
    }

    public void initPerson()
    {
        this.person = AppDataHelper.getInstance().getPersonById(pid);
    }

    public void updateState()
    {
        // With a matching row, only its state changes and this instance stays unsaved; repeated
        // calls for one pair therefore update that row rather than inserting another.
        SmsPerson exist = new Select().from(SmsPerson.class).where("smsId=" + smsId + " and pid=" + pid).executeSingle();
        if (exist != null) {
            exist.state = this.state;
            exist.save();
        } else {
            this.save();
        }
    }
}
