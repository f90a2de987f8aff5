/*
 * Serializable contact record with many profile fields, a birthday held both as a long and as
 * lunar year, month, leap flag and day, last-contact tracking, and a list of key strings. It
 * offers two comparisons: equals(Person) matches on name and photo ID, and equalsByKey matches
 * when any normalized key of one side equals one of the other's. Static helpers turn the stored
 * int codes for nation, relige and trade into text taken from string-array resources, reached
 * through the context that AppSession holds. Another static helper builds the list of contact
 * types offered for selection.
 */
package com.android.IPM.model;

import com.android.IPM.R;
import com.android.common.util.AppSession;
import com.android.common.util.KeyNormalizer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class Person implements Serializable {

    private static final long serialVersionUID = 425324651638353326L;

    public final static int SEX_MALE = 1;

    public final static int SEX_FEMALE = 2;

    public final static int VALUE_TRUE = 1;

    public final static int VALUE_FALSE = 0;

    /**
     * hasBirthday holds one of the HAS_BIRTHDAY_* codes and starts at HAS_BIRTHDAY_NONE; nothing
     * in this class checks it against the birthday fields.
     */
    public final static int HAS_BIRTHDAY_NONE = 0;

    public final static int HAS_BIRTHDAY_COMPLETE = 1;

    public final static int HAS_BIRTHDAY_GREGORIAN_NO_YEAR = 2;

    public final static int HAS_BIRTHDAY_LUNAR_NO_YEAR = 3;

    public final static int HAS_BIRTHDAY_ONLY_YEAR = 4;


    public final static int LAST_CONTACT_TYPE_NONE = 0;

    public final static int LAST_CONTACT_TYPE_TEL = 1;

    public final static int LAST_CONTACT_TYPE_OTHER_TEL = 2;

    public final static int LAST_CONTACT_TYPE_SMS = 3;

    public final static int LAST_CONTACT_TYPE_IM = 4;

    public final static int LAST_CONTACT_TYPE_EMAIL = 5;

    public final static int LAST_CONTACT_TYPE_SEE = 6;

    public final static int LAST_CONTACT_TYPE_OTHER = 7;

    public final static int LAST_CONTACT_TYPE_OTHER_SMS = 8;

    public final static int LAST_CONTACT_TYPE_VIDEO = 9;

    protected long personID;

    protected String personName;

    protected String personNameJP;

    protected int sex;

    /**
     * Compared together with personName in equals(Person).
     */
    protected long photoID;

    protected long birthday;

    protected int hasBirthday = HAS_BIRTHDAY_NONE;

    protected String work;

    protected String company;

    /**
     * Index into the trade string array; see getTradeText.
     */
    protected int trade;

    protected String hobbies;

    protected String livePlace;

    protected String experience;

    protected String achievement;

    protected String nativePlace;

    /**
     * Index into the nation string array; see getNationText.
     */
    protected int nation;

    /**
     * Index into the relige string array; see getReligeText.
     */
    protected int relige;

    protected String remarks;

    protected String graduateSchool;

    protected int birthdayLunarYear;

    protected int birthdayLunarMonth;

    protected int birthdayLunarMonthLeap;

    protected int birthdayLunarDay;

    protected String howKnow;

    protected long whenKnow;

    /**
     * Starts at 0; PersonView.compareTo sorts higher levels first among equals on the pass-day
     * sign.
     */
    protected int personLevel = 0;

    protected String education;

    protected String lastContactMark;

    protected long lastContactTime;

    // one of the LAST_CONTACT_TYPE_* constants
    protected int lastContactType = LAST_CONTACT_TYPE_NONE;

    /**
     * May be null or empty, in which case equalsByKey falls back to comparing names. The getter
     * and setter hand over the same list reference, not a copy.
     */
    protected ArrayList<String> keyDatas;

    protected int ContactPeriod;

    protected String toCall;

    protected String community;

    /**
     * Leaves every field at its default: IDs and codes 0, and strings and keyDatas null.
     */
    public Person() {
    }

    /**
     * Sets only personID; all other fields keep their defaults.
     */
    public Person(long personID) {
        this.personID = personID;
    }

    // same name and same photoID
    public boolean equals(Person person) {
        // False whenever this person's name is null, even if the other's is null too. Two records
        // with the same name and photoID 0 on both compare equal.
        return person != null
                && personName != null
                && personName.equals(person.personName)
                && photoID == person.photoID;
    }


    // matches on any shared key; falls back to the name when either side has no keys
    public boolean equalsByKey(Person person) {
        if (person == null) {
            return false;
        } else if (keyDatas == null || keyDatas.size() <= 0
                || person.keyDatas == null || person.keyDatas.size() <= 0) {
            // Taken when either key list is null or empty: this is plain name equality, so
            // personName must be non-null on this side here.
            return personName.equals(person.personName);
        } else {
            // Compares every pair after KeyNormalizer.normalize and returns on the first match, so
            // lists of m and n keys need at most m×n comparisons.
            for (String thisKey : keyDatas) {
                for (String otherKey : person.keyDatas) {
                    if (KeyNormalizer.normalize(thisKey).equals(KeyNormalizer.normalize(otherKey)))
                        return true;
                }
            }
        }
        // Reached only when both lists are non-empty and no normalized pair matched.
        return false;
    }

    public String getAchievement() {
        return achievement;
    }

    public long getBirthday() {
        return birthday;
    }

    public int getBirthdayLunarDay() {
        return birthdayLunarDay;
    }

    public int getBirthdayLunarMonth() {
        return birthdayLunarMonth;
    }

    public int getBirthdayLunarMonthLeap() {
        return birthdayLunarMonthLeap;
    }

    public int getBirthdayLunarYear() {
        return birthdayLunarYear;
    }

    public String getCommunity() {
        return community;
    }

    public String getCompany() {
        return company;
    }

    public int getContactPeriod() {
        return ContactPeriod;
    }

    public String getEducation() {
        return education;
    }

    public String getExperience() {
        return experience;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public int getHasBirthday() {
        return hasBirthday;
    }

    public String getHobbies() {
        return hobbies;
    }

    public String getHowKnow() {
        return howKnow;
    }

    public ArrayList<String> getKeyDatas() {
        return keyDatas;
    }

    public String getLastContactMark() {
        return lastContactMark;
    }

    public long getLastContactTime() {
        return lastContactTime;
    }

    public int getLastContactType() {
        return lastContactType;
    }

    public String getLivePlace() {
        return livePlace;
    }

    public int getNation() {
        return nation;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public long getPersonID() {
        return personID;
    }

    public int getPersonLevel() {
        return personLevel;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPersonNameJP() {
        return personNameJP;
    }

    public long getPhotoID() {
        return photoID;
    }

    public int getRelige() {
        return relige;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getSex() {
        return sex;
    }

    public String getToCall() {
        return toCall;
    }

    public int getTrade() {
        return trade;
    }

    public long getWhenKnow() {
        return whenKnow;
    }

    public String getWork() {
        return work;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setBirthdayLunarDay(int birthdayLunarDay) {
        this.birthdayLunarDay = birthdayLunarDay;
    }

    public void setBirthdayLunarMonth(int birthdayLunarMonth) {
        this.birthdayLunarMonth = birthdayLunarMonth;
    }

    public void setBirthdayLunarMonthLeap(int birthdayLunarMonthLeap) {
        this.birthdayLunarMonthLeap = birthdayLunarMonthLeap;
    }

    public void setBirthdayLunarYear(int birthdayLunarYear) {
        this.birthdayLunarYear = birthdayLunarYear;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContactPeriod(int contactPeriod) {
        ContactPeriod = contactPeriod;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public void setHasBirthday(int hasBirthday) {
        this.hasBirthday = hasBirthday;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public void setHowKnow(String howKnow) {
        this.howKnow = howKnow;
    }

    public void setKeyDatas(ArrayList<String> keyDatas) {
        this.keyDatas = keyDatas;
    }

    public void setLastContactMark(String lastContactMark) {
        this.lastContactMark = lastContactMark;
    }

    public void setLastContactTime(long lastContactTime) {
        this.lastContactTime = lastContactTime;
    }

    public void setLastContactType(int lastContactType) {
        this.lastContactType = lastContactType;
    }

    public void setLivePlace(String livePlace) {
        this.livePlace = livePlace;
    }

    public void setNation(int nation) {
        this.nation = nation;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public void setPersonID(long personID) {
        this.personID = personID;
    }

    public void setPersonLevel(int personLevel) {
        this.personLevel = personLevel;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setPersonNameJP(String personNameJP) {
        this.personNameJP = personNameJP;
    }

    public void setPhotoID(long photoID) {
        this.photoID = photoID;
    }

    public void setRelige(int relige) {
        this.relige = relige;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setToCall(String toCall) {
        this.toCall = toCall;
    }

    public void setTrade(int trade) {
        this.trade = trade;
    }

    public void setWhenKnow(long whenKnow) {
        this.whenKnow = whenKnow;
    }

    public void setWork(String work) {
        this.work = work;
    }

    /**
     * Uses the code as an index into the nation array. Any id outside 0 to length-1, negatives
     * included, yields the empty string instead of throwing. The array is read from resources
     * again on each call.
     */
    public static String getNationText(int id) {
        String[] datas = AppSession.getContext().getResources().getStringArray(R.array.nation);

        if (id >= 0 && id < datas.length) {
            return datas[id];
        } else {
            return "";
        }
    }

    /**
     * Same bounded lookup as getNationText, over the relige array.
     */
    public static String getReligeText(int id) {
        String[] datas = AppSession.getContext().getResources().getStringArray(R.array.relige);

        if (id >= 0 && id < datas.length) {
            return datas[id];
        } else {
            return "";
        }
    }

    /**
     * Same bounded lookup, over the trade array.
     */
    public static String getTradeText(int id) {
        String[] datas = AppSession.getContext().getResources().getStringArray(R.array.trade);

        if (id >= 0 && id < datas.length) {
            return datas[id];
        } else {
            return "";
        }
    }

    /**
     * Builds id/text pairs for seven contact types in the listed order. TEL, SMS and NONE are left
     * out, so phone and message choices carry the OTHER_ ids.
     */
    public static ArrayList<SimpleType> getContactType() {
        ArrayList<SimpleType> list = new ArrayList<SimpleType>();

        int[] ids = {LAST_CONTACT_TYPE_OTHER_TEL,
                LAST_CONTACT_TYPE_OTHER_SMS,
                LAST_CONTACT_TYPE_IM,
                LAST_CONTACT_TYPE_VIDEO,
                LAST_CONTACT_TYPE_EMAIL,
                LAST_CONTACT_TYPE_SEE,
                LAST_CONTACT_TYPE_OTHER};

        // Text comes from getContactTypeText, so list labels and stored-type labels share one
        // source.
        for (int i : ids) {
            SimpleType item = new SimpleType();

            item.setId(i);
            item.setText(getContactTypeText(i));

            list.add(item);
        }

        return list;
    }

    /**
     * Starts from an empty string, so any id without a case, such as LAST_CONTACT_TYPE_NONE or an
     * unknown value, returns "". The labels are fixed literals, not resources.
     */
    public static String getContactTypeText(int id) {
        String name = "";

        switch (id) {
            case Person.LAST_CONTACT_TYPE_TEL:
                name = "\u7535\u8bdd";
                break;
            // Same label as LAST_CONTACT_TYPE_TEL, so the text alone can't tell these two apart.
            case Person.LAST_CONTACT_TYPE_OTHER_TEL:
                name = "\u7535\u8bdd";
                break;
            case Person.LAST_CONTACT_TYPE_SMS:
                name = "\u77ed\u4fe1";
                break;
            // Same label as LAST_CONTACT_TYPE_SMS.
            case Person.LAST_CONTACT_TYPE_OTHER_SMS:
                name = "\u77ed\u4fe1";
                break;
            case Person.LAST_CONTACT_TYPE_IM:
                name = "\u793e\u4ea4\u5de5\u5177";
                break;
            case Person.LAST_CONTACT_TYPE_VIDEO:
                name = "\u89c6\u9891\u4f1a\u8bdd";
                break;
            case Person.LAST_CONTACT_TYPE_EMAIL:
                name = "\u90ae\u4ef6";
                break;
            case Person.LAST_CONTACT_TYPE_SEE:
                name = "\u4f1a\u9762";
                break;
            case Person.LAST_CONTACT_TYPE_OTHER:
                name = "\u5176\u4ed6";
                break;
        }

        return name;
    }

    /**
     * Shows only the ID, name, last-contact time and keys; all other fields are left out.
     */
    @Override
    public String toString() {
        return "Person{" +
                "personID=" + personID +
                ", personName='" + personName + '\'' +
                ", lastContactTime=" + lastContactTime +
                ", keyDatas=" + keyDatas +
                '}';
    }

}
