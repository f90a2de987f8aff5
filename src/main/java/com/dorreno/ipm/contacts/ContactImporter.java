/*
 * Pulls the system contact list into the app through IpmDao.syncContacts and handles the result in
 * its callback. New persons may be filtered to those with phone numbers. They may then have their
 * call log and SMS history imported, and may be opened for editing. When ContactImportManager has
 * not finished its permission check, the ids are parked in LNApplication.recentKeywords instead.
 * checkPermissionsAndImport decides which history sources are readable before calling
 * importContacts.
 */
package com.dorreno.ipm.contacts;

import android.Manifest;
import android.content.Context;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.NewPersonsWarnActivity;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.reminder.ContactImportManager;
import com.dorreno.ipm.reminder.DialogHelper;
import com.yanzhenjie.permission.AndPermission;

import f.d.a.util.LocaleInfo;
import app.util.ContactsHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactImporter {

	private static final boolean VERBOSE = LocaleInfo.debugLog;

	private Context context;
	public ContactImporter(Context context) {
		this.context = context;
	}

	public static void importContacts(final boolean importCallLog, final boolean importSms) {
		boolean verbose = VERBOSE;
		IpmDao.getInstance().syncContacts(new IpmDao.PersonListsListener() {

			@Override
			public void onPersonsLoaded(List<Person> retainPersons, List<Person> oldPersons, final List<Person> newPersons) {
				if(newPersons != null && newPersons.size() > 0) {
					final LNApplication application = (LNApplication) ToastHelper.getApplication();
					final AppSettings settings = new AppSettings(application);
					// updateWhenKnow receives every new person, before the empty-contact filter
					// below.
					IpmDao.getInstance().updateWhenKnow(newPersons);

					List<Person> list;
					if (settings.isIgnoreEmptyContact()) {
						list = new ArrayList<Person>();
						for (Person person : newPersons) {
							// Numbers are read per contact and also stored on the person, so the
							// history import below sees them.
							ArrayList<String> phoneNumberOfContact = ContactsHelper.getPhoneNumbersOfContact(application, person.getContactID());
							if (phoneNumberOfContact != null && phoneNumberOfContact.size() > 0) {
								person.setKeyDatas(phoneNumberOfContact);
								list.add(person);
							}
						}
					} else {
						list = newPersons;
					}
					// If every new person was filtered out, no history is imported and no screen
					// is opened.
					if(list.size() > 0) {
						if(importCallLog || importSms) {
							IpmDao.getInstance().importPersonsFromSystem(list, importCallLog, importSms);
						}

						if(settings.isNewContactEdit()) {
							final ArrayList<String> ids = new ArrayList<String>();
							for(Person person : list) {
								ids.add(person.getPersonID());
							}
							if (ContactImportManager.getInstance().isPermissionChecked()) {
								// 直接跳转到编辑页
								ToastHelper.post(new Runnable() {

									@Override
									public void run() {
										// More than one new person opens the list warning screen,
										// and exactly one opens its details page.
										if(ids.size() > 1) {
											NewPersonsWarnActivity.start(application, ids);
										}else {
											PersonDetailsActivity.start(application, ids);
										}
									}
								});
							} else {
								// 否则先暂存到Application
								application.recentKeywords = ids;
							}
						}
					}
				}
				// The refresh broadcast goes out when the sync reported any persons at all,
				// including retained or old ones, not only new ones.
				if((retainPersons != null && retainPersons.size() > 0)
						|| (oldPersons != null && oldPersons.size() > 0)
						|| (newPersons != null && newPersons.size() > 0)) {
					DialogHelper.broadcastPersonRefresh();
				}
			}
		});
	}

	public void checkPermissionsAndImport(boolean readCallLog) {
		// The contacts permission is required. Call log and SMS permissions are checked only when
		// readCallLog is set, and a missing one disables only its own source.
		boolean contacts = AndPermission.hasPermissions(context, Manifest.permission.READ_CONTACTS);
		boolean callLog = false;
		boolean sms = false;
		int tip;
		if (!contacts) {
			tip = R.string.toast_permission_lack_sync_fail;
		} else {
			if (readCallLog) {
				callLog = AndPermission.hasPermissions(context, Manifest.permission.READ_CALL_LOG);
				sms = AndPermission.hasPermissions(context, Manifest.permission.READ_SMS);
			}
			ContactImporter.importContacts(callLog, sms);
			// No toast appears when history was not requested or both sources were readable.
			// Otherwise the import has still run, but the history failure tip is shown.
			if(!readCallLog || (callLog && sms)) {
				return;
			}
			tip = R.string.toast_permission_lack_import_history_fail;
		}
		ToastHelper.showShortToastRes(tip);
	}
}
