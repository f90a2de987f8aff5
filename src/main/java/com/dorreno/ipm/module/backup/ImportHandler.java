/*
 * Writes a downloaded backup into the local database and then re-syncs contacts. The response's
 * data field is parsed into BackupData and unwrapped when its version is 2 or 3. It is then read
 * in one of two layouts: version 0, where each table is a JSON string parsed on its own, or
 * version 1, where tables arrive as lists. Persons are imported first because the name map built
 * from them is passed to every later save that links rows to persons, and all writes happen
 * between BackupManager.prepareDatabase and restoreDatabase.
 */
package com.dorreno.ipm.module.backup;

import com.android.IPM.R;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.reminder.DialogHelper;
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

import app.http.ResponseCallback;
import app.util.GzipUtils;
import app.util.JsonUtils;
import app.util.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ImportHandler implements ResponseCallback {
    final DownloadTask task;

    ImportHandler(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(JSONObject responseBody) {
        task.manager.showMessage(R.string.data_unpacking);
        task.manager.notifyProgress(10);

        // Starts empty, so when the backup has no persons the later saves receive an empty map.
        Map<String, String> personNameMap = new HashMap<>();

        // The transaction is opened before the try, and its finally block ends it on every path,
        // including the early returns.
        task.manager.prepareDatabase();

        task.manager.notifyProgress(11);

        try {

            // Paired with the call passing true in finally, so the count is restored on every path
            // out of the try.
            LNApplication.updateContactSyncRefCount(false);

            String content = responseBody.optString("data");
            // A blank data field skips the whole import, yet the sync steps below still run and
            // success is still reported.
            if (!StringUtils.isBlank(content)) {

                BackupData data = JsonUtils.fromJson(content, BackupData.class);
                if (data == null) {
                    task.manager.notifyError(-1);
                    return;
                }

                task.manager.notifyProgress(12);

                // Versions 2 and 3 are envelopes whose zip field holds the compressed inner
                // backup. For example, a version-2 upload from BackupManager decompresses to
                // version-1 JSON, which is parsed again below.
                if (data.version > 1) {
                    // is zipped data, unzip it
                    switch (data.version) {
                        case 2:
                            content = GzipUtils.decompress(data.zip);
                            break;
                        case 3:
                            // Version 3 is URL-decoded as UTF-8 before its Base64 gzip text is
                            // decompressed.
                            content = URLDecoder.decode(data.zip, "UTF-8");
                            content = GzipUtils.decompressBase64(content);
                            break;
                        default:
                            // Any other version above 1 is unknown and ends the import with -1.
                            task.manager.notifyError(-1);
                            return;
                    }

                    // Parses the unwrapped text; a null result stops the import with -1.
                    data = JsonUtils.fromJson(content, BackupData.class);
                    if (data == null) {
                        task.manager.notifyError(-1);
                        return;
                    }
                }

                // Version 0 has no super groups, tasks, task affairs, contact infos, notes, note
                // persons or signatures, so those tables are left untouched.
                if (data.version == 0) {

                    task.manager.showMessage(R.string.import_contacts);

                    String rr = data.person;
                    if (!StringUtils.isBlank(rr)) {
                        // Each table string is parsed only if it is not blank, and saved only if
                        // it yields at least one row.
                        List<Person> persons = JsonUtils.fromJsonList(rr, List.class, Person.class);
                        task.manager.notifyProgress(15);

                        if (persons != null && persons.size() > 0) {
                            // Education level and experience strings are derived before the name
                            // map is built.
                            task.manager.fillPersonFields(persons);

                            task.manager.notifyProgress(18);

                            // The map built here, using the contact write flag, goes to
                            // replacePersons and to every person-linked save that follows.
                            personNameMap = task.manager.dataManager.getPersonNameMap(persons, task.writeContacts);

                            task.manager.notifyProgress(25);

                            task.manager.dataManager.replacePersons(persons, personNameMap);
                        }
                    }

                    task.manager.notifyProgress(30);
                    task.manager.showMessage(R.string.import_groups);

                    rr = data.group;
                    if (!StringUtils.isBlank(rr)) {
                        List<Group> groups = JsonUtils.fromJsonList(rr, List.class, Group.class);
                        task.manager.notifyProgress(35);

                        if (groups != null && groups.size() > 0) {
                            task.manager.dataManager.saveGroups(groups);
                        }
                    }

                    task.manager.notifyProgress(40);

                    rr = data.perGroup;
                    if (!StringUtils.isBlank(rr)) {
                        List<PersonGroup> perGroups = JsonUtils.fromJsonList(rr, List.class, PersonGroup.class);
                        task.manager.notifyProgress(45);

                        if (perGroups != null && perGroups.size() > 0) {
                            // Person groups come after both persons and groups, so the name map is
                            // ready when they are saved.
                            task.manager.dataManager.savePersonGroups(perGroups, personNameMap);
                        }
                    }

                    task.manager.notifyProgress(50);
                    task.manager.showMessage(R.string.import_affairs);

                    rr = data.orderClass;
                    if (!StringUtils.isBlank(rr)) {
                        List<OrderClass> orderClasses = JsonUtils.fromJsonList(rr, List.class, OrderClass.class);
                        task.manager.notifyProgress(52);

                        if (orderClasses != null && orderClasses.size() > 0) {
                            task.manager.dataManager.saveOrderClasses(orderClasses);
                        }
                    }

                    task.manager.notifyProgress(54);

                    rr = data.order;
                    if (!StringUtils.isBlank(rr)) {
                        List<Order> orders = JsonUtils.fromJsonList(rr, List.class, Order.class);
                        task.manager.notifyProgress(56);

                        if (orders != null && orders.size() > 0) {
                            task.manager.dataManager.saveOrders(orders);
                        }
                    }

                    task.manager.notifyProgress(60);

                    rr = data.perOrder;
                    if (!StringUtils.isBlank(rr)) {
                        List<PersonOrder> perOrders = JsonUtils.fromJsonList(rr, List.class, PersonOrder.class);
                        task.manager.notifyProgress(65);

                        if (perOrders != null && perOrders.size() > 0) {
                            task.manager.dataManager.replacePersonOrders(perOrders, personNameMap);
                        }
                    }

                    task.manager.notifyProgress(70);

                    rr = data.affair;
                    if (!StringUtils.isBlank(rr)) {
                        List<Affair> affairs = JsonUtils.fromJsonList(rr, List.class, Affair.class);
                        task.manager.notifyProgress(75);

                        if (affairs != null && affairs.size() > 0) {
                            task.manager.dataManager.saveAffairs(affairs);
                        }
                    }

                    task.manager.notifyProgress(80);
                    task.manager.showMessage(R.string.import_networks);

                    rr = data.relat;
                    if (!StringUtils.isBlank(rr)) {
                        List<Relationship> relats = JsonUtils.fromJsonList(rr, List.class, Relationship.class);
                        task.manager.notifyProgress(85);

                        if (relats != null && relats.size() > 0) {
                            task.manager.dataManager.replaceRelationships(relats, personNameMap);
                        }
                    }

                    task.manager.notifyProgress(90);
                    task.manager.showMessage(R.string.import_contact_histories);

                    rr = data.conHis;
                    if (!StringUtils.isBlank(rr)) {
                        List<ContactHistory> contactHistories = JsonUtils.fromJsonList(rr, List.class, ContactHistory.class);
                        task.manager.notifyProgress(95);

                        if (contactHistories != null && contactHistories.size() > 0) {
                            ContactHistory.importData(contactHistories, personNameMap);
                        }
                    }
                } else if (data.version == 1) {
                    // latest data format
                    task.manager.showMessage(R.string.import_contacts);
                    // Version 1 carries lists directly, so nothing is parsed here; its progress
                    // steps differ from version 0 but it keeps the same persons-first order.
                    List<Person> persons = data.persons;
                    if (persons != null && persons.size() > 0) {
                        task.manager.fillPersonFields(persons);
                        task.manager.notifyProgress(18);

                        personNameMap = task.manager.dataManager.getPersonNameMap(persons, task.writeContacts);

                        task.manager.notifyProgress(25);

                        task.manager.dataManager.replacePersons(persons, personNameMap);
                    }

                    task.manager.notifyProgress(30);
                    task.manager.showMessage(R.string.import_groups);

                    List<SuperGroup> superGroups = data.superGroups;
                    if (superGroups != null && superGroups.size() > 0) {
                        // Super groups are replaced before groups are saved.
                        task.manager.dataManager.replaceSuperGroups(superGroups);
                    }

                    task.manager.notifyProgress(32);

                    List<Group> groups = data.groups;
                    if (groups != null && groups.size() > 0) {
                        task.manager.dataManager.saveGroups(groups);
                    }

                    task.manager.notifyProgress(35);

                    List<PersonGroup> perGroups = data.perGroups;
                    if (perGroups != null && perGroups.size() > 0) {
                        task.manager.dataManager.savePersonGroups(perGroups, personNameMap);
                    }

                    task.manager.notifyProgress(40);
                    task.manager.showMessage(R.string.import_affairs);

                    List<OrderClass> orderClasses = data.orderClasses;
                    if (orderClasses != null && orderClasses.size() > 0) {
                        task.manager.dataManager.saveOrderClasses(orderClasses);
                    }

                    task.manager.notifyProgress(45);

                    List<Order> orders = data.orders;
                    if (orders != null && orders.size() > 0) {
                        task.manager.dataManager.saveOrders(orders);
                    }

                    task.manager.notifyProgress(50);

                    List<PersonOrder> perOrders = data.perOrders;
                    if (perOrders != null && perOrders.size() > 0) {
                        task.manager.dataManager.replacePersonOrders(perOrders, personNameMap);
                    }

                    task.manager.notifyProgress(55);

                    List<Affair> affairs = data.affairs;
                    if (affairs != null && affairs.size() > 0) {
                        task.manager.dataManager.saveAffairs(affairs);
                    }

                    task.manager.notifyProgress(60);

                    List<Task> tasks = data.tasks;
                    if (tasks != null && tasks.size() > 0) {
                        task.manager.dataManager.replaceTasks(tasks);
                    }

                    task.manager.notifyProgress(65);

                    List<TaskAffair> taskAffairs = data.taskAffairs;
                    if (taskAffairs != null && taskAffairs.size() > 0) {
                        task.manager.dataManager.replaceTaskAffairs(taskAffairs);
                    }

                    task.manager.notifyProgress(70);
                    task.manager.showMessage(R.string.import_networks);

                    List<Relationship> relats = data.relats;
                    if (relats != null && relats.size() > 0) {
                        task.manager.dataManager.replaceRelationships(relats, personNameMap);
                    }

                    task.manager.notifyProgress(75);
                    task.manager.showMessage(R.string.import_contact_infos);

                    List<ContactInfo> contactInfos = data.contactInfos;
                    if (contactInfos != null && contactInfos.size() > 0) {
                        // Contact infos, contact histories and note persons all take
                        // personNameMap, so they depend on persons having been imported above.
                        task.manager.dataManager.saveContactInfos(contactInfos, personNameMap);
                    }

                    task.manager.notifyProgress(80);
                    task.manager.showMessage(R.string.import_contact_histories);

                    List<ContactHistory> contactHistories = data.conHises;
                    if (contactHistories != null && contactHistories.size() > 0) {
                        ContactHistory.importData(contactHistories, personNameMap);
                    }

                    task.manager.notifyProgress(85);
                    task.manager.showMessage(R.string.import_notes);

                    List<Note> notes = data.notes;
                    if (notes != null && notes.size() > 0) {
                        Note.importData(notes);
                    }

                    task.manager.notifyProgress(90);

                    List<NotePerson> notePersons = data.notePersons;
                    if (notePersons != null && notePersons.size() > 0) {
                        NotePerson.importData(notePersons, personNameMap);
                    }

                    task.manager.notifyProgress(95);

                    List<SmsSignature> signatures = data.signatures;
                    if (signatures != null && signatures.size() > 0) {
                        SmsSignature.importData(signatures);
                    }

                    task.manager.notifyProgress(98);
                } else {
                    // Any other inner version, including an inner 2 or 3 that is not unwrapped
                    // again, reports -1 and returns; finally still ends the transaction.
                    task.manager.notifyError(-1);
                    return;
                }

                task.manager.notifyProgress(99);
            }

            task.manager.showMessage(R.string.load_data);

            // Once the backup is written, contacts are synced and system data is imported using
            // the call log and SMS flags, still inside the open transaction.
            task.manager.dataManager.syncContacts(null);

            task.manager.dataManager.importContactsFromSystem(task.callLogGranted, task.smsGranted);

            // after synced
            DialogHelper.broadcastPersonRefresh();

            // Progress reaches 100 before finishImport, so notifySuccess reports 100.
            task.manager.notifyProgress(100);

            // Marks the transaction successful only after all the steps above; an exception before
            // this point leaves it unmarked when restoreDatabase ends it.
            task.manager.finishImport();

        } catch (Exception ex) {
            // Exceptions are only printed when DEBUG is set. The error is then reported and
            // control passes through finally without reaching notifySuccess.
            if (BackupManager.DEBUG) {
                ex.printStackTrace();
            }
            task.manager.notifyError(-1);
            return;
        } finally {

            // Runs after the early returns and after the catch, undoing the false passed at the
            // start.
            LNApplication.updateContactSyncRefCount(true);

            // Ends the transaction opened by prepareDatabase, whichever way the try was left.
            task.manager.restoreDatabase();
        }

        // Reached when the try completes, but not after the early returns or a caught exception.
        task.manager.notifySuccess();
    }

    @Override
    public void onError(int result) {
        // Request-level errors pass their code straight through; on this path prepareDatabase was
        // never called, so there is no transaction to end.
        task.manager.notifyError(result);
    }

    @Override
    public void onFailure(String message) {
        // A failure carries only a message, so it maps to -1.
        task.manager.notifyError(-1);
    }
}
