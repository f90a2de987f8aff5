/*
 * Backs up and restores the app's whole data set through a server table named "tbAll". A backup
 * gathers every table from IpmDao and the model classes into one BackupData, serialises it to
 * JSON, gzips it into a version-2 envelope when compression succeeds, and posts it with the stored
 * token. A restore checks permissions and then hands a DownloadTask to AppExecutors; that task
 * fetches the data, and ImportHandler writes it back inside a transaction that is opened and
 * closed through this class. Progress, messages, success and errors all reach one BackupCallback
 * held in listener, which a public entry method must set before any notify method runs.
 */
package com.dorreno.ipm.module.backup;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.model.Affair;
import com.dorreno.ipm.model.BackupData;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.NotePerson;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonGroup;
import com.dorreno.ipm.model.PersonOrder;
import com.dorreno.ipm.model.Relationship;
import com.dorreno.ipm.model.SmsSignature;
import com.dorreno.ipm.model.SuperGroup;
import com.dorreno.ipm.model.Task;
import com.dorreno.ipm.model.TaskAffair;
import com.dorreno.ipm.request.GetRequest;
import com.dorreno.ipm.request.PostRequest;

import app.http.ResponseCallback;
import app.task.AppExecutors;
import app.util.GzipUtils;
import app.util.JsonUtils;
import app.util.StringUtils;
import f.d.a.util.LocaleInfo;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class BackupManager {
    /**
     * Read once from LocaleInfo.debugLog; ImportHandler uses it to decide whether to print stack
     * traces of a failed import.
     */
    static final boolean DEBUG = LocaleInfo.debugLog;

    /**
     * Receives every report of a run: progress is a percentage from 0 to 100, and result is the
     * error code, which is -2 when READ_CONTACTS is not held, -1 for local failures, or the code a
     * request callback's onError passes through.
     */
    public interface BackupCallback {
        void onFinished(int progress);

        void onError(int result);

        void onProgress(int progress);

        void onMessage(String message);
    }

    /**
     * Set by DownloadTask for each restore; the request runs with ImportHandler as its callback.
     */
    GetRequest request;
    /**
     * Created anew by each export just before uploading.
     */
    PostRequest uploader;
    private BackupCallback listener;
    /**
     * Last value passed to notifyProgress; notifySuccess reports it, so a finished run reports
     * 100.
     */
    private int progress = 0;
    /**
     * Shared IpmDao instance used both by the export here and by ImportHandler during a restore.
     */
    IpmDao dataManager = IpmDao.getInstance();

    Context context;
    AppSettings preferences;

    public BackupManager(Context context) {
        this.context = context;
        preferences = new AppSettings(context);
    }

    /**
     * Fills derived person fields before import. An education text with no numeric level yet is
     * looked up in arr_education from index 1, so index 0 never matches; the matching index
     * becomes edu, or 999 when nothing matches. Missing eduExp and workExp are then built as
     * pipe-separated strings, and pipes in the source text become spaces so they cannot add
     * fields.
     */
    final void fillPersonFields(List<Person> persons) {
        final String[] displayList = context.getResources().getStringArray(R.array.arr_education);

        for (Person person : persons) {
            // EducationLevel
            if (!TextUtils.isEmpty(person.getEducation()) && person.getEdu() == 0) {
                boolean found = false;
                for (int i = 1; i < displayList.length; i++) {
                    // For example, if the text equals displayList[3], edu becomes 3 and the loop
                    // stops at the first match.
                    if (person.getEducation().equals(displayList[i])) {
                        person.setEdu(i);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    person.setEdu(999);
                }
            }
            // eduExp
            if (TextUtils.isEmpty(person.getEduExp())) {
                if (!TextUtils.isEmpty(person.getGraduateSchool())) {
                    // Uses edu as set above in the same pass. With edu 3 and school "A|B" the
                    // result is "||3|A B||"; with edu 0 the level slot stays empty, giving "|||A
                    // B||".
                    person.setEduExp("||" + (person.getEdu() > 0 ? person.getEdu() : "")
                            + "|" + StringUtils.replace(person.getGraduateSchool(), "|", " ") + "||");
                }
            }
            // workExp
            boolean workEmpty = TextUtils.isEmpty(person.getWork());
            boolean companyEmpty = TextUtils.isEmpty(person.getCompany());
            // Built only when workExp is empty and at least one of work or company is present.
            // Work "Engineer" with no company gives "||Engineer|||".
            if (TextUtils.isEmpty(person.getWorkExp()) && (!workEmpty || !companyEmpty)) {
                person.setWorkExp("||" + (workEmpty ? "" : StringUtils.replace(person.getWork(), "|", " "))
                        + "|" + (companyEmpty ? "" : StringUtils.replace(person.getCompany(), "|", " ")) + "||");
            }
        }
    }

    /**
     * Runs the whole export on an AppExecutors thread. Each table is copied into data only when it
     * is non-empty, so empty tables stay unassigned in the JSON, and progress rises in fixed steps
     * from 1 to 92 before packing.
     */
    private void startExport() {
        notifyProgress(0);

        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final BackupData data = new BackupData();

                showMessage(R.string.export_contacts);
                notifyProgress(1);

                List<Person> persons = dataManager.getPersonsWithDetails();
                if (persons != null && persons.size() > 0) {
                    data.persons = persons;
                }

                notifyProgress(20);

                showMessage(R.string.export_groups);

                List<SuperGroup> superGroups = dataManager.getSuperGroupsUnordered();
                if (superGroups != null && superGroups.size() > 0) {
                    data.superGroups = superGroups;
                }

                notifyProgress(25);

                List<Group> groups = dataManager.getAllGroups();
                if (groups != null && groups.size() > 0) {
                    data.groups = groups;
                }

                notifyProgress(30);

                List<PersonGroup> perGroups = dataManager.getPersonGroups();
                if (perGroups != null && perGroups.size() > 0) {
                    data.perGroups = perGroups;
                }

                notifyProgress(35);

                showMessage(R.string.export_affairs);

                List<OrderClass> orderClasses = dataManager.getOrderClasses();
                if (orderClasses != null && orderClasses.size() > 0) {
                    data.orderClasses = orderClasses;
                }

                notifyProgress(40);

                List<Order> orders = dataManager.getAllOrders();
                if (orders != null && orders.size() > 0) {
                    data.orders = orders;
                }

                notifyProgress(45);

                List<PersonOrder> perOrders = dataManager.getPersonOrders();
                if (perOrders != null && perOrders.size() > 0) {
                    data.perOrders = perOrders;
                }

                notifyProgress(50);

                List<Affair> affairs = dataManager.getAffairs();
                if (affairs != null && affairs.size() > 0) {
                    data.affairs = affairs;
                }

                notifyProgress(55);

                List<Task> tasks = dataManager.getAllTasks();
                if (tasks != null && tasks.size() > 0) {
                    data.tasks = tasks;
                }

                notifyProgress(60);

                List<TaskAffair> taskAffairs = dataManager.getTaskAffairs();
                if (taskAffairs != null && taskAffairs.size() > 0) {
                    data.taskAffairs = taskAffairs;
                }

                notifyProgress(65);

                showMessage(R.string.export_networks);

                List<Relationship> relats = dataManager.getRelationships();
                if (relats != null && relats.size() > 0) {
                    data.relats = relats;
                }

                notifyProgress(70);

                showMessage(R.string.export_contact_infos);

                List<ContactInfo> contactInfos = dataManager.getContactInfos();
                if (contactInfos != null && contactInfos.size() > 0) {
                    data.contactInfos = contactInfos;
                }

                notifyProgress(75);

                showMessage(R.string.export_contact_histories);

                List<ContactHistory> contactHistorys = ContactHistory.getAll();
                if (contactHistorys != null && contactHistorys.size() > 0) {
                    data.conHises = contactHistorys;
                }

                notifyProgress(80);

                showMessage(R.string.export_notes);

                // 笔记
                List<Note> notes = Note.getAll();
                if (notes != null && notes.size() > 0) {
                    data.notes = notes;
                }

                notifyProgress(85);

                List<NotePerson> notePersons = NotePerson.getAll();
                if (notePersons != null && notePersons.size() > 0) {
                    data.notePersons = notePersons;
                }

                notifyProgress(90);

                // 个性签名
                List<SmsSignature> signatures = SmsSignature.getAll();
                if (signatures != null && signatures.size() > 0) {
                    data.signatures = signatures;
                }

                notifyProgress(92);

                showMessage(R.string.data_packing);

                // The plain payload is marked version 1, the format ImportHandler reads without
                // unwrapping.
                data.version = 1;
                String str = JsonUtils.toJson(data);
                if (TextUtils.isEmpty(str)) {
                    notifyError(-1);
                    return;
                }
                // 再压缩一次
                String zip = null;
                // If compression throws, zip stays null and the plain version-1 JSON already in
                // str is uploaded instead.
                try {
                    zip = GzipUtils.compress(str);
                } catch (IOException ex) {
                    if (LocaleInfo.debugLog) {
                        ex.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(zip)) {
                    // Wraps the gzip output in a second BackupData marked version 2, which
                    // ImportHandler unzips with GzipUtils.decompress before reading the inner
                    // version-1 data.
                    BackupData backup = new BackupData();
                    backup.version = 2;
                    backup.zip = zip;
                    str = JsonUtils.toJson(backup);
                }
                // str can be empty here only if serialising the version-2 envelope failed, since
                // the version-1 JSON was checked above.
                if (TextUtils.isEmpty(str)) {
                    notifyError(-1);
                    return;
                }

                notifyProgress(95);

                showMessage(R.string.upload_to_server);

                uploader = new PostRequest();
                // The success path reports 100 and then success; both error paths end the run
                // through notifyError, and onFailure maps to -1.
                uploader.setCallback(new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        notifyProgress(100);
                        notifySuccess();
                    }

                    @Override
                    public void onError(int result) {
                        notifyError(result);
                    }

                    @Override
                    public void onFailure(String message) {
                        notifyError(-1);
                    }
                });
                // Sends the same token and tbname that DownloadTask sends when restoring.
                uploader.addParam("token", preferences.getToken());
                uploader.addParam("tbname", "tbAll");
                uploader.addParam("data", str);
                uploader.execute(context);
            }
        });
    }

    /**
     * Opens the DAO transaction for an import; ImportHandler calls it before writing anything and
     * calls restoreDatabase in its finally block.
     */
    final void prepareDatabase() {
        dataManager.beginTransaction();
    }

    /**
     * Ends the transaction on every import path; only finishImport, reached after all import
     * steps, marks it successful before this runs.
     */
    final void restoreDatabase() {
        dataManager.endTransaction();
    }

    final void finishImport() {
        dataManager.markTransactionSuccessful();
    }

    /**
     * These notify methods call listener with no null check, so they rely on a public entry method
     * having set it first.
     */
    final void notifySuccess() {
        listener.onFinished(progress);
    }

    final void notifyError(int result) {
        listener.onError(result);
    }

    final void showMessage(int resId) {
        listener.onMessage(context.getString(resId));
    }

    /**
     * Stores percent first so notifySuccess can later report the last value.
     */
    final void notifyProgress(int percent) {
        progress = percent;
        listener.onProgress(percent);
    }

    /**
     * Shows the download message and resets progress on the calling thread, then runs the request
     * in a DownloadTask on AppExecutors.
     */
    private void startDownload(boolean contactGranted, boolean callGranted, boolean smsGranted) {
        showMessage(R.string.download_from_server);
        notifyProgress(0);

        AppExecutors.getInstance().execute(new DownloadTask(this, contactGranted, callGranted, smsGranted));
    }

    /**
     * Restores only when READ_CONTACTS is held, and otherwise reports -2. Contacts are written
     * back only if restoreContacts is true and WRITE_CONTACTS is held; the call log and SMS flags
     * pass on to the final system import. The toasts about missing permissions are shown after the
     * download has been dispatched, so the restore goes ahead without those parts.
     */
    public void restoreWithPermission(boolean restoreContacts, BackupCallback listener) {
        this.listener = listener;

        if (com.yanzhenjie.permission.AndPermission.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            boolean contactGranted = false;
            if (restoreContacts && com.yanzhenjie.permission.AndPermission.hasPermissions(context, Manifest.permission.WRITE_CONTACTS)) {
                contactGranted = true;
            }
            boolean callGranted = com.yanzhenjie.permission.AndPermission.hasPermissions(context, Manifest.permission.READ_CALL_LOG);
            boolean smsGranted = com.yanzhenjie.permission.AndPermission.hasPermissions(context, Manifest.permission.READ_SMS);
            progress = 0;
            startDownload(contactGranted, callGranted, smsGranted);

            if (restoreContacts && !contactGranted) {
                ToastHelper.showShortToastRes(R.string.toast_permission_lack_restore_contact_fail);
            }
            if (!callGranted || !smsGranted) {
                ToastHelper.showShortToastRes(R.string.toast_permission_lack_merge_history_fail);
            }
        } else {
            if (this.listener != null) {
                this.listener.onError(-2);
            }
        }
    }

    /**
     * Exports only when READ_CONTACTS is held, and otherwise reports -2 to listener if one was
     * given.
     */
    public void backupWithPermission(BackupCallback listener) {
        this.listener = listener;

        if (com.yanzhenjie.permission.AndPermission.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            progress = 0;
            startExport();
        } else {
            if (this.listener != null) {
                this.listener.onError(-2);
            }
        }
    }
}
