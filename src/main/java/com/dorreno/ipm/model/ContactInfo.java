/*
 * Holds one way of reaching a person: an integer type code, up to three values and a remark, plus
 * a flag for whether the entry is also in the phone's address book. The static merge reads the
 * system contact's phone numbers and flags stored phone entries that match one of them. It then
 * adds unsaved phone entries for the numbers left over.
 */
package com.dorreno.ipm.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.ipm.dao.IpmDao;

import app.util.ContactsHelper;
import app.util.NumberMatcher;
import app.core.common.util.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 人物联系方式
 */
@SuppressWarnings({"FieldCanBeLocal", "unused", "WeakerAccess"})
public class ContactInfo implements Serializable {

    private String personID;
    private int type;
    private String value1;
    private String value2;
    private String value3;
    private String remark;//说明

    public long id;

    private static final long serialVersionUID = -6657413925249429676L;

    /**
     * 无
     */
    public static final int CONTACTINFO_NONE = 0;
    public static final int CONTACTINFO_PHONE = 1;
    public static final int CONTACTINFO_EMAIL = 2;
    public static final int CONTACTINFO_ADDRESS = 3;
    public static final int CONTACTINFO_FAX = 4;
    public static final int CONTACTINFO_WEIXIN = 5;
    public static final int CONTACTINFO_QQ = 6;
    public static final int CONTACTINFO_MAX_VALUE = CONTACTINFO_QQ;
    /**
     * 其他
     */
    public static final int CONTACTINFO_OTHER = 999;

    /**
     * 是否为通讯录中的联系方式
     */
    public boolean inAddressBook;


    // Also stores the fetched numbers on person as its key data. Every stored phone entry that
    // matches a number is flagged, because the inner loop does not stop at the first match. Each
    // number without a match becomes a new entry at the front of the list, so unmatched numbers A
    // then B give [B, A, stored entries]. New entries exist only in the returned list and are not
    // written to the database here.
    public static ArrayList<ContactInfo> getContactInfosWithKeyDatasOfPerson(Context context, Person person) {
        ArrayList<String> phoneDatas = ContactsHelper.getPhoneNumbersOfContact(context, person.getContactID());
        person.setKeyDatas(phoneDatas);
        ArrayList<ContactInfo> cis = IpmDao.getInstance().getContactInfos(person.personID);
        if (cis == null) {
            cis = new ArrayList<>();
        }
        if (phoneDatas != null && phoneDatas.size() > 0) {
            int cnt = phoneDatas.size();
            String no;
            boolean add;
            ContactInfo ci;
            for (int i = 0; i < cnt; i++) {
                no = phoneDatas.get(i);
                if (!TextUtils.isEmpty(no)) {
                    add = true;
                    for (ContactInfo contactInfo : cis) {
                        if (contactInfo.getType() == CONTACTINFO_PHONE && NumberMatcher.matches(no, contactInfo.getValue1())) {
                            contactInfo.inAddressBook = true;
                            add = false;
                        }
                    }
                    if (add) {
                        ci = new ContactInfo();
                        ci.setType(CONTACTINFO_PHONE);
                        ci.setPersonID(person.personID);
                        ci.setValue1(no);
                        ci.inAddressBook = true;
                        cis.add(0, ci);
                    }
                }
            }
        }
        // Runs after matching on every path, including when the contact has no numbers.
        NumberMatcher.release();
        return cis;
    }

    public static String getTypeText(Context context, int type) {
        // Looks the label up in the arr_contactinfo_names resource array by type.
        return ArrayUtils.getArrayText(context, R.array.arr_contactinfo_names, type);
    }

    public String getPersonID() {
        return personID;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    // Codes above CONTACTINFO_MAX_VALUE (6) collapse to CONTACTINFO_OTHER: 7 and 999 both become
    // 999, while 0 to 6 and negative codes are kept.
    public void setType(int type) {
        if (type > CONTACTINFO_MAX_VALUE) {
            type = CONTACTINFO_OTHER;
        }
        this.type = type;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

}
