package com.dorreno.ipm.dao;

import android.database.Cursor;
import android.text.TextUtils;
import app.db.DbAccess;
import app.util.StringUtils;
import app.util.lunar.DateUtils;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonSearchCondition;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.SuperGroup;
import com.dorreno.ipm.model.TaskAffair;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps query cursors onto model objects and builds search conditions. Every reader returns null
 * for a null cursor and closes any cursor it is given.
 */
public class IpmDao extends DbAccess {
    private ArrayList<PersonView> readPersonViews(Cursor cursor) {
        // A null cursor gives null, not an empty list, so callers must tell the two cases apart.
        if (cursor == null) return null;
        int indexPersonID = cursor.getColumnIndex("PersonID");
        int indexPersonName = cursor.getColumnIndex("PersonName");
        int indexPersonNameJP = cursor.getColumnIndex("PersonNameJP");
        int indexLastContactTime = cursor.getColumnIndex("LastContactTime");
        int indexContactPeriod = cursor.getColumnIndex("ContactPeriod");
        int indexPersonLevel = cursor.getColumnIndex("PersonLevel");
        int indexHasBirthday = cursor.getColumnIndex("HasBirthday");
        int indexBirthday = cursor.getColumnIndex("Birthday");
        int indexBirthdayLunarYear = cursor.getColumnIndex("BirthdayLunarYear");
        int indexBirthdayLunarMonth = cursor.getColumnIndex("BirthdayLunarMonth");
        int indexBirthdayLunarMonthLeap = cursor.getColumnIndex("BirthdayLunarMonthLeap");
        int indexBirthdayLunarDay = cursor.getColumnIndex("BirthdayLunarDay");
        int indexBirthdayRemindType = cursor.getColumnIndex("BirthdayRemindType");
        int indexGiftRemind = cursor.getColumnIndex("GiftRemind");
        int indexNativePlace = cursor.getColumnIndex("NativePlace");
        int indexLivePlace = cursor.getColumnIndex("LivePlace");
        int indexWorkExp = cursor.getColumnIndex("WorkExp");
        int indexEdu = cursor.getColumnIndex("Edu");
        int indexEduExp = cursor.getColumnIndex("EduExp");
        int indexCommunity = cursor.getColumnIndex("Community");
        int indexCharacter = cursor.getColumnIndex("Character");
        int indexHobbies = cursor.getColumnIndex("Hobbies");
        int indexExperience = cursor.getColumnIndex("Experience");
        int indexAchievement = cursor.getColumnIndex("Achievement");
        int indexFamily = cursor.getColumnIndex("Family");
        int indexHowKnow = cursor.getColumnIndex("HowKnow");
        int indexRemarks = cursor.getColumnIndex("Remarks");
        int indexToCall = cursor.getColumnIndex("ToCall");
        int indexIndustry = cursor.getColumnIndex("Industry");
        int indexIndustryDes = cursor.getColumnIndex("IndustryDes");
        int indexSex = cursor.getColumnIndex("Sex");
        int indexWhenKnow = cursor.getColumnIndex("WhenKnow");
        int indexRelate = cursor.getColumnIndex("Relate");
        int indexRelateDes = cursor.getColumnIndex("RelateDes");
        int indexNation = cursor.getColumnIndex("Nation");
        int indexRelige = cursor.getColumnIndex("Relige");
        int indexGroupName = cursor.getColumnIndex("GroupName");
        int indexRemindTime = cursor.getColumnIndex("RemindTimeDay");

        int indexShowOrder = cursor.getColumnIndex("ShowOrder");

        ArrayList<PersonView> list = new ArrayList<>();
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
        // runs and an empty list is returned rather than null.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            PersonView e = new PersonView();
            e.setPersonID(cursor.getString(indexPersonID));
            e.setPersonName(cursor.getString(indexPersonName));
            e.setPersonNameJP(cursor.getString(indexPersonNameJP));
            e.setLastContactTime(cursor.getLong(indexLastContactTime));
            e.setContactPeriod(cursor.getInt(indexContactPeriod));
            e.setPersonLevel(cursor.getInt(indexPersonLevel));
            e.setHasBirthday(cursor.getInt(indexHasBirthday));
            e.setBirthday(cursor.getLong(indexBirthday));
            e.setBirthdayLunarYear(cursor.getInt(indexBirthdayLunarYear));
            e.setBirthdayLunarMonth(cursor.getInt(indexBirthdayLunarMonth));
            e.setBirthdayLunarMonthLeap(cursor.getInt(indexBirthdayLunarMonthLeap));
            e.setBirthdayLunarDay(cursor.getInt(indexBirthdayLunarDay));
            e.setBirthdayRemindType(cursor.getInt(indexBirthdayRemindType));
            e.setGiftRemind(cursor.getInt(indexGiftRemind));

            e.setNativePlace(cursor.getString(indexNativePlace));
            e.setLivePlace(cursor.getString(indexLivePlace));
            e.setWorkExp(cursor.getString(indexWorkExp));
            e.setEdu(cursor.getInt(indexEdu));
            e.setEduExp(cursor.getString(indexEduExp));
            e.setCommunity(cursor.getString(indexCommunity));
            e.setCharacter(cursor.getString(indexCharacter));
            e.setHobbies(cursor.getString(indexHobbies));
            e.setExperience(cursor.getString(indexExperience));
            e.setAchievement(cursor.getString(indexAchievement));
            e.setFamily(cursor.getString(indexFamily));
            e.setHowKnow(cursor.getString(indexHowKnow));
            e.setRemarks(cursor.getString(indexRemarks));

            e.setToCall(cursor.getString(indexToCall));
            e.setIndustry(cursor.getString(indexIndustry));
            e.setIndustryDes(cursor.getString(indexIndustryDes));
            e.setSex(cursor.getInt(indexSex));
            e.setWhenKnow(cursor.getLong(indexWhenKnow));
            e.setRelate(cursor.getInt(indexRelate));
            e.setRelateDes(cursor.getString(indexRelateDes));
            e.setNation(cursor.getInt(indexNation));
            e.setRelige(cursor.getInt(indexRelige));
            // GroupName and RemindTimeDay are optional in this query. getColumnIndex returns -1
            // for a missing column, so each is read only when present, and the field otherwise
            // keeps its default.
            if (indexGroupName >= 0) {
                e.groupName = cursor.getString(indexGroupName);
            }
            if (indexRemindTime >= 0) {
                e.minGroupRemind = cursor.getInt(indexRemindTime);
            }
            // This must come after setLastContactTime, because it is computed from the value that
            // call stored. The remind calculation below depends on it in turn.
            e.setLastTimePassDay(DateUtils.daysSince(e.getLastContactTime()));
            // A contact period set on the person takes precedence over the group's period. The
            // result is days elapsed minus the period: 30 days since last contact with a period of
            // 14 gives 16, while 10 days with a period of 14 gives -4. A group period is used only
            // when the person's own period is 0 or less.
            if (e.getContactPeriod() > 0) {  //自定义联系人自定义联系期
                e.setRemindTimePassDay(e.getLastTimePassDay() - e.getContactPeriod());
            } else {
                int remindDay;
                // The group period is used only when it is positive. When the RemindTimeDay column
                // is missing, minGroupRemind keeps the value it had on the new object.
                if (e.minGroupRemind > 0) { //所在的小组，有设置联系期
                    remindDay = e.getLastTimePassDay() - e.minGroupRemind;
                } else remindDay = -(Integer.MAX_VALUE / 21475);  //哪个组都没有设置联系期

                e.setRemindTimePassDay(remindDay);
            }

            e.setShowOrder(cursor.getLong(indexShowOrder));

            list.add(e);
        }
        // The reader owns the cursor and closes it once every row has been copied, so the caller
        // must not use it afterwards.
        cursor.close();
        return list;
    }

    /**
     * Reads only the columns a list row needs. Person fields not read here keep their defaults.
     */
    private ArrayList<Person> readBasicPersons(Cursor cursor) {
        if (cursor == null) return null;
        int indexPersonID = cursor.getColumnIndex("PersonID");
        int indexPersonName = cursor.getColumnIndex("PersonName");
        int indexPersonNameJP = cursor.getColumnIndex("PersonNameJP");
        int indexLastContactTime = cursor.getColumnIndex("LastContactTime");
        int indexContactPeriod = cursor.getColumnIndex("ContactPeriod");
        int indexPersonLevel = cursor.getColumnIndex("PersonLevel");
        int indexHasBirthday = cursor.getColumnIndex("HasBirthday");
        int indexToCall = cursor.getColumnIndex("ToCall");
        int indexSex = cursor.getColumnIndex("Sex");
        int indexShowOrder = cursor.getColumnIndex("ShowOrder");

        ArrayList<Person> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Person per = new Person();
            per.setPersonID(cursor.getString(indexPersonID));
            per.setPersonName(cursor.getString(indexPersonName));
            per.setPersonNameJP(cursor.getString(indexPersonNameJP));
            per.setLastContactTime(cursor.getLong(indexLastContactTime));
            per.setContactPeriod(cursor.getInt(indexContactPeriod));
            per.setPersonLevel(cursor.getInt(indexPersonLevel));
            per.setHasBirthday(cursor.getInt(indexHasBirthday));

            per.setToCall(cursor.getString(indexToCall));
            per.setSex(cursor.getInt(indexSex));
            per.setShowOrder(cursor.getLong(indexShowOrder));
            list.add(per);
        }
        cursor.close();
        return list;
    }

    /**
     * Reads every stored person column. Unlike readPersonViews, it computes no day counts and
     * reads no group columns.
     */
    private ArrayList<Person> readFullPersons(Cursor cursor) {
        if (cursor == null) return null;
        int indexPersonID = cursor.getColumnIndex("PersonID");
        int indexPersonName = cursor.getColumnIndex("PersonName");
        int indexPersonNameJP = cursor.getColumnIndex("PersonNameJP");
        int indexLastContactTime = cursor.getColumnIndex("LastContactTime");
        int indexContactPeriod = cursor.getColumnIndex("ContactPeriod");
        int indexPersonLevel = cursor.getColumnIndex("PersonLevel");
        int indexHasBirthday = cursor.getColumnIndex("HasBirthday");
        int indexBirthday = cursor.getColumnIndex("Birthday");
        int indexBirthdayLunarYear = cursor.getColumnIndex("BirthdayLunarYear");
        int indexBirthdayLunarMonth = cursor.getColumnIndex("BirthdayLunarMonth");
        int indexBirthdayLunarMonthLeap = cursor.getColumnIndex("BirthdayLunarMonthLeap");
        int indexBirthdayLunarDay = cursor.getColumnIndex("BirthdayLunarDay");
        int indexBirthdayRemindType = cursor.getColumnIndex("BirthdayRemindType");
        int indexGiftRemind = cursor.getColumnIndex("GiftRemind");
        int indexNativePlace = cursor.getColumnIndex("NativePlace");
        int indexLivePlace = cursor.getColumnIndex("LivePlace");
        int indexWorkExp = cursor.getColumnIndex("WorkExp");
        int indexEdu = cursor.getColumnIndex("Edu");
        int indexEduExp = cursor.getColumnIndex("EduExp");
        int indexCommunity = cursor.getColumnIndex("Community");
        int indexCharacter = cursor.getColumnIndex("Character");
        int indexHobbies = cursor.getColumnIndex("Hobbies");
        int indexExperience = cursor.getColumnIndex("Experience");
        int indexAchievement = cursor.getColumnIndex("Achievement");
        int indexFamily = cursor.getColumnIndex("Family");
        int indexHowKnow = cursor.getColumnIndex("HowKnow");
        int indexRemarks = cursor.getColumnIndex("Remarks");
        int indexToCall = cursor.getColumnIndex("ToCall");
        int indexIndustry = cursor.getColumnIndex("Industry");
        int indexIndustryDes = cursor.getColumnIndex("IndustryDes");
        int indexSex = cursor.getColumnIndex("Sex");
        int indexWhenKnow = cursor.getColumnIndex("WhenKnow");
        int indexRelate = cursor.getColumnIndex("Relate");
        int indexRelateDes = cursor.getColumnIndex("RelateDes");
        int indexNation = cursor.getColumnIndex("Nation");
        int indexRelige = cursor.getColumnIndex("Relige");
        int indexShowOrder = cursor.getColumnIndex("ShowOrder");

        ArrayList<Person> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Person per = new Person();
            per.setPersonID(cursor.getString(indexPersonID));
            per.setPersonName(cursor.getString(indexPersonName));
            per.setPersonNameJP(cursor.getString(indexPersonNameJP));
            per.setLastContactTime(cursor.getLong(indexLastContactTime));
            per.setContactPeriod(cursor.getInt(indexContactPeriod));
            per.setPersonLevel(cursor.getInt(indexPersonLevel));
            per.setHasBirthday(cursor.getInt(indexHasBirthday));

            per.setBirthday(cursor.getLong(indexBirthday));
            per.setBirthdayLunarYear(cursor.getInt(indexBirthdayLunarYear));
            per.setBirthdayLunarMonth(cursor.getInt(indexBirthdayLunarMonth));
            per.setBirthdayLunarMonthLeap(cursor.getInt(indexBirthdayLunarMonthLeap));
            per.setBirthdayLunarDay(cursor.getInt(indexBirthdayLunarDay));
            per.setBirthdayRemindType(cursor.getInt(indexBirthdayRemindType));
            per.setGiftRemind(cursor.getInt(indexGiftRemind));

            per.setNativePlace(cursor.getString(indexNativePlace));
            per.setLivePlace(cursor.getString(indexLivePlace));
            per.setWorkExp(cursor.getString(indexWorkExp));
            per.setEdu(cursor.getInt(indexEdu));
            per.setEduExp(cursor.getString(indexEduExp));
            per.setCommunity(cursor.getString(indexCommunity));
            per.setCharacter(cursor.getString(indexCharacter));
            per.setHobbies(cursor.getString(indexHobbies));
            per.setExperience(cursor.getString(indexExperience));
            per.setAchievement(cursor.getString(indexAchievement));
            per.setFamily(cursor.getString(indexFamily));
            per.setHowKnow(cursor.getString(indexHowKnow));
            per.setRemarks(cursor.getString(indexRemarks));

            per.setToCall(cursor.getString(indexToCall));
            per.setIndustry(cursor.getString(indexIndustry));
            per.setIndustryDes(cursor.getString(indexIndustryDes));
            per.setSex(cursor.getInt(indexSex));
            per.setWhenKnow(cursor.getLong(indexWhenKnow));
            per.setRelate(cursor.getInt(indexRelate));
            per.setRelateDes(cursor.getString(indexRelateDes));
            per.setNation(cursor.getInt(indexNation));
            per.setRelige(cursor.getInt(indexRelige));
            per.setShowOrder(cursor.getLong(indexShowOrder));

            list.add(per);
        }
        cursor.close();
        return list;
    }

    /**
     * 读取部分人员信息
     *
     * @param limit  <=0 表示不限制
     */
    private ArrayList<Person> readLimitedPersons(Cursor cursor, int limit) {
        if (cursor == null) return null;
        int indexPersonID = cursor.getColumnIndex("PersonID");
        int indexPersonName = cursor.getColumnIndex("PersonName");
        int indexPersonNameJP = cursor.getColumnIndex("PersonNameJP");
        int indexLastContactTime = cursor.getColumnIndex("LastContactTime");
        int indexPersonLevel = cursor.getColumnIndex("PersonLevel");
        int indexHasBirthday = cursor.getColumnIndex("HasBirthday");
        int indexBirthday = cursor.getColumnIndex("Birthday");
        int indexBirthdayLunarYear = cursor.getColumnIndex("BirthdayLunarYear");
        int indexBirthdayLunarMonth = cursor.getColumnIndex("BirthdayLunarMonth");
        int indexBirthdayLunarMonthLeap = cursor.getColumnIndex("BirthdayLunarMonthLeap");
        int indexBirthdayLunarDay = cursor.getColumnIndex("BirthdayLunarDay");
        int indexBirthdayRemindType = cursor.getColumnIndex("BirthdayRemindType");
        int indexGiftRemind = cursor.getColumnIndex("GiftRemind");
        int indexToCall = cursor.getColumnIndex("ToCall");
        int indexSex = cursor.getColumnIndex("Sex");

        ArrayList<Person> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Person per = new Person();
            per.setPersonID(cursor.getString(indexPersonID));
            per.setPersonName(cursor.getString(indexPersonName));
            per.setPersonNameJP(cursor.getString(indexPersonNameJP));
            per.setLastContactTime(cursor.getLong(indexLastContactTime));
            per.setPersonLevel(cursor.getInt(indexPersonLevel));
            per.setHasBirthday(cursor.getInt(indexHasBirthday));
            per.setBirthday(cursor.getLong(indexBirthday));
            per.setBirthdayLunarYear(cursor.getInt(indexBirthdayLunarYear));
            per.setBirthdayLunarMonth(cursor.getInt(indexBirthdayLunarMonth));
            per.setBirthdayLunarMonthLeap(cursor.getInt(indexBirthdayLunarMonthLeap));
            per.setBirthdayLunarDay(cursor.getInt(indexBirthdayLunarDay));
            per.setBirthdayRemindType(cursor.getInt(indexBirthdayRemindType));
            per.setGiftRemind(cursor.getInt(indexGiftRemind));
            per.setToCall(cursor.getString(indexToCall));
            per.setSex(cursor.getInt(indexSex));
            list.add(per);
            // The check runs after add, so at most limit rows are returned. A limit of 0 or less
            // reads every row. The cursor is still closed even when rows were left unread.
            if (limit > 0 && list.size() >= limit) break;
        }
        cursor.close();
        return list;
    }

    private ArrayList<PersonView> readPersonViewsWithGroup(Cursor cursor) {
        if (cursor == null) return null;
        int indexPersonID = cursor.getColumnIndex("PersonID");
        int indexPersonName = cursor.getColumnIndex("PersonName");
        int indexPersonNameJP = cursor.getColumnIndex("PersonNameJP");
        int indexLastContactTime = cursor.getColumnIndex("LastContactTime");
        int indexPersonLevel = cursor.getColumnIndex("PersonLevel");
        int indexHasBirthday = cursor.getColumnIndex("HasBirthday");
        int indexToCall = cursor.getColumnIndex("ToCall");
        int indexSex = cursor.getColumnIndex("Sex");
        int indexGroupName = cursor.getColumnIndex("GroupName");
        int indexMinGroupRemind = cursor.getColumnIndex("RemindTimeDay");

        ArrayList<PersonView> list = new ArrayList<PersonView>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            PersonView per = new PersonView();
            per.setPersonID(cursor.getString(indexPersonID));
            per.setPersonName(cursor.getString(indexPersonName));
            per.setPersonNameJP(cursor.getString(indexPersonNameJP));
            per.setLastContactTime(cursor.getLong(indexLastContactTime));
            per.setPersonLevel(cursor.getInt(indexPersonLevel));
            per.setHasBirthday(cursor.getInt(indexHasBirthday));
            per.setToCall(cursor.getString(indexToCall));
            per.setSex(cursor.getInt(indexSex));
            // Unlike readPersonViews, this reader does not check that GroupName and RemindTimeDay
            // exist, so the query must select both. ContactPeriod is not read and no remind days
            // are computed, so those fields keep their defaults.
            per.groupName = cursor.getString(indexGroupName);
            per.minGroupRemind = cursor.getInt(indexMinGroupRemind);
            list.add(per);
        }
        cursor.close();
        return list;
    }

    /**
     * Each reader expects the named columns in the query's result. A missing one gives index -1,
     * and only readPersonViews checks for that.
     */
    private ArrayList<SuperGroup> readSuperGroups(Cursor cursor) {
        if (cursor == null) return null;
        int indexGroupID = cursor.getColumnIndex("GroupID");
        int indexGroupName = cursor.getColumnIndex("GroupName");
        int indexShowOrder = cursor.getColumnIndex("ShowOrder");

        ArrayList<SuperGroup> list = new ArrayList<SuperGroup>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            SuperGroup e = new SuperGroup();
            e.setGroupID(cursor.getLong(indexGroupID));

            e.setGroupName(cursor.getString(indexGroupName));
            e.setShowOrder(cursor.getLong(indexShowOrder));
            list.add(e);
        }
        cursor.close();
        return list;
    }


    /**
     * Builds an ArrayList but exposes it only as a List, with one entry per task and affair row.
     */
    private List<TaskAffair> readTaskAffairs(Cursor cursor) {
        if (cursor == null) return null;
        int indexTaskID = cursor.getColumnIndex("TaskID");
        int indexAffairID = cursor.getColumnIndex("AffairID");
        int indexDone = cursor.getColumnIndex("Done");

        ArrayList<TaskAffair> list = new ArrayList<TaskAffair>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            TaskAffair e = new TaskAffair();
            e.setTaskID(cursor.getLong(indexTaskID));
            e.setAffairID(cursor.getLong(indexAffairID));
            e.setDone(cursor.getInt(indexDone));
            list.add(e);
        }
        cursor.close();
        return list;
    }

    /**
     * This builds only the condition text, with no leading "where", joined with " and ". tableName
     * is prepended as-is, so a qualified name must carry its own dot: "p." gives
     * "p.PersonLevel>=3". A null condition returns "", and a null tableName means no prefix.
     * Numeric values are concatenated directly; only the industry text is quoted.
     */
    private String buildSearchWhereClause(PersonSearchCondition condi, String tableName) {
        if (condi == null) return "";
        if (tableName == null) tableName = "";
        ArrayList<String> sqlWhere = new ArrayList<>();
        // Level bounds are inclusive, and each bound is optional. A value of 0 or less leaves that
        // side open.
        if (condi.personLevelA > 0) sqlWhere.add(tableName + "PersonLevel" + ">=" + condi.personLevelA);
        if (condi.personLevelB > 0) sqlWhere.add(tableName + "PersonLevel" + "<=" + condi.personLevelB);
        if (condi.contactPeriodA > 0) sqlWhere.add(tableName + "ContactPeriod" + ">=" + condi.contactPeriodA);
        // The upper bound also requires ContactPeriod > 0, so people with no period of their own
        // are left out. For example, contactPeriodB = 30 gives "ContactPeriod<=30 and
        // ContactPeriod>0". Both conditions go into one entry, which is safe because every entry
        // is joined with "and".
        if (condi.contactPeriodB > 0)
            sqlWhere.add(tableName + "ContactPeriod" + "<=" + condi.contactPeriodB + " and " + tableName + "ContactPeriod" + ">0");
        if (condi.sex > 0) sqlWhere.add(tableName + "Sex" + "=" + condi.sex);
        // Relate values above 25 collapse into a single "Relate>25" bucket. Values from 1 to 25
        // match exactly, and 0 or less adds no filter.
        if (condi.relate > 25)
            sqlWhere.add(tableName + "Relate" + ">" + (25));
        else if (condi.relate > 0)
            sqlWhere.add(tableName + "Relate" + "=" + condi.relate);

        if (!TextUtils.isEmpty(condi.industry))
            sqlWhere.add(tableName + "Industry" + " like " + "'% " + condi.industry.replace("'", "''") + " %'");

        // Same bucketing as Relate, with 10 as the cutoff: above 10 means "Edu>10", 1 to 10 is an
        // exact match, and 0 or less adds no filter.
        if (condi.edu > 10)
            sqlWhere.add(tableName + "Edu" + ">" + (10));
        else if (condi.edu > 0)
            sqlWhere.add(tableName + "Edu" + "=" + condi.edu);

        // Here 0 is a real value and is matched exactly. Only a negative relige means no filter,
        // and anything above 6 becomes "Relige>6".
        if (condi.relige > 6)
            sqlWhere.add(tableName + "Relige" + ">" + (6));
        else if (condi.relige >= 0)
            sqlWhere.add(tableName + "Relige" + "=" + condi.relige);

        // As with relige, 0 is matched exactly and only a negative nation skips the filter.
        if (condi.nation >= 0) sqlWhere.add(tableName + "Nation" + "=" + condi.nation);
        // A known-time bound of 0 means unset. Any other value applies, including a negative one,
        // and both bounds are inclusive.
        if (condi.knownTimeA != 0) sqlWhere.add(tableName + "WhenKnow" + ">=" + condi.knownTimeA);
        if (condi.knownTimeB != 0) sqlWhere.add(tableName + "WhenKnow" + "<=" + condi.knownTimeB);
        return StringUtils.join(sqlWhere.iterator(), " and ");
    }

}
