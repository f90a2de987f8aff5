/*
 * Static helpers that read and write the Android contacts provider, call log and SMS provider
 * through the ContentResolver. Lookup methods run one query, walk the cursor from first to last
 * row and return maps, lists or a two-element Object[] of parallel date and description lists;
 * when they hit a SecurityException they show a no-permission toast and return an empty or
 * sentinel result instead of throwing. Phone numbers are compared after removing spaces and
 * hyphens, done in SQL by normalizedNumberSql and in Java when numbers are read out. The write
 * paths build raw contacts plus data rows: one at a time in insertContact, in flushed batches in
 * insertContacts, by delete-and-reinsert in replaceContact, or in place in updateContact.
 */
package app.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.res.ErrorCodes;
import f.d.a.util.LocaleInfo;
import app.db.DbAccess;
import app.util.lunar.DateFormatUtils;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commontools.model.CallLogInfo;
import com.dorreno.commontools.model.ContactItem;
import com.dorreno.commontools.model.ContactPerson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsHelper {


    /**
     * Runs the whole list as one applyBatch against the contacts authority and reduces the outcome
     * to a boolean: true on success, false on RemoteException or OperationApplicationException,
     * with the stack trace printed only when LocaleInfo.debugLog is set. insertContacts stops at
     * the first false.
     */
    private static boolean applyOperations(Context context, ArrayList<ContentProviderOperation> opList) {
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, opList);
            return true;
        } catch (RemoteException e) {
            if (LocaleInfo.debugLog) {
                e.printStackTrace();
            }
            return false;
        } catch (OperationApplicationException e) {
            if (LocaleInfo.debugLog) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 删除联系人
     *
     * @param context
     * @param contactId
     */
    public static void deleteRawContacts(Context context, long contactId) {
        // Deletes every raw contact whose CONTACT_ID equals contactId. On a SecurityException it
        // only shows a toast, so callers such as replaceContact cannot tell whether anything was
        // removed.
        try {
            ContentResolver cr = context.getContentResolver();
            cr.delete(ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.RawContacts.CONTACT_ID + "=" + contactId,
                    null);
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
    }

    /**
     * SQL expression that strips spaces and hyphens from data1, the column behind Phone.NUMBER.
     * For example, a stored "555 12-34" compares as "5551234". Callers must pass numbers already
     * in that form for = and in matches to succeed.
     */
    private static String normalizedNumberSql() {
        return "replace(replace(data1,' ',''),'-','')";
    }

    /**
     * 获取所有联系人号码
     *
     * @param context
     * @return
     */
    public static Map<Long, ArrayList<String>> getAllPhoneNumbers(Context context) {
        // Keyed by contact id. A contact gets a key only if at least one of its numbers is
        // non-blank after cleanup.
        Map<Long, ArrayList<String>> result = new HashMap<Long, ArrayList<String>>();
        try {
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Long contactId = cursor.getLong(0);
                    String number = cursor.getString(1);
                    if (number != null) {
                        // The same space and hyphen removal as normalizedNumberSql, so numbers
                        // returned here can be passed straight back to the number lookups.
                        number = number.replaceAll(" ", "");
                        number = number.replaceAll("-", "");
                        if (!StringUtils.isBlank(number)) {
                            // A contact with several phone rows collects all of them in cursor
                            // order. Duplicates are kept.
                            ArrayList<String> numberList = result.get(contactId);
                            if (numberList == null) {
                                numberList = new ArrayList<String>();
                                result.put(contactId, numberList);
                            }
                            numberList.add(number);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
        // After a SecurityException the map is returned as filled so far.
        return result;
    }


    /**
     * 获取起始时间以来，按号码分组的通话记录
     *
     * @param context
     * @param startTime
     * @return
     */
    public static Map<String, Object[]> getRecentCallsByNumber(Context context, long startTime) {
        Map<String, Object[]> result = new HashMap<String, Object[]>();
        try {
            // Only calls after startTime with a non-zero duration are selected. Rows are sorted by
            // number, then by _ID descending, so each number's entries run from the highest id to
            // the lowest.
            Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE,
                            CallLog.Calls.TYPE, CallLog.Calls.DURATION},
                    CallLog.Calls.DATE + ">" + startTime + " and " + CallLog.Calls.DURATION + ">0",
                    null, CallLog.Calls.NUMBER + "," + CallLog.Calls._ID + " desc");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String number = cursor.getString(0);
                    // Each value is a two-element Object[]: index 0 is an ArrayList<Long> of call
                    // dates and index 1 an ArrayList<String> of descriptions. Both lists grow
                    // together, so equal indices describe the same call.
                    if (!result.containsKey(number)) {
                        result.put(number, new Object[]{new ArrayList<Long>(), new ArrayList<String>()});
                    }
                    Object[] list = result.get(number);
                    ArrayList<Long> dateList = (ArrayList<Long>) list[0];
                    ArrayList<String> descList = (ArrayList<String>) list[1];
                    dateList.add(cursor.getLong(1));
                    // Description is the call type string, a space, then the formatted duration.
                    descList.add(CallLogInfo.getTypeString(cursor.getInt(2))
                            + " " + DateFormatUtils.formatDuration(cursor.getInt(3)));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
        return result;
    }


    /**
     * 获取起始时间以来指定号码的所有通话记录
     *
     * @param context
     * @param phoneNumberList
     * @param startTime
     * @return
     */
    public static Object[] getCallLogsByNumbers(Context context, ArrayList<String> phoneNumberList, long startTime) {
        ArrayList<Long> dateList = new ArrayList<Long>();
        ArrayList<String> descList = new ArrayList<String>();
        // With a null or empty number list no query runs and two empty lists come back.
        if (phoneNumberList != null && phoneNumberList.size() > 0) {
            List<String> tempNumbers = new ArrayList<String>();
            // Builds one "?" per number; three numbers give "?,?,?", bound in list order by the
            // selection args. The raw NUMBER column is matched exactly, not its normalized form.
            for (int i = 0; i < phoneNumberList.size(); ++i) {
                tempNumbers.add("?");
            }
            String joinStr = StringUtils.join(tempNumbers.iterator(), ",");
            ContentResolver cr = context.getContentResolver();
            try {
                Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI,
                        new String[]{CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION},
                        CallLog.Calls.NUMBER + " in (" + joinStr + ") and " + CallLog.Calls.DATE + ">" + startTime,
                        phoneNumberList.toArray(new String[]{}), CallLog.Calls._ID + " desc");
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        long date = cursor.getLong(0);
                        dateList.add(date);
                        // Here the type string and formatted duration are joined with no
                        // separator. Unlike getRecentCallsByNumber, zero-duration calls are
                        // included.
                        descList.add(CallLogInfo.getTypeString(cursor.getInt(1))
                                + DateFormatUtils.formatDuration(cursor.getInt(2)));
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (SecurityException e) {
                ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
            }
        }
        // Same layout as the map values of getRecentCallsByNumber: index 0 holds dates and index 1
        // holds descriptions, newest _ID first.
        return new Object[]{dateList, descList};
    }

    public static ArrayList<ContactItem> findContacts(Context context, String phoneNumber) {
        // A limit of 0 means every match is returned.
        return findContactsLimited(context, phoneNumber, 0);
    }

    /**
     * 根据电话号码模糊查询联系人，limit大于0时最多返回limit条
     *
     * @param context
     * @param phoneNumber
     * @param limit
     * @return
     */
    public static ArrayList<ContactItem> findContactsLimited(Context context, String phoneNumber, int limit) {
        // LIKE on the normalized number, so the search text should contain no spaces or hyphens.
        String sql = normalizedNumberSql() + " like ?";
        // params[0] is used as the selection string and params[1] as its String[] arguments in the
        // query below.
        Object[] params = DbAccess.buildLikeSelection(phoneNumber, sql, 1);
        ArrayList<ContactItem> result = new ArrayList<ContactItem>();
        try {
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    (String) params[0], (String[]) params[1], null);
            if (cursor != null) {
                ContactItem item;
                // No sort order is requested, so with a limit the rows kept are the first ones in
                // provider order. For example, limit 3 with 5 matches yields 3 items.
                if (limit > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < limit; ++i) {
                        if (cursor.isAfterLast()) {
                            break;
                        }
                        item = new ContactItem();
                        item.id = cursor.getLong(0);
                        // The number is stored as the provider returns it, without removing spaces
                        // or hyphens.
                        item.number = cursor.getString(1);
                        result.add(item);
                        cursor.moveToNext();
                    }
                } else {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        item = new ContactItem();
                        item.id = cursor.getLong(0);
                        item.number = cursor.getString(1);
                        result.add(item);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
        return result;
    }

    /**
     * 获取电话号码最近四小时内、结束不超过一分钟的通话信息
     *
     * @param context
     * @param phoneNumber
     * @return
     */
    public static CallLogInfo getRecentCallLog(Context context, String phoneNumber) {
        // A null or empty number returns null without querying.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        long date = System.currentTimeMillis();
        // The search window covers the last four hours up to now.
        long startDate = date - DateUtils.HOUR_IN_MILLIS * 4;
        try {
            ContentResolver cr = context.getContentResolver();
            // Rows are newest first, so only the latest call to the number is inspected.
            Cursor cursor = cr.query(
                    CallLog.Calls.CONTENT_URI,
                    new String[]{
                            CallLog.Calls.NUMBER,
                            CallLog.Calls.DURATION,
                            CallLog.Calls.TYPE,
                            CallLog.Calls.DATE
                    },
                    CallLog.Calls.NUMBER + " = ? and "
                            + CallLog.Calls.DATE + " <= " + date
                            + " and " + CallLog.Calls.DATE + " > " + startDate,
                    new String[]{phoneNumber},
                    CallLog.Calls.DATE + " DESC");
            if (cursor != null) {
                String number = null;
                int duration = 0;
                int type = 0;
                long startTime = 0;
                // With no row the defaults stay 0, which makes endTime 0. The check below then
                // fails because now minus 0 is far over a minute, and null is returned.
                if (cursor.moveToFirst()) {
                    number = cursor.getString(0);
                    duration = cursor.getInt(1);
                    type = cursor.getInt(2);
                    startTime = cursor.getLong(3);
                }
                cursor.close();
                // DURATION is in seconds and is converted to milliseconds to get the end time. For
                // example, a call that started 10 minutes ago and lasted 570 s ended 30 s ago and
                // is returned.
                long endTime = startTime + duration * 1000;
                if (date - endTime < DateUtils.MINUTE_IN_MILLIS) {
                    CallLogInfo callLog = new CallLogInfo();
                    callLog.date = startTime;
                    callLog.during = duration;
                    callLog.number = number;
                    callLog.type = type;
                    return callLog;
                }
            }
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
        return null;
    }


    /**
     * 获取联系人ID
     *
     * @param context
     * @param phoneNumber
     * @return
     */
    public static long getContactIdByNumber(Context context, String phoneNumber) {
        // -1 means no match, or that the permission was missing.
        long contactId = -1;
        try {
            // The argument is compared with the normalized stored number. A stored "555-1234"
            // matches the argument "5551234" but not "555-1234".
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    },
                    normalizedNumberSql() + " = ?",
                    new String[]{phoneNumber},
                    null);
            if (cursor != null) {
                // Only the first matching row is used. No sort order is given, so a number shared
                // by several contacts yields whichever row the provider returns first.
                if (cursor.moveToFirst()) {
                    contactId = cursor.getLong(0);
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
        return contactId;
    }

    /**
     * 获取联系人ID
     *
     * @param context
     * @param phoneNumbers
     * @return
     */
    public static long getContactIdByNumbers(Context context, List<String> phoneNumbers) {
        // Returns -1 when none of the numbers match.
        long contactId = -1;
        try {
            List<String> tempNumbers = new ArrayList<String>();
            // phoneNumbers must be non-null; the NullPointerException from size() is not caught
            // here.
            for (int i = 0; i < phoneNumbers.size(); ++i) {
                tempNumbers.add("?");
            }
            String joinStr = StringUtils.join(tempNumbers.iterator(), ",");
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                    },
                    normalizedNumberSql() + " in (" + joinStr + ")",
                    phoneNumbers.toArray(new String[]{}),
                    null);
            if (cursor != null) {
                // Returns the contact of the first row matching any of the numbers, not one per
                // number.
                if (cursor.moveToFirst()) {
                    contactId = cursor.getLong(0);
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
        return contactId;
    }

    /**
     * 获取所有带电话号码的联系人ID
     *
     * @param context
     * @return
     */
    public static ArrayList<Long> getAllContactIds(Context context) {
        // Excludes phone rows whose number is null or becomes empty after space and hyphen
        // removal.
        String sql = ContactsContract.CommonDataKinds.Phone.NUMBER + " is not null" + " and " + normalizedNumberSql() + "!=''";
        ArrayList<Long> result = new ArrayList<Long>();
        try {
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                    }, sql, null, null
            );
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // One entry is added per phone row, so a contact with two numbers appears
                    // twice.
                    result.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
        return result;
    }

    /**
     * 根据原始联系人ID获取联系人ID
     *
     * @param context
     * @param rawId
     * @return
     */
    public static long getContactIdByRawId(Context context, final long rawId) {
        // 0 means not found or no permission, unlike the -1 returned by the number lookups.
        // insertContact returns this value directly.
        long contactId = 0;
        try {
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    new String[]{
                            ContactsContract.RawContacts.CONTACT_ID
                    },
                    ContactsContract.RawContacts._ID + " = " + rawId,
                    null,
                    null
            );
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactId = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
        return contactId;
    }

    /**
     * 获取联系人所有电话号码
     *
     * @param context
     * @param contactId
     * @return
     */
    public static ArrayList<String> getPhoneNumbersOfContact(Context context, long contactId) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                    null,
                    null);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String number = cursor.getString(0);
                    if (number != null) {
                        // Numbers are cleaned as in getAllPhoneNumbers and blank ones dropped.
                        // replaceContact carries this list into the new contact.
                        number = number.replaceAll(" ", "");
                        number = number.replaceAll("-", "");
                        if (!StringUtils.isBlank(number)) {
                            result.add(number);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
        return result;
    }

    /**
     * @param context
     * @param contactId
     * @return String
     * @Description: 通过联系人ID获取联系人姓名
     */
    public static String getContactDisplayName(Context context, long contactId) {
        // Stays null when the contact does not exist or the permission is missing.
        String displayName = null;
        try {
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    new String[]{
                            ContactsContract.Contacts.DISPLAY_NAME,
                    }, ContactsContract.Contacts._ID + " = " + contactId,
                    null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    displayName = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
        return displayName;
    }

    /**
     * 获取联系人头像
     *
     * @param context
     * @param contactId
     * @return
     */
    public static Bitmap getContactPhoto(Context context, long contactId) {
        Bitmap bm = null;
        // Ids of 0 or less, the sentinels returned by the lookups above, skip the query and give
        // null.
        if (contactId > 0) {
            try {
                ContentResolver cr = context.getContentResolver();
                // openContactPhotoInputStream returns null when the contact has no photo.
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                        cr, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
                bm = BitmapFactory.decodeStream(input);
            } catch (SecurityException e) {
                ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
            }
        }
        return bm;
    }

    /**
     * Reads the contact photo as raw bytes so replaceContact can write them into a new contact.
     * Returns null for ids of 0 or less, when there is no photo stream, or when reading fails.
     */
    public static byte[] getContactPhotoBytes(Context context, long contactId) {
        byte[] bytes = null;
        if (contactId > 0) {
            try {
                ContentResolver cr = context.getContentResolver();
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                        cr, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
                if (input != null) {
                    bytes = StreamUtils.readAllBytes(input);
                }
            } catch (SecurityException e) {
                ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
            } catch (IOException e) {
                if (LocaleInfo.debugLog) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * 获取起始时间以来，按号码分组的短信记录
     *
     * @param context
     * @param startTime
     * @return
     */
    public static Map<String, Object[]> getSmsByAddress(Context context, long startTime) {
        Map<String, Object[]> result = new HashMap<String, Object[]>();
        try {
            // Queries the SMS provider by its URI string, keeping messages after startTime whose
            // status is -1 or 0. Rows are sorted by address and then newest date first within each
            // address.
            Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/"),
                    new String[]{"address", "date", "body"},
                    "date>" + startTime + " and (status=-1 or status=0)",
                    null,
                    "address, date desc");
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String number = cursor.getString(0);
                    if (!result.containsKey(number)) {
                        // Same two-list Object[] layout as getRecentCallsByNumber, with the
                        // message body as the description.
                        result.put(number, new Object[]{new ArrayList<Long>(), new ArrayList<String>()});
                    }
                    Object[] list = result.get(number);
                    ArrayList<Long> dateList = (ArrayList<Long>) list[0];
                    ArrayList<String> descList = (ArrayList<String>) list[1];
                    dateList.add(cursor.getLong(1));
                    descList.add(cursor.getString(2));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
        }
        return result;
    }

    /**
     * 获取指定号码的所有短信
     *
     * @param context
     * @param phoneNumbers
     * @param startTime
     * @return
     */
    public static Object[] getSmsByAddresses(Context context, ArrayList<String> phoneNumbers, long startTime) {
        ArrayList<Long> dateList = new ArrayList<Long>();
        ArrayList<String> descList = new ArrayList<String>();
        // With a null or empty address list no query runs and two empty lists are returned.
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            try {
                List<String> tempNumbers = new ArrayList<String>();
                // One "?" per address, matched exactly against the address column. All matches
                // come back in a single list ordered by date descending.
                for (int i = 0; i < phoneNumbers.size(); ++i) {
                    tempNumbers.add("?");
                }
                String joinStr = StringUtils.join(tempNumbers.iterator(), ",");
                Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/"),
                        new String[]{"date", "body"},
                        "address in (" + joinStr + ") and date>" +
                                startTime + " and (status=-1 or status=0)", phoneNumbers.toArray(new String[]{}), "date desc");
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        long date = cursor.getLong(0);
                        dateList.add(date);
                        descList.add(cursor.getString(1));
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (SecurityException e) {
                ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
            }
        }
        return new Object[]{dateList, descList};
    }

    public static long insertContact(Context context, String name, ArrayList<String> phoneNumbers, byte[] photo) {
        try {
            ContentResolver cr = context.getContentResolver();
            // The empty values make a raw contact with no account fields set. The same
            // ContentValues object is cleared and reused for each data row below.
            ContentValues values = new ContentValues();
            Uri rawContactUri = cr.insert(ContactsContract.RawContacts.CONTENT_URI, values);
            // parseId throws if the insert returned no URI; the generic catch below turns that
            // into a toast and 0.
            long rawContactId = ContentUris.parseId(rawContactUri);
            //向联系人URI添加联系人名字
            if (!TextUtils.isEmpty(name)) {
                values.clear();
                // Each data row points at the new raw contact through RAW_CONTACT_ID.
                values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
                cr.insert(ContactsContract.Data.CONTENT_URI, values);
            }
            //向联系人URI添加手机号
            if (phoneNumbers != null) {
                for (String num : phoneNumbers) {
                    if (!TextUtils.isEmpty(num)) {
                        values.clear();
                        values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, num);
                        // Every number is stored with type TYPE_MOBILE. Null or empty entries are
                        // skipped.
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                        cr.insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                }
            }
            //向联系人URI添加头像
            if (photo != null) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
                cr.insert(ContactsContract.Data.CONTENT_URI, values);
            }
            // Converts the new raw contact id into the aggregate contact id; 0 if that lookup
            // finds nothing.
            return getContactIdByRawId(context, rawContactId);
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
            return 0;
        } catch (Exception e) {
            // Any other exception shows an operation-failed toast and returns 0.
            ToastHelper.showShortToastRes(ErrorCodes.OPERATION_FAILED);
            return 0;
        }
    }

    public static boolean insertContacts(Context context, List<ContactPerson> contacts) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // A null or empty list returns false before any work.
        if (contacts == null || contacts.size() == 0) {
            return false;
        }
        int photoCount = 0;
        int rawOffset;
        ContactPerson contact;
        for (int i = 0; i < contacts.size(); i++) {
            contact = contacts.get(i);
            // rawOffset is the index of this contact's raw-contact insert within the current
            // batch. The data rows use it as a back reference to get the new raw id. It must be
            // read before the insert is added, and the list is cleared only between contacts, so
            // every reference stays inside the batch being applied.
            rawOffset = ops.size();
            // Null account type and name make a raw contact with no account. withYieldAllowed lets
            // the provider yield between operations in a long batch.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true)
                    .build());
            if (!TextUtils.isEmpty(contact.name)) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawOffset)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.name)
                        .withYieldAllowed(true)
                        .build());
            }
            if (contact.numbers != null) {
                for (String num : contact.numbers) {
                    if (!TextUtils.isEmpty(num)) {
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawOffset)
                                .withValue(ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, num)
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                .withYieldAllowed(true)
                                .build());
                    }
                }
            }
            if (contact.photo != null) {
                if (LocaleInfo.debugLog) {
                    String info = "insert photo " + contact.photo.length;
                }
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawOffset)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, contact.photo)
                        .withYieldAllowed(true)
                        .build());
                photoCount++;
            }
            // The batch is flushed after a whole contact once it reaches 800 operations or 30
            // photos, so one contact's operations are never split. For example, contacts with a
            // name, one number and a photo add 4 operations each, so the 30th photo triggers a
            // flush at 120 operations.
            if (ops.size() >= 800 || photoCount >= 30) {
                if (LocaleInfo.debugLog) {
                    String info = "insert operation count " + ops.size() + " photo count " + photoCount;
                }
                // On failure false is returned at once. Batches flushed earlier stay applied.
                if (!applyOperations(context, ops)) {
                    return false;
                }
                ops.clear();
                photoCount = 0;
            }
        }
        // Applies the leftover operations. True is returned when nothing remains after the last
        // flush.
        if (ops.size() > 0) {
            if (LocaleInfo.debugLog) {
                String info = "insert operation count " + ops.size() + " photo count " + photoCount;
            }
            return applyOperations(context, ops);
        }
        return true;
    }

    public static long replaceContact(Context context, long contactId, String name, ArrayList<String> phoneNumbers, byte[] photo) {
        try {
            long newId;
            // A null argument means keep the current value, read before the delete below removes
            // it. An empty name or empty list is passed through as is, so the new contact ends up
            // without a name or numbers.
            if (name == null) {
                name = getContactDisplayName(context, contactId);
            }
            if (phoneNumbers == null) {
                phoneNumbers = getPhoneNumbersOfContact(context, contactId);
            }
            if (photo == null) {
                photo = getContactPhotoBytes(context, contactId);
            }
            // Delete then insert, so the contact gets a new id; the return value is that id, or 0
            // when insertContact fails.
            deleteRawContacts(context, contactId);
            newId = insertContact(context, name, phoneNumbers, photo);
            return newId;
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
            return 0;
        }
    }

    public static boolean updateContact(Context context,
                                        long contactId, String name, ArrayList<String> phoneNumbers, byte[] photo) {
        try {
            ContentResolver cr = context.getContentResolver();
            // Collects every raw contact belonging to the aggregate contact; rows with id 0 are
            // skipped below.
            Cursor cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID}, ContactsContract.RawContacts.CONTACT_ID + " = " + contactId, null, null);
            if (cursor == null) {
                return false;
            }
            ArrayList<Long> rawContactIds = new ArrayList<Long>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long rawContactId = cursor.getLong(0);
                if (rawContactId != 0) {
                    rawContactIds.add(rawContactId);
                }
                cursor.moveToNext();
            }
            cursor.close();
            // 号码从每个原始联系人删除，但只插入到第一个
            boolean needPhone = true;
            ContentValues values;
            for (long rawContactId : rawContactIds) {
                values = new ContentValues();
                // Updates only existing name rows. A raw contact with no StructuredName row gains
                // no name.
                if (!TextUtils.isEmpty(name)) {
                    values.clear();
                    values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
                    String whereClause = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] whereParams = new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
                    cr.update(ContactsContract.Data.CONTENT_URI, values, whereClause, whereParams);
                }
                // A non-null list replaces numbers: all phone rows are deleted from every raw
                // contact, then the list is inserted under the first one only. An empty list
                // therefore removes every number.
                if (phoneNumbers != null) {
                    String whereClause = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] whereParams = new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
                    cr.delete(ContactsContract.Data.CONTENT_URI, whereClause, whereParams);
                    if (needPhone) {
                        for (String num : phoneNumbers) {
                            if (!TextUtils.isEmpty(num)) {
                                values.clear();
                                values.put(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactId);
                                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, num);
                                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                                cr.insert(ContactsContract.Data.CONTENT_URI, values);
                            }
                        }
                        needPhone = false;
                    }
                }
                // The photo is updated only where a photo row already exists; none is inserted.
                if (photo != null) {
                    values.clear();
                    values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
                    String whereClause = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] whereParams = new String[]{String.valueOf(rawContactId), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
                    cr.update(ContactsContract.Data.CONTENT_URI, values, whereClause, whereParams);
                }
            }
            // Returns true even when the contact had no raw contacts or no row changed.
            return true;
        } catch (SecurityException e) {
            ToastHelper.showShortToastRes(ErrorCodes.NO_PERMISSION);
            return false;
        }
    }
}
