/*
 * Scans a business card into a contact form and saves it as a system contact plus local person
 * records. Shortly after the screen opens, handler message 1 starts OCR token setup; on success
 * the image picker opens. The chosen file then goes through a chain of text recognizers
 * (RecognizeCallback, FallbackCallback, RetryCallback), and SaveRecognizedTask parses the lines
 * into cardInfo. Next recognizeCard merges business-card fields on top, and message 4 copies them
 * into the edits. Parsing and merging run as runnables on AppExecutors and report back through the
 * handler or ToastHelper.post. Saving either creates a new contact or, when a phone number or name
 * matches, offers a merge dialog.
 */
package com.dorreno.ipm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.IPM.R;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ChoiceDialog;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.base.EditableFormActivity;
import com.dorreno.ipm.adapter.ContactEditAdapter;
import com.dorreno.ipm.card.CardInfo;
import com.dorreno.ipm.card.OcrHelper;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Exp;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.WorkExp;

import app.util.ContactsHelper;
import app.util.PhoneNumbers;
import app.task.AppExecutors;
import f.d.ui.image.ImagePicker;
import app.intent.DialogHelper;
import app.intent.EditTextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardScanActivity extends EditableFormActivity implements View.OnClickListener {

    /**
     * Package-private so SaveRecognizedTask can replace it with the parsed text result;
     * applyRecognizedFields then merges into it, handler case 4 reads it, and onClick refuses to
     * open pickers while it is null.
     */
    CardInfo cardInfo;
    private EditText nameEdit;
    private EditText phone1Edit;
    private EditText phone2Edit;
    private EditText phone3Edit;
    private EditText faxEdit;
    private EditText emailEdit;
    private EditText addressEdit;
    private EditText postcodeEdit;
    private EditText positionEdit;
    private EditText companyEdit;
    private EditText departmentEdit;
    private EditText otherEdit;
    /**
     * False only after OCR setup succeeded while name and all three phones are empty; then the
     * title-bar action starts a new scan instead of saving, see validateInput.
     */
    private boolean saveEnabled = false;
    /**
     * Set by handler cases 2 and 3 from the OCR token result.
     */
    private boolean recognized = false;
    /**
     * Opens the image picker; its result comes back in onActivityResult under request code 1.
     */
    private ImagePicker scanHelper;
    /**
     * ID of the person last created or merged, opened by discardChanges.
     */
    private String currentPersonId;

    /**
     * Shows the loading dialog and starts general text recognition. Both the success path and
     * every error path of the callback chain end in recognizeCard, whose message 4 or 5 dismisses
     * the dialog. A null or empty path returns without showing anything.
     */
    private void recognizeFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        showDialogWithOptions(true, null);
        final String filePathCopy = filePath;
        RecognizeCallback callback = new RecognizeCallback(CardScanActivity.this, filePathCopy);
        OcrHelper.recognizeGeneral(CardScanActivity.this, filePath, callback);
    }

    /**
     * Swaps the title-bar action between the scan and save icons. Example: after OCR setup
     * succeeded and all four fields are empty, the scan icon shows and saveEnabled is false;
     * typing any name or phone switches to save. If OCR setup failed, recognized is false and the
     * save icon shows whatever the fields hold.
     */
    private void updateSaveButton() {
        if (recognized && TextUtils.isEmpty(nameEdit.getText()) &&
                TextUtils.isEmpty(phone1Edit.getText()) && TextUtils.isEmpty(phone2Edit.getText()) &&
                TextUtils.isEmpty(phone3Edit.getText())) {
            saveEnabled = false;
            addTitleBarAction(R.drawable.cardscan, this);
        } else {
            saveEnabled = true;
            addTitleBarAction(R.drawable.save, this);
        }
    }

    /**
     * Merges business-card results into cardInfo on an AppExecutors runnable, then sends message 4
     * so the handler fills the form. For each key the first value fills the matching field, and
     * all its values move to the end of the pick lists. Calling removeAll before addAll avoids
     * duplicates: all [a, b] with list [b, c] becomes [a, b, c].
     */
    private void applyRecognizedFields(final HashMap<String, ArrayList<String>> data) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ArrayList<String> list;
                // cardInfo is still null when every text recognizer failed, so it is created here
                // along with its lists.
                if (cardInfo == null) {
                    cardInfo = new CardInfo();
                }
                if (cardInfo.all == null) {
                    cardInfo.all = new ArrayList<String>();
                }
                if (cardInfo.other == null) {
                    cardInfo.other = "";
                }
                list = data.get("ADDR");
                if (list != null && list.size() > 0) {
                    cardInfo.address = list.get(0);
                    cardInfo.all.removeAll(list);
                    cardInfo.all.addAll(list);
                }
                // Fax, mobile, postcode and phone values all join phones, which feeds the phone,
                // fax and postcode pickers in onClick.
                list = data.get("FAX");
                if (list != null && list.size() > 0) {
                    cardInfo.fax = list.get(0);
                    if (cardInfo.phones == null) {
                        cardInfo.phones = new ArrayList<String>();
                    }
                    cardInfo.phones.removeAll(list);
                    cardInfo.phones.addAll(list);
                    cardInfo.all.removeAll(list);
                    cardInfo.all.addAll(list);
                }
                // Mobile numbers set no single field; handler case 4 places them from phones.
                list = data.get("MOBILE");
                if (list != null && list.size() > 0) {
                    if (cardInfo.phones == null) {
                        cardInfo.phones = new ArrayList<String>();
                    }
                    cardInfo.phones.removeAll(list);
                    cardInfo.phones.addAll(list);
                    cardInfo.all.removeAll(list);
                    cardInfo.all.addAll(list);
                }
                list = data.get("NAME");
                if (list != null && list.size() > 0) {
                    cardInfo.name = list.get(0);
                    cardInfo.all.removeAll(list);
                    cardInfo.all.addAll(list);
                }
                list = data.get("PC");
                if (list != null && list.size() > 0) {
                    cardInfo.postcode = list.get(0);
                    if (cardInfo.phones == null) {
                        cardInfo.phones = new ArrayList<String>();
                    }
                    cardInfo.phones.removeAll(list);
                    cardInfo.phones.addAll(list);
                    cardInfo.all.removeAll(list);
                    cardInfo.all.addAll(list);
                }
                // The website has no edit of its own, so it is appended to other, labelled with
                // the website string and a colon, after a newline when other already has text.
                list = data.get("URL");
                if (list != null && list.size() > 0) {
                    if (!TextUtils.isEmpty(cardInfo.other)) {
                        cardInfo.other += "\n";
                    }
                    cardInfo.other += getString(R.string.website) + ":" + list.get(0);
                    cardInfo.all.removeAll(list);
                    cardInfo.all.addAll(list);
                }
                list = data.get("TEL");
                if (list != null && list.size() > 0) {
                    if (cardInfo.phones == null) {
                        cardInfo.phones = new ArrayList<String>();
                    }
                    cardInfo.phones.removeAll(list);
                    cardInfo.phones.addAll(list);
                    cardInfo.all.removeAll(list);
                    cardInfo.all.addAll(list);
                }
                list = data.get("COMPANY");
                if (list != null && list.size() > 0) {
                    cardInfo.company = list.get(0);
                    cardInfo.all.removeAll(list);
                    cardInfo.all.addAll(list);
                }
                list = data.get("TITLE");
                if (list != null && list.size() > 0) {
                    cardInfo.position = list.get(0);
                    cardInfo.all.removeAll(list);
                    cardInfo.all.addAll(list);
                }
                // Skipped when the handler is null, in which case the form is never filled from
                // this result.
                if (handler != null) {
                    handler.sendEmptyMessage(4);
                }
            }
        };
        AppExecutors.getInstance().execute(runnable, this);
    }

    /**
     * Entry point for every successful text recognition. It parses the recognized lines into
     * cardInfo on AppExecutors, after which business-card recognition runs on the same file.
     */
    final void processCardData(List<String> wordsResult, String filePath) {
        Runnable runnable = new SaveRecognizedTask(this, wordsResult, filePath);
        AppExecutors.getInstance().execute(runnable, this);
    }

    /**
     * Requests the OCR access token; the outcome returns to the handler as message 2 on success or
     * 3 on failure.
     */
    private void initOcr() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onError(OCRError error) {
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }
            }
        }, getApplicationContext());
    }

    /**
     * Final recognition step for the file, reached from every text recognition outcome. Failure
     * sends message 5, which shows an error but leaves the form unfilled even if text parsing set
     * cardInfo; success merges the fields.
     */
    final void recognizeCard(final String filePath) {
        OcrHelper.recognizeBusinessCard(CardScanActivity.this, filePath, new OcrHelper.CardResultListener() {
            @Override
            public void onError(String error) {
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
            }

            @Override
            public void onSuccess(HashMap<String, ArrayList<String>> result) {
                applyRecognizedFields(result);
            }
        });
    }

    /**
     * Stores one contact entry per filled field for the person: type 4 holds the fax, type 2 the
     * email and type 3 the address with the postcode as its second value. Empty fields are
     * skipped, so an empty form stores nothing.
     */
    private void saveContacts(String personId) {
        ContactInfo contact;
        if (!TextUtils.isEmpty(faxEdit.getText())) {
            contact = new ContactInfo();
            contact.setType(4);
            contact.setPersonID(personId);
            contact.setValue1(faxEdit.getText().toString());
            dataStore.saveContactInfo(contact);
        }
        if (!TextUtils.isEmpty(emailEdit.getText())) {
            contact = new ContactInfo();
            contact.setType(2);
            contact.setPersonID(personId);
            contact.setValue1(emailEdit.getText().toString());
            dataStore.saveContactInfo(contact);
        }
        // address and postcode go into one entry
        if (!TextUtils.isEmpty(addressEdit.getText()) || !TextUtils.isEmpty(postcodeEdit.getText())) {
            // Either field alone is enough; the other is stored as empty text.
            contact = new ContactInfo();
            contact.setType(3);
            contact.setPersonID(personId);
            contact.setValue1(addressEdit.getText().toString());
            contact.setValue2(postcodeEdit.getText().toString());
            dataStore.saveContactInfo(contact);
        }
    }

    /**
     * The person must already exist in dataStore; findPersonView is used without a null check.
     * Callers insert or update the person first.
     */
    private void saveWorkExp(String personId) {
        // job, company, department and other
        if (TextUtils.isEmpty(positionEdit.getText()) && TextUtils.isEmpty(companyEdit.getText())
                && TextUtils.isEmpty(departmentEdit.getText()) && TextUtils.isEmpty(otherEdit.getText())) {
            return;
        }
        // The new entry goes after any existing ones parsed from the stored string, with end set
        // to Long.MAX_VALUE, and the whole list is written back formatted.
        WorkExp item = new WorkExp();
        item.end = Long.MAX_VALUE;
        item.job = positionEdit.getText().toString();
        item.company = companyEdit.getText().toString();
        item.department = departmentEdit.getText().toString();
        item.des = otherEdit.getText().toString();
        Person person = dataStore.findPersonView(personId);
        List expList = WorkExp.parse(person.getWorkExp());
        // A null parse result starts a fresh list.
        if (expList == null) {
            expList = new ArrayList<>();
        }
        expList.add(item);
        String expString = Exp.format(expList);
        person.setWorkExp(expString);
        dataStore.updatePersonWorkExp(person);
    }

    /**
     * Offers to merge the scanned card into a matching person or create a separate contact. Merge
     * adds the scanned phones the contact lacks, so existing [111] plus scanned [111, 222] gives
     * [111, 222], then updates the contact and renames the person. Create inserts a new contact as
     * performSave does. Both success paths store contact entries and work experience, remember the
     * person and call discardChanges.
     */
    private void showMergeDialog(final Person person, final String name, final ArrayList<String> phones) {
        final ArrayList<Person> list = new ArrayList<Person>();
        list.add(person);
        BaseDialog dialog = new BaseDialog(this);
        dialog.setTitle(R.string.window_title_contact_merge);
        ContactEditAdapter adapter = new ContactEditAdapter(this, null);
        adapter.setDeleteEnabled(false);
        adapter.setItems(list);
        // Tapping the listed person opens their details.
        dialog.showList(adapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Person data = (Person) parent.getAdapter().getItem(position);
                PersonDetailsActivity.start(CardScanActivity.this, data.getPersonID());
            }
        });
        dialog.setConfirmButton(R.string.merge, new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View which) {
                ArrayList<String> existingPhones = ContactsHelper.getPhoneNumbersOfContact(CardScanActivity.this, person.getContactID());
                for (String p : phones) {
                    if (!existingPhones.contains(p)) {
                        existingPhones.add(p);
                    }
                }
                // Local records change only after the system contact update succeeds; on failure a
                // toast is shown and the form stays as it is.
                if (ContactsHelper.updateContact(CardScanActivity.this, person.getContactID(), name, existingPhones, null)) {
                    person.setPersonName(name);
                    dataStore.updatePerson(person);
                    saveContacts(person.getPersonID());
                    saveWorkExp(person.getPersonID());

                    currentPersonId = person.getPersonID();
                    discardChanges();
                } else {
                    ToastHelper.showShortToast(getString(R.string.toast_update_fail, getString(R.string.contact_person)));
                }
                return true;
            }
        });
        dialog.setCancelButton(R.string.create, new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View which) {
                long id = ContactsHelper.insertContact(CardScanActivity.this, name, phones, null);
                // IDs of 0 or below are treated as a failed insert.
                if (id <= 0) {
                    ToastHelper.showShortToast(getString(R.string.toast_new_fail, getString(R.string.contact_person)));
                } else {
                    // The person ID is derived from the new contact's ID, so a later phone match
                    // in performSave maps back to this person.
                    String personID = Person.toPersonID(id);
                    Person person = new Person();
                    person.setPersonID(personID);
                    person.setPersonName(name);
                    dataStore.savePerson(person);
                    saveContacts(personID);
                    saveWorkExp(personID);

                    currentPersonId = personID;
                    discardChanges();
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Puts one recognized string picked by the user into target. With append set and target not
     * empty, the pick goes on a new line, so target A and pick B give A, newline, B; otherwise it
     * replaces the text. A null or empty list shows the nothing-recognized message instead.
     */
    private void showPickDialog(List<String> list, final EditText target, final boolean append) {
        if (list == null || list.size() <= 0) {
            DialogHelper.showMessage(this, R.string.no_info_recognized);
            return;
        }
        int size = list.size();
        final String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = list.get(i);
        }
        DialogHelper.showStringChoice(this, 0, array, new ChoiceDialog.SingleChoiceListener() {
            @Override
            public void onChoice(int index) {
                String result = array[index];
                if (append && !TextUtils.isEmpty(target.getText())) {
                    result = target.getText() + "\n" + result;
                }
                target.setText(result);
            }
        });
    }

    @Override
    protected boolean validateInput() {
        if (!saveEnabled) {
            scanHelper.pickImages(1, 1);
            return false;
        }
        if (!com.dorreno.ipm.reminder.DialogHelper.checkUserReady(CardScanActivity.this)) {
            return false;
        }
        if (TextUtils.isEmpty(nameEdit.getText())) {
            ToastHelper.showShortToast(getString(R.string.toast_input, getString(R.string.name)));
            return false;
        }
        if (TextUtils.isEmpty(phone1Edit.getText()) && TextUtils.isEmpty(phone2Edit.getText()) &&
                TextUtils.isEmpty(phone3Edit.getText())) {
            ToastHelper.showShortToast(getString(R.string.toast_input, getString(R.string.phone)));
            return false;
        }
        return true;
    }

    @Override
    protected void discardChanges() {
        PersonDetailsActivity.start(this, currentPersonId);
        com.dorreno.ipm.reminder.DialogHelper.broadcastGroupRefresh();
        super.discardChanges();
    }

    @Override
    protected boolean performSave() {
        String name = nameEdit.getText().toString();
        // Empty phone fields are skipped, so phone1 a, an empty phone2 and phone3 c give [a, c].
        final ArrayList<String> phones = new ArrayList<String>();
        if (!TextUtils.isEmpty(phone1Edit.getText())) {
            phones.add(phone1Edit.getText().toString());
        }
        if (!TextUtils.isEmpty(phone2Edit.getText())) {
            phones.add(phone2Edit.getText().toString());
        }
        if (!TextUtils.isEmpty(phone3Edit.getText())) {
            phones.add(phone3Edit.getText().toString());
        }
        long id = PhoneNumbers.findContactIdInList(this, phones);
        if (id > 0) {
            final Person existingPerson = dataStore.findPersonView(Person.toPersonID(id));
            if (existingPerson != null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        showMergeDialog(existingPerson, name, phones);
                    }
                };
                ToastHelper.post(runnable);
                return false;
            }
        }

        final Person existingPerson = dataStore.findPersonByName(name);
        // A found person without an ID is not treated as a match.
        if (existingPerson != null && !TextUtils.isEmpty(existingPerson.getPersonID())) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    showMergeDialog(existingPerson, name, phones);
                }
            };
            ToastHelper.post(runnable);
            return false;
        }
        // Same creation path as the create button in showMergeDialog.
        id = ContactsHelper.insertContact(this, name, phones, null);
        if (id <= 0) {
            ToastHelper.showShortToast(getString(R.string.toast_new_fail, getString(R.string.contact_person)));
            return false;
        }
        String personID = Person.toPersonID(id);
        Person person = new Person();
        person.setPersonID(personID);
        person.setPersonName(name);
        dataStore.savePerson(person);
        saveContacts(personID);
        saveWorkExp(personID);

        // Kept so discardChanges can open the new person.
        currentPersonId = personID;
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_scan;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                initOcr();
                break;
            case 2:
                recognized = true;
                updateSaveButton();
                scanHelper.pickImages(1, 1);
                break;
            case 3:
                recognized = false;
                updateSaveButton();
                DialogHelper.showMessage(CardScanActivity.this, R.string.toast_msg_init_fail);
                break;
            case 4:
                dismissLoading();
                if (cardInfo != null) {
                    nameEdit.setText(cardInfo.name);
                    if (cardInfo.phones != null) {
                        ArrayList<String> list = new ArrayList<String>();
                        for (String s : cardInfo.phones) {
                            // Only entries of at least 7 characters fill phone edits, so a 6-digit
                            // postcode that joined phones is skipped here though still offered in
                            // the pickers; the first three that pass fill phone1 to phone3.
                            if (s.length() >= 7) {
                                list.add(s);
                            }
                        }
                        int size = list.size();
                        if (size > 0) {
                            phone1Edit.setText(list.get(0));
                        }
                        if (size > 1) {
                            phone2Edit.setText(list.get(1));
                        }
                        if (size > 2) {
                            phone3Edit.setText(list.get(2));
                        }
                    }
                    // Each edit is overwritten, and any field cardInfo lacks is set to null, which
                    // empties the edit.
                    faxEdit.setText(cardInfo.fax);
                    emailEdit.setText(cardInfo.email);
                    addressEdit.setText(cardInfo.address);
                    postcodeEdit.setText(cardInfo.postcode);
                    positionEdit.setText(cardInfo.position);
                    companyEdit.setText(cardInfo.company);
                    departmentEdit.setText(cardInfo.department);
                    otherEdit.setText(cardInfo.other);
                }
                break;
            case 5:
                dismissLoading();
                DialogHelper.showMessage(CardScanActivity.this, R.string.toast_image_recognize_fail);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the twelve edits and makes each field's row open a picker of recognized strings
     * through onClick.
     */
    protected void initViews() {
        titleBar.setTitle(R.string.card_scan);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        phone1Edit = (EditText) findViewById(R.id.edit_phone1);
        phone2Edit = (EditText) findViewById(R.id.edit_phone2);
        phone3Edit = (EditText) findViewById(R.id.edit_phone3);
        faxEdit = (EditText) findViewById(R.id.edit_fax);
        emailEdit = (EditText) findViewById(R.id.edit_email);
        addressEdit = (EditText) findViewById(R.id.edit_address);
        postcodeEdit = (EditText) findViewById(R.id.edit_postcode);
        positionEdit = (EditText) findViewById(R.id.edit_position);
        companyEdit = (EditText) findViewById(R.id.edit_company);
        departmentEdit = (EditText) findViewById(R.id.edit_department);
        otherEdit = (EditText) findViewById(R.id.edit_other);
        EditTextHelper.makeMultiline(otherEdit);

        findViewById(R.id.layout_name).setOnClickListener(this);
        findViewById(R.id.layout_phone1).setOnClickListener(this);
        findViewById(R.id.layout_phone2).setOnClickListener(this);
        findViewById(R.id.layout_phone3).setOnClickListener(this);
        findViewById(R.id.layout_fax).setOnClickListener(this);
        findViewById(R.id.layout_email).setOnClickListener(this);
        findViewById(R.id.layout_address).setOnClickListener(this);
        findViewById(R.id.layout_postcode).setOnClickListener(this);
        findViewById(R.id.layout_position).setOnClickListener(this);
        findViewById(R.id.layout_company).setOnClickListener(this);
        findViewById(R.id.layout_department).setOnClickListener(this);
        findViewById(R.id.layout_other).setOnClickListener(this);

        addWatchedFieldsWithChain(nameEdit, phone1Edit, phone2Edit, phone3Edit, faxEdit,
                emailEdit, addressEdit, postcodeEdit, positionEdit, companyEdit, departmentEdit, otherEdit);
        EditTextHelper.attachEnterKeyListener(otherEdit, null, null, true);
        addWatchedFields(otherEdit);
        initInputHelper(new ArrayList<EditText>() {
            {
                add(nameEdit);
                add(addressEdit);
                add(positionEdit);
                add(companyEdit);
                add(departmentEdit);
                add(otherEdit);
            }
        }, new ArrayList<Integer>() {
            {
                add(0);
                add(1);
                add(0);
                add(0);
                add(0);
                add(1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            List<String> paths = ImagePicker.getResultPaths(resultCode, data);
            if (paths != null && paths.size() > 0) {
                String filePath = paths.get(0);
                recognizeFile(filePath);
            } else {
                ToastHelper.showShortToastRes(R.string.toast_operation_canceled);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (cardInfo == null) {
            DialogHelper.showMessage(CardScanActivity.this, R.string.no_info_recognized);
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.layout_name:
                showPickDialog(cardInfo.all, nameEdit, false);
                break;
            case R.id.layout_phone1:
                showPickDialog(cardInfo.phones, phone1Edit, false);
                break;
            case R.id.layout_phone2:
                showPickDialog(cardInfo.phones, phone2Edit, false);
                break;
            case R.id.layout_phone3:
                showPickDialog(cardInfo.phones, phone3Edit, false);
                break;
            case R.id.layout_fax:
                showPickDialog(cardInfo.phones, faxEdit, false);
                break;
            case R.id.layout_email:
                showPickDialog(cardInfo.all, emailEdit, false);
                break;
            case R.id.layout_address:
                showPickDialog(cardInfo.all, addressEdit, false);
                break;
            case R.id.layout_postcode:
                showPickDialog(cardInfo.phones, postcodeEdit, false);
                break;
            case R.id.layout_position:
                showPickDialog(cardInfo.all, positionEdit, false);
                break;
            case R.id.layout_company:
                showPickDialog(cardInfo.all, companyEdit, false);
                break;
            case R.id.layout_department:
                showPickDialog(cardInfo.all, departmentEdit, false);
                break;
            case R.id.layout_other:
                showPickDialog(cardInfo.all, otherEdit, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        scanHelper = new ImagePicker(this);
        handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Failures while releasing OCR are ignored so teardown continues.
        try {
            OCR.getInstance(this).release();
        } catch (Exception exp) {
            // do nothing
        }
    }

    @Override
    protected void onPause() {
        // Paired with onResume, which passes false.
        super.onPause();
        LNApplication.updateContactSyncRefCount(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LNApplication.updateContactSyncRefCount(false);
    }

    @Override
    public void onAction() {
        super.onAction();
        updateSaveButton();
    }
}
