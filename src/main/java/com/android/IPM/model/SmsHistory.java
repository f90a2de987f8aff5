/*
 * ActiveAndroid model for the SmsHistory table. Each row holds one message: time, pNum, pName,
 * content and a STATE_* code. The static queries return rows newest first by time. receivers is
 * not a column and stays null until initReceivers loads it from SmsPerson using this row's id.
 */
package com.android.IPM.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "SmsHistory", id = "_id")
public class SmsHistory extends Model implements Serializable {

    private static final long serialVersionUID = 1640298876601793645L;

    public static final int STATE_NONE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAIL = 2;
    public static final int STATE_DRAFT = 3;

    @Column(name = "time")
    public long time;

    @Column(name = "pNum")
    public int pNum;

    @Column(name = "pName")
    public String pName;

    @Column(name = "content")
    public String content;

    @Column(name = "state")
    public int state;

    // not stored; filled by initReceivers()
    public List<SmsPerson> receivers;

    public static List<SmsHistory> getAll(){
        return new Select().from(SmsHistory.class).orderBy("time desc").execute();
    }

    public static SmsHistory select(long id){
        return new Select().from(SmsHistory.class).where("_id="+id).executeSingle();
    }

    /**
     * The keyword is wrapped in % and bound as a parameter to both LIKE clauses. It therefore
     * matches anywhere inside content or pName.
     */
    public static List<SmsHistory> select(String keyword){
        String pattern = "%" + keyword + "%";
        return new Select().from(SmsHistory.class).where("content like ? or pName like ?", pattern, pattern)
                .orderBy("time desc").execute();
    }


    public void initReceivers(){
        receivers = SmsPerson.select(getId());
    }
}
