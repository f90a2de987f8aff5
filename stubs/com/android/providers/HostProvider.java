package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the phone's own providers, which the host (not the app) holds: the contacts
 * provider (authority "com.android.contacts"), the call log ("call_log") and the SMS provider
 * ("sms"). Under Robolectric there is no phone, so this one provider serves the three authorities
 * from a small in-memory SQLite database with the tables and columns that the app reads and
 * writes. Every raw contact gets its own aggregate contact, whose display name is its name row
 * (or else its first number); deleting a raw contact removes its data rows and an aggregate that
 * is left empty. {@link #install(Context)} registers it as a phone has it.
 */
public class HostProvider extends ContentProvider {

    public static final String[] AUTHORITIES = {ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms"};

    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;
    private static final int CONTACT_PHOTO = 3;
    private static final int RAW_CONTACTS = 4;
    private static final int RAW_CONTACT_ID = 5;
    private static final int DATA = 6;
    private static final int DATA_ID = 7;
    private static final int PHONES = 8;
    private static final int GROUPS = 9;
    private static final int GROUP_ID = 10;
    private static final int CALLS = 11;
    private static final int CALL_ID = 12;
    private static final int SMS = 13;
    private static final int SMS_ID = 14;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String contacts = ContactsContract.AUTHORITY;
        MATCHER.addURI(contacts, "contacts", CONTACTS);
        MATCHER.addURI(contacts, "contacts/#", CONTACT_ID);
        MATCHER.addURI(contacts, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(contacts, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(contacts, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(contacts, "data", DATA);
        MATCHER.addURI(contacts, "data/#", DATA_ID);
        MATCHER.addURI(contacts, "data/phones", PHONES);
        MATCHER.addURI(contacts, "groups", GROUPS);
        MATCHER.addURI(contacts, "groups/#", GROUP_ID);
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL_ID);
        MATCHER.addURI("sms", null, SMS);
        MATCHER.addURI("sms", "#", SMS_ID);
    }

    private static final String NAME_TYPE = DatabaseUtils.sqlEscapeString(
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
    private static final String PHONE_TYPE = DatabaseUtils.sqlEscapeString(
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

    private static HostProvider installed;

    private SQLiteOpenHelper helper;

    /**
     * Creates the provider and registers it with Robolectric's content resolver under the three
     * authorities. Robolectric is the host here and not on the app's class path, so its resolver
     * is reached by name. A phone has one set of these providers: a new install closes the
     * database of the one before.
     */
    public static synchronized HostProvider install(Context context) {
        if (installed != null) {
            installed.helper.close();
        }
        HostProvider provider = new HostProvider();
        ProviderInfo info = new ProviderInfo();
        info.authority = TextUtils.join(";", AUTHORITIES);
        info.exported = true;
        provider.attachInfo(context, info);
        try {
            for (String authority : AUTHORITIES) {
                Class.forName("org.robolectric.shadows.ShadowContentResolver")
                        .getMethod("registerProviderInternal", String.class, ContentProvider.class)
                        .invoke(null, authority, provider);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no Robolectric content resolver to register with", e);
        }
        installed = provider;
        return provider;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " contact_id INTEGER, account_name TEXT, account_type TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT,"
                        + " data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT,"
                        + " data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB)");
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                        + " account_name TEXT, account_type TEXT)");
                db.execSQL("CREATE VIEW view_contacts AS SELECT c._id AS _id, COALESCE("
                        + "(SELECT d.data1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                        + " WHERE r.contact_id = c._id AND d.mimetype = " + NAME_TYPE + " ORDER BY d._id LIMIT 1),"
                        + "(SELECT d.data1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                        + " WHERE r.contact_id = c._id AND d.mimetype = " + PHONE_TYPE + " ORDER BY d._id LIMIT 1))"
                        + " AS display_name FROM contacts c");
                db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id,"
                        + " c.display_name AS display_name FROM data d"
                        + " JOIN raw_contacts r ON d.raw_contact_id = r._id"
                        + " JOIN view_contacts c ON c._id = r.contact_id");
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " date INTEGER, duration INTEGER DEFAULT 0, type INTEGER)");
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, person INTEGER, body TEXT,"
                        + " date INTEGER, read INTEGER DEFAULT 0, type INTEGER, status INTEGER DEFAULT -1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String where = null;
        String arg = null;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                table = "view_contacts";
                break;
            case CONTACT_ID:
                table = "view_contacts";
                where = "_id = ?";
                arg = uri.getPathSegments().get(1);
                break;
            case CONTACT_PHOTO:
                table = "view_data";
                where = "contact_id = ? AND mimetype = "
                        + DatabaseUtils.sqlEscapeString(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                arg = uri.getPathSegments().get(1);
                break;
            case PHONES:
                table = "view_data";
                where = "mimetype = " + PHONE_TYPE;
                break;
            default:
                table = readTable(uri);
                where = idWhere(uri);
                arg = where == null ? null : uri.getLastPathSegment();
                break;
        }
        Cursor cursor = helper.getReadableDatabase().query(table, projection,
                combine(where, selection), args(arg, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        int match = MATCHER.match(uri);
        if (match == RAW_CONTACTS) {
            ContentValues contact = new ContentValues();
            contact.putNull("_id");
            row.put("contact_id", db.insertOrThrow("contacts", null, contact));
        } else if (match == SMS && !row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        } else if (match != DATA && match != GROUPS && match != CALLS && match != SMS) {
            throw new IllegalArgumentException("cannot insert into " + uri);
        }
        long id = db.insertOrThrow(writeTable(uri), null, row);
        Uri added = ContentUris.withAppendedId(uri, id);
        notifyChange(added);
        return added;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where = idWhere(uri);
        int count = helper.getWritableDatabase().update(writeTable(uri), values,
                combine(where, selection), args(where == null ? null : uri.getLastPathSegment(), selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = writeTable(uri);
        String idWhere = idWhere(uri);
        String where = combine(idWhere, selection);
        String[] args = args(idWhere == null ? null : uri.getLastPathSegment(), selectionArgs);
        int count;
        if (table.equals("raw_contacts")) {
            db.beginTransaction();
            try {
                String ids = "SELECT _id FROM raw_contacts" + (where == null ? "" : " WHERE " + where);
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (" + ids + ")", args == null ? new Object[0] : args);
                count = db.delete("raw_contacts", where, args);
                db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            count = db.delete(table, where, args);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A change to any raw contact or data row changes the aggregate contacts too. */
    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
            getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        }
    }

    private static String readTable(Uri uri) {
        switch (MATCHER.match(uri)) {
            case DATA:
            case DATA_ID:
                return "view_data";
            default:
                return writeTable(uri);
        }
    }

    private static String writeTable(Uri uri) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
            case RAW_CONTACT_ID:
                return "raw_contacts";
            case DATA:
            case DATA_ID:
                return "data";
            case GROUPS:
            case GROUP_ID:
                return "groups";
            case CALLS:
            case CALL_ID:
                return "calls";
            case SMS:
            case SMS_ID:
                return "sms";
            default:
                throw new IllegalArgumentException("unknown or read-only uri " + uri);
        }
    }

    private static String idWhere(Uri uri) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACT_ID:
            case DATA_ID:
            case GROUP_ID:
            case CALL_ID:
            case SMS_ID:
                return "_id = ?";
            default:
                return null;
        }
    }

    private static String combine(String where, String selection) {
        if (TextUtils.isEmpty(where)) {
            return TextUtils.isEmpty(selection) ? null : selection;
        }
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    private static String[] args(String arg, String[] selectionArgs) {
        if (arg == null) {
            return selectionArgs;
        }
        if (selectionArgs == null) {
            return new String[]{arg};
        }
        String[] all = Arrays.copyOf(new String[]{arg}, selectionArgs.length + 1);
        System.arraycopy(selectionArgs, 0, all, 1, selectionArgs.length);
        return all;
    }
}
