/*
 * Reads contact groups and contacts from the Android contacts provider into GroupContact and
 * Person models, and writes Person data back through ContactsHelper. Group membership is resolved
 * in two queries. Data rows give the raw contact ids of a group, and RawContacts rows map those to
 * contact ids. A missing contacts permission surfaces as a SecurityException, which each reader
 * turns into a toast.
 */
package com.dorreno.ipm.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commontools.model.ContactPerson;
import com.dorreno.ipm.model.GroupContact;
import com.dorreno.ipm.model.Person;

import app.util.ContactsHelper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsReader {

	private final static String[] DISPLAY_COLUMNS = {
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts._ID
	};

	public final static String[] RAW_CONTACT_ID_COLUMNS = new String[] {
			ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID
	};
	public final static String[] CONTACT_ID_COLUMNS = new String[] {
			ContactsContract.RawContacts.CONTACT_ID
	};

	public static List<GroupContact> readGroups(Context context) {
		List<GroupContact> groups = new ArrayList<GroupContact>();
		ContentResolver cr = context.getContentResolver();
		try { // 获取手机联系人
			// All columns of every group are fetched, though only TITLE and _ID are read below.
			Cursor groupsCursor = cr.query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);// 获取系统联系人分组
			if (groupsCursor == null){
				return groups;
			}
			for( groupsCursor.moveToFirst(); !groupsCursor.isAfterLast(); groupsCursor.moveToNext() ) {
				GroupContact group = new GroupContact();
				group.setGroupName(groupsCursor.getString(groupsCursor.getColumnIndex(ContactsContract.Groups.TITLE)));
				group.setGroupID(groupsCursor.getLong(groupsCursor.getColumnIndex(ContactsContract.Groups._ID)));

				// Selects only this group's membership rows: the group id is a bound argument and
				// the mimetype a quoted literal.
				Cursor groupContactCursor = cr.query(ContactsContract.Data.CONTENT_URI, RAW_CONTACT_ID_COLUMNS,
						ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=? and " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'", new String[] {
								group.getGroupID() + "" }, null);
				if (groupContactCursor != null) {
					ArrayList<String> rawContactIds = new ArrayList<String>();
					for( groupContactCursor.moveToFirst(); !groupContactCursor.isAfterLast(); groupContactCursor.moveToNext() ) {
						String id = groupContactCursor.getString(groupContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID));
						rawContactIds.add(id);
					}
					groupContactCursor.close();

					// The ids are joined for an IN clause. For example, raw ids 12 and 15 give
					// "12,15" and the selection _ID in (12,15).
					String rawids = StringUtils.join(rawContactIds.iterator(), ",");
					// The do/while(false) is a block that break can leave, skipping the second
					// query when the group has no members.
					do {
						if (TextUtils.isEmpty(rawids)) {
							break;
						}
						Cursor personCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, CONTACT_ID_COLUMNS,  ContactsContract.RawContacts._ID + " in (" + rawids + ")", null, null);
						if (personCursor != null) {
							for( personCursor.moveToFirst(); !personCursor.isAfterLast(); personCursor.moveToNext() ) {
								group.getPersonIds()
										.add(Person.toPersonID(personCursor.getLong(personCursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID))));
							}
							personCursor.close();
						}
					} while (false);

				}

				// A group is added even when its membership query returned no cursor, leaving its
				// person list as it was created.
				groups.add(group);
			}
			groupsCursor.close();
		}
		catch (SecurityException se) {
			// On a permission error, the groups collected before it are still returned.
			ToastHelper.showShortToastRes(R.string.toast_permission_denied);
		}
		return groups;
	}

	public static List<Person> readContacts(Context context) {
		List<Person> contacts = new ArrayList<Person>();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, DISPLAY_COLUMNS, null, null, null);// 获取手机联系人
		}
		catch (SecurityException se) {
			ToastHelper.showShortToastRes(R.string.toast_permission_denied);
			// Unlike readContactsBasic, a denied permission or a null cursor yields null rather
			// than an empty list, so callers must check for null.
			return null;
		}
		if(cursor == null) {
			return null;
		}
		// Numbers for all contacts come from one call and are looked up by contact id, instead of
		// one query per contact.
		Map<Long, ArrayList<String>> allNumbers = ContactsHelper.getAllPhoneNumbers(context);

		int indexDisplayName = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		int indexContactId = cursor.getColumnIndex(ContactsContract.Contacts._ID);
		for( cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext() ) {
			Person contact = new Person();
			contact.setContactID(cursor.getLong(indexContactId));
			contact.setPersonName(cursor.getString(indexDisplayName));
			// A contact with no entry in the number map gets whatever get returns for a missing
			// key.
			contact.setKeyDatas(allNumbers.get(contact.getContactID()));
			contacts.add(contact);
		}
		cursor.close();

		return contacts;
	}

	/**
	 * Reads the same rows as readContacts but without numbers, and returns an empty list, never
	 * null, when reading fails.
	 */
	public static List<Person> readContactsBasic(Context context) {
		List<Person> contacts = new ArrayList<Person>();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, DISPLAY_COLUMNS, null, null, null);// 获取手机联系人
			if(cursor != null) {
				int indexDisplayName = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				int indexContactId = cursor.getColumnIndex(ContactsContract.Contacts._ID);
				for( cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext() ) {
					Person contact = new Person();
					contact.setContactID(cursor.getLong(indexContactId));
					contact.setPersonName(cursor.getString(indexDisplayName));
					contacts.add(contact);
				}
				cursor.close();
			}
		}
		catch (SecurityException e) {
			ToastHelper.showShortToastRes(R.string.toast_permission_denied);
		}

		return contacts;
	}

	public static boolean saveContacts(Context context, List<Person> contacts) {
		ArrayList<ContactPerson> contactPersons = new ArrayList<>();
		for (Person o : contacts) {
			byte[] photo = null;
			String pic = o.getPhoto();
			if (!TextUtils.isEmpty(pic)) {
				// Spaces are turned back into '+', which is a base64 character, before decoding.
				pic = pic.replaceAll(" ", "+");
				try {
					// Flag 0 is Base64.DEFAULT. Any decoding failure is swallowed and the contact
					// is saved without a photo.
					photo = Base64.decode(pic, 0);
				} catch (Exception e) {
				}
			}
			ContactPerson contactPerson = new ContactPerson();
			contactPerson.photo = photo;
			contactPerson.name = o.getPersonName();
			contactPerson.numbers = o.getKeyDatas();
			contactPersons.add(contactPerson);
		}
		// The result is whatever ContactsHelper.insertContacts reports for the whole batch.
		return ContactsHelper.insertContacts(context, contactPersons);
	}

	/**
	 * @param context context
	 * @param person2 person2
	 * @param photo   photo
	 * @return 联系人ID
	 */
	public static long savePerson(Context context, Person person2, byte[] photo) {
		// get old contact id
		long oldContactId = person2.getContactID();
		// The old id goes to ContactsHelper.replaceContact, and the id it returns is written back
		// to person2, so later saves target that contact.
		long contactId = ContactsHelper.replaceContact(context, oldContactId, person2.getPersonName(), person2.getKeyDatas(), photo);
		person2.setContactID(contactId);
		return contactId;
	}

}
