/*
 * Builds the app's dialogs from model objects; on confirm each either returns a Bundle through
 * BundleCallback or writes through IpmDao and calls a broadcast helper so lists reload. Most
 * create a BaseDialog from a layout with a confirm listener whose false return keeps it open, as
 * the password and group dialogs show by dismissing themselves later; plain confirmations go to
 * app.intent.DialogHelper. Text fields are registered with the hosting fragment or activity
 * through attachDialogToHost. The birthday editor keeps its controls in step through three private
 * helpers, and the multi-person group dialog keeps its place in two static fields that each call
 * resets.
 */
package com.dorreno.ipm.reminder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commontools.base.BaseApplication;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commontools.watch.ThemedAlert;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.commonui.base.WebViewActivity;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.CommonCityPicker;
import com.dorreno.commonui.widget.CommonCountryPicker;
import com.dorreno.commonui.widget.CommonDatePicker;
import com.dorreno.commonui.widget.CommonTimePicker;
import com.dorreno.commonui.widget.EditTextDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.commonui.widget.TipDialog;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.commonui.widget.wheelView.WheelView;
import com.dorreno.commonui.widget.wheelView.adapter.HighlightArrayAdapter;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.ContactHistoryActivity;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.activity.OrderNewBaseActivity;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.VIPActivity;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.GroupMultiSelectAdapter;
import com.dorreno.ipm.adapter.GroupSelectAdapter;
import com.dorreno.ipm.adapter.OrderClassAdapter;
import com.dorreno.ipm.adapter.SimpleTypeAdapter;
import com.dorreno.ipm.adapter.StringMultiSelectAdapter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.OrderDisplayHelper;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.CalendarFragment;
import com.dorreno.ipm.fragment.base.RefreshFragment;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.GroupView;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.NotePerson;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.model.OrderView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonGroup;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.RelationshipView;
import com.dorreno.ipm.model.SimpleType;
import com.dorreno.ipm.model.SuperGroup;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.module.account.CountryHelper;
import com.dorreno.ipm.module.account.MobileLoginActivity;
import com.dorreno.ipm.module.note.NoteListActivity;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.view.PersonPortrait;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import app.intent.DialogHelper.OnDialogCreatedListener;
import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import f.d.a.util.FileProviderUtils;
import app.permission.dialog.PermissionHelper;
import app.util.ArrayUtils;
import app.util.ContactsHelper;
import app.util.FontScaleManager;
import app.util.KeyboardUtils;
import app.util.StringUtils;
import app.util.TextHelper;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.DateUtils;
import app.util.lunar.LunarCalendar;
import app.util.lunar.LunarDateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Every member is static, so callers never create an instance. The only state kept between calls
 * is the pair of static fields below, which belong to the person-groups dialog.
 */
public class DialogHelper {
    /**
     * Person whose group memberships the open person-groups dialog is editing. It is set by
     * showPersonGroupsDialog and advanceToNextPerson and read by that dialog's confirm listener,
     * so a second call to showPersonGroupsDialog replaces it under any dialog already open.
     */
    private static Person currentPerson;
    /**
     * Zero-based position of currentPerson in the list given to showPersonGroupsDialog. It is
     * reset to 0 on each call, and advanceToNextPerson dismisses the dialog once it reaches the
     * list size.
     */
    private static int personIndex;

    /**
     * Reloads the date picker after the user switches the birthday type radio or toggles the year
     * checkbox. The picker is reseeded from the person's saved birthday, not from what is on
     * screen, so switching between Gregorian and lunar shows the stored date in the new calendar
     * with the new year flag.
     */
    private static void applyBirthdayMode(final CommonDatePicker datePicker,
                                          final Person person,
                                          final CheckBox yearCheck,
                                          int radioType) {
        // Year-only mode needs no date reseeding; the year checkbox is hidden because the year is
        // the only value kept in this mode.
        if (radioType == R.id.radioOnlyYear) {
            datePicker.setDayVisible(true);
            yearCheck.setVisibility(View.GONE);
            return;
        }
        // Any other mode shows the year checkbox again, since the year-only branch may have hidden
        // it earlier in the same dialog.
        yearCheck.setVisibility(View.VISIBLE);
        // Both flags are read before the switch so every branch passes the same pair; isYear
        // reflects the checkbox state the caller has just changed.
        final boolean isLunar = radioType == R.id.radioLunar;
        final boolean isYear = yearCheck.isChecked();
        // hasBirthday 1 and 2 carry the date as epoch millis in getBirthday, as the confirm
        // listener in createBirthdayDialog writes them. Code 3 keeps only the lunar fields, and
        // every other code, including 0 and 4, lets the picker keep its value and only redraw with
        // the new flags.
        switch (person.getHasBirthday()) {
            case 1:
            case 2:
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(person.getBirthday());
                datePicker.setDateFromCalendar(isYear, isLunar, cal);
                break;
            case 3:
                // hasBirthday 3 is written without a lunar year, so a stored year of 0 is replaced
                // by 1980. For example a saved lunar month 8, day 15 with year 0 opens as 1980,
                // month 8, day 15, with the leap flag taken from getBirthdayLunarMonthLeap() == 1.
                datePicker.setDateWithLeap(isYear, isLunar,
                        person.getBirthdayLunarYear() == 0 ? 1980 : person.getBirthdayLunarYear(),
                        person.getBirthdayLunarMonth(), person.getBirthdayLunarDay(),
                        person.getBirthdayLunarMonthLeap() == 1);

                break;
            default:
                datePicker.refreshDate(isYear, isLunar);
                break;
        }
    }

    /**
     * Lists SimpleType rows in a one-button dialog. Tapping a row returns it under
     * "extra.simple_type" and closes the dialog. A defaultTextId of 0 or less skips
     * setDefaultText, which is how showSimpleTypeDialogDefault and the array variants without a
     * default text come through. With a null listener a tap only closes the list.
     */
    public static void showSimpleTypeDialog(Context context, @StringRes int title,
                                            ArrayList<SimpleType> types, @StringRes int defaultTextId, final BundleCallback listener) {
        BaseDialog dialog = new BaseDialog(context,
                R.layout.common_window_head_left, 0,
                R.layout.common_window_foot_one_button);
        dialog.setTitle(title);
        SimpleTypeAdapter listAdapter = new SimpleTypeAdapter(context);
        if (defaultTextId > 0) {
            listAdapter.setDefaultText(context.getString(defaultTextId));
        }
        listAdapter.setItems(types);
        // showList puts the adapter into the dialog body and returns the ListView, so the item
        // click listener has to be attached after this call.
        ListView listView = dialog.showList(listAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SimpleType item = (SimpleType) parent.getAdapter().getItem(position);
            if (listener != null) {
                Bundle res = new Bundle();
                res.putSerializable("extra.simple_type", item);
                listener.onResult(res);
            }
            // Dismissal happens whether or not a listener is set, so one tap always ends the
            // dialog.
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Same as showArrayTypeDialogWithOptions with hasNone passed as false; names and ids come from
     * the two array resources.
     */
    public static void showArrayTypeDialogWithDefault(Context context, @StringRes int title,
                                                      @ArrayRes int arrayName, @ArrayRes int arrayIds,
                                                      @StringRes int defaultTextId, BundleCallback listener) {
        showArrayTypeDialogWithOptions(context, title, arrayName, arrayIds, false, defaultTextId, listener);
    }

    public static void showSimpleTypeDialogDefault(Context context, @StringRes int title,
                                                   ArrayList<SimpleType> types, BundleCallback listener) {
        showSimpleTypeDialog(context, title, types, 0, listener);
    }

    /**
     * Builds the SimpleType list from a names array and an ids array through
     * SimpleType.getSimpleType, passes hasNone through unchanged, and shows the list with
     * showSimpleTypeDialog.
     */
    public static void showArrayTypeDialogWithOptions(Context context, @StringRes int title,
                                                      @ArrayRes int arrayName, @ArrayRes int arrayIds, boolean hasNone,
                                                      @StringRes int defaultTextId, BundleCallback listener) {
        showSimpleTypeDialog(context, title, SimpleType.getSimpleType(arrayName, arrayIds, hasNone), defaultTextId, listener);
    }

    /**
     * Shortest form: the ids array is 0 and the default text is 0, so SimpleType.getSimpleType
     * gets no ids resource and the defaultTextId > 0 check in showSimpleTypeDialog skips the
     * default text.
     */
    public static void showArrayTypeDialog(Context context, @StringRes int title,
                                           @ArrayRes int arrayName, BundleCallback listener) {
        showArrayTypeDialogWithDefault(context, title, arrayName, 0, 0, listener);
    }

    /**
     * Dials one of the phone numbers stored in the system contact linked to the person. With no
     * numbers a message is shown, with one the dialer opens at once, and with several a chooser
     * appears whose index selects the number; with two numbers, picking the second dials
     * phones.get(1).
     */
    public static void callPersonPhone(final Activity activity, Person person) {
        final ArrayList<String> phones = ContactsHelper.getPhoneNumbersOfContact(activity, person.getContactID());
        // A null result and an empty list are handled the same way, so a person with no linked
        // contact gets the same message as a contact with no numbers.
        if (phones == null || phones.size() <= 0) {
            app.intent.DialogHelper.showMessage(activity, R.string.person_has_no_phone_num);
        } else if (phones.size() > 1) {
            // The list is final so the anonymous SingleChoiceListener can read it when a choice is
            // made.
            app.intent.DialogHelper.showStringChoice(activity, R.string.selection_title,
                    phones.toArray(new String[0]),
                    new SingleChoiceListener() {
                        @Override
                        public void onChoice(int index) {
                            IntentHelper.dialPhone(activity, phones.get(index));
                        }
                    });
        } else {
            IntentHelper.dialPhone(activity, phones.get(0));
        }
    }

    /**
     * Shows the ThemedAlert at most once per AppSettings store.
     */
    public static void showOnceDialog(Activity activity) {
        AppSettings sp = new AppSettings(activity);
        if (sp.isAutoStartSettingShown()) {
            return;
        }
        // The shown flag is written before the alert appears, so any later call returns early even
        // if this alert is dismissed at once.
        sp.setAutoStartSettingShown();
        ThemedAlert.show(activity, R.style.MyTheme_AlertDialog, null);
    }

    /**
     * createBirthdayDialog returns null for a null person, so in that case nothing is shown and no
     * error is raised.
     */
    public static void showBirthdayDialog(Context context, Person person) {
        Dialog dialog = createBirthdayDialog(context, person);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Rating dialog seeded with level. Confirm returns the rating under "extra.content" and always
     * closes. The rating is cast to int, so a bar left at 2.5 returns 2.
     */
    public static void showSetLevelDialog(Context context, int level, String message, final BundleCallback
            listener) {
        BaseDialog dialog = new BaseDialog(context, R.layout.window_setlevel);

        dialog.setTitleText(message);
        View root = dialog.getRootView();
        final RatingBar ratingBar = root.findViewById(R.id.ratingBar_level);
        ratingBar.setRating(level);
        dialog.setConfirmListener(v -> {
            if (listener != null) {
                Bundle result = new Bundle();
                result.putInt("extra.content", (int) ratingBar.getRating());
                listener.onResult(result);
            }
            return true;
        });
        dialog.show();
    }

    /**
     * Editor for one ContactInfo row. It fills three value fields and a remark from the row,
     * relabels and retypes them by contact type, chains the Enter key through the fields to the
     * confirm button, registers the fields with the host, and leaves saving to
     * ContactSaveClickListener together with the contacts checkbox.
     */
    public static void showContactInfoDialog(final Context context, final Fragment fragment, final Person person,
                                             final ContactInfo contactInfo, final BundleCallback callback) {
        // A row without a person ID takes it from person; if neither has one, no dialog appears.
        // The row is changed here even if the user later cancels the dialog.
        if (TextUtils.isEmpty(contactInfo.getPersonID())) {
            if (person == null || TextUtils.isEmpty(person.getPersonID())) {
                return;
            }
            contactInfo.setPersonID(person.getPersonID());
        }
        BaseDialog dialog = new BaseDialog(context, R.layout.window_newcontactinfo);
        dialog.setTitleText(ContactInfo.getTypeText(context, contactInfo.getType()));
        View root = dialog.getRootView();

        final EditText et_remark = root.findViewById(R.id.edit_remark);
        final EditText et_value1 = root.findViewById(R.id.value1);
        final EditText et_value2 = root.findViewById(R.id.value2);
        final EditText et_value3 = root.findViewById(R.id.value3);
        TextView tv_name1 = root.findViewById(R.id.name1);
        TextView tv_name2 = root.findViewById(R.id.name2);
        TextView tv_name3 = root.findViewById(R.id.name3);
        final CheckBox check = root.findViewById(R.id.check);

        // All four fields are filled before the type switch, so values stay in fields that the
        // switch leaves hidden.
        et_value1.setText(contactInfo.getValue1());
        et_value2.setText(contactInfo.getValue2());
        et_value3.setText(contactInfo.getValue3());
        et_remark.setText(contactInfo.getRemark());

        // The type picks labels and keyboards. Types 3, 5, 6 and any unlisted type reveal the
        // second field, and no branch changes the third field's visibility, so it stays as the
        // layout sets it. Only type 1 shows the checkbox.
        switch (contactInfo.getType()) {
            case 1:
                tv_name1.setText(R.string.number);
                et_value1.setInputType(InputType.TYPE_CLASS_PHONE);
                check.setVisibility(View.VISIBLE);
                // Only the checked transition starts a permission request; unticking needs none.
                // Both WRITE_CONTACTS and READ_CONTACTS are requested together.
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            new PermissionHelper(context).requestPermissions(null, new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // 权限被拒绝时取消勾选
                                    check.setChecked(false);
                                }
                            }, "android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS");
                        }
                    }
                });
                // Because && binds tighter than ||, the box starts unticked for a saved row (id >
                // 0) not marked inAddressBook, or whenever either contacts permission is missing;
                // every other row starts ticked. These calls run after the listener is set, but
                // unchecking does not trigger a request.
                if (!contactInfo.inAddressBook && contactInfo.id > 0 || !AndPermission.hasPermissions(context,
                        "android.permission.WRITE_CONTACTS", "android.permission.READ_CONTACTS")) {
                    check.setChecked(false);
                } else {
                    check.setChecked(true);
                }
                break;
            case 2:
                tv_name1.setText(R.string.email);
                et_value1.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 3:
                // Type 3 pairs an address with a numeric second field labelled postcode.
                tv_name1.setText(R.string.address);
                et_value1.setInputType(InputType.TYPE_CLASS_TEXT);
                tv_name2.setText(R.string.postcode);
                et_value2.setInputType(InputType.TYPE_CLASS_NUMBER);
                tv_name2.setVisibility(View.VISIBLE);
                et_value2.setVisibility(View.VISIBLE);
                break;
            case 4:
                tv_name1.setText(R.string.number);
                et_value1.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 5:
                // Types 5 and 6 both use the second field for a name; they differ in the first
                // field's keyboard, text for 5 and numeric for 6.
                tv_name1.setText(R.string.id);
                et_value1.setInputType(InputType.TYPE_CLASS_TEXT);
                tv_name2.setText(R.string.name);
                et_value2.setInputType(InputType.TYPE_CLASS_TEXT);
                tv_name2.setVisibility(View.VISIBLE);
                et_value2.setVisibility(View.VISIBLE);
                break;
            case 6:
                tv_name1.setText(R.string.number);
                et_value1.setInputType(InputType.TYPE_CLASS_NUMBER);
                tv_name2.setText(R.string.name);
                et_value2.setInputType(InputType.TYPE_CLASS_TEXT);
                tv_name2.setVisibility(View.VISIBLE);
                et_value2.setVisibility(View.VISIBLE);
                break;
            // Unknown types get a generic contact info label and a detail field, so a new type
            // value still produces a usable form.
            default:
                tv_name1.setText(R.string.contactinfo);
                et_value1.setInputType(InputType.TYPE_CLASS_TEXT);
                tv_name2.setText(R.string.detail);
                et_value2.setInputType(InputType.TYPE_CLASS_TEXT);
                tv_name2.setVisibility(View.VISIBLE);
                et_value2.setVisibility(View.VISIBLE);
                break;
        }

        // Enter moves focus from value1 to value2 to value3 to the remark, and Enter in the remark
        // clicks the positive button, so the form can be filled and sent from the keyboard.
        EditTextHelper.attachEnterKey(et_value1, et_value2, null);
        EditTextHelper.attachEnterKey(et_value2, et_value3, null);
        EditTextHelper.attachEnterKey(et_value3, et_remark, null);
        EditTextHelper.bindClickOnEnter(et_remark, dialog.getPositiveButton());
        // The two lists are paired by index: each field gets the number at the same position, 0
        // for the value fields and 1 for the remark, and both lists go unchanged to the host's
        // showDialog or attachInputDialog.
        attachDialogToHost(context, fragment, dialog, new ArrayList<EditText>() {{
            add(et_value1);
            add(et_value2);
            add(et_value3);
            add(et_remark);
        }}, new ArrayList<Integer>() {{
            add(0);
            add(0);
            add(0);
            add(1);
        }});
        // The listener receives every field, the checkbox, the person and the callback, so
        // validation, the database write and any address book write happen inside it.
        dialog.setConfirmListener(new ContactSaveClickListener(contactInfo, check, et_value1, et_value2, et_value3,
                et_remark, context, person, callback));
        dialog.show();
    }

    /**
     * Consent dialog whose message turns the user agreement and privacy policy names into links to
     * web pages. Touching outside does not close it, and a cancel is routed to negativeListener,
     * so every way out except Agree reaches the disagree handler.
     */
    public static void showAgreementDialog(Context context, BaseDialog.ButtonClickListener positiveListener,
                                           BaseDialog.ButtonClickListener negativeListener) {
        BaseDialog dialog = new BaseDialog(context,
                R.layout.common_window_head_center,
                R.layout.window_common_msg,
                R.layout.common_window_foot_two_button);
        View rootView = dialog.getRootView();
        dialog.setTitle(R.string.window_title_agree_use_app);
        TextView msg = rootView.findViewById(R.id.msg);

        String text = context.getString(R.string.window_msg_agree_use_app);
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        int position = 0;

        String agreement = context.getString(R.string.user_agreement);
        // indexOf finds only the first match; if the translated message does not contain the
        // agreement name, the result is -1 and no link is added.
        position = text.indexOf(agreement);
        if (position >= 0) {
            // Each span opens its page in WebViewActivity and recolors the linked text with
            // main_fg after the default link styling from super.updateDrawState.
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewActivity.launch(context, null, context.getString(R.string.url_user_agreement), true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.main_fg));
                }
            }, position, position + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // agreement is reused for the privacy policy name inside the indexOf call, so the end
        // offset below uses the second name's length.
        position = text.indexOf(agreement = context.getString(R.string.privacy_policy));
        if (position >= 0) {
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewActivity.launch(context, null, context.getString(R.string.url_privacy_policy), true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.main_fg));
                }
            }, position, position + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A transparent highlight stops a tapped link from painting a colored block, and
        // LinkMovementMethod is what delivers taps to the ClickableSpans at all.
        msg.setHighlightColor(Color.TRANSPARENT);
        msg.setText(style);
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setConfirmButton(R.string.agree, positiveListener);
        dialog.setCancelButton(R.string.disagree, negativeListener);
        dialog.setCanceledOnTouchOutside(false);
        // Back press cancels the dialog; forwarding that to negativeListener treats it the same as
        // Disagree.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel has no clicked view, so the listener receives null and must accept a
                // null argument.
                if (negativeListener != null) negativeListener.onClick(null);
            }
        });

        dialog.show();
    }

    /**
     * On confirm this only calls back with a null bundle; it deletes nothing itself, so the caller
     * must do the deletion and any refresh.
     */
    public static void showDeleteClassifyDialog(Context context, final BundleCallback listener) {
        app.intent.DialogHelper.showWarning(context, null,
                context.getResources().getString(R.string.window_msg_delete, context.getString(R.string.classify)),
                v -> {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                    return true;
                });
    }

    /**
     * Opens cls when a user is logged in; otherwise opens mobile login and passes cls to
     * MobileLoginActivity.start.
     */
    public static void startActivityAfterLogin(Context context, Class<?> cls) {
        if (!AccountManager.isLoggedIn()) {
            MobileLoginActivity.start(context, cls);
        } else {
            IntentHelper.startClassActivity(context, cls);
        }
    }

    /**
     * Confirmation with a title id of 0 and an upgrade button. The button goes through
     * startActivityAfterLogin, so a logged-out user sees the login screen before VIPActivity.
     */
    public static void showVipUpgradeDialog(Context context) {
        app.intent.DialogHelper.showConfirmFromRes(context,
                0, R.string.window_msg_vip_function,
                R.string.upgrade_now,
                v -> {
                    startActivityAfterLogin(context, VIPActivity.class);
                    return true;
                });
    }

    /**
     * Like showDeleteClassifyDialog, confirm only calls back with null; removing the time is left
     * to the caller.
     */
    public static void showDeleteTimeDialog(Context context, final BundleCallback listener) {
        app.intent.DialogHelper.showWarning(context, null,
                context.getResources().getString(R.string.window_msg_delete_time),
                v -> {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                    return true;
                });
    }

    /**
     * Confirm sets hasBirthday to 0 and writes it with updateBirthday, then refreshes both the
     * group and birthday parts. Code 0 falls into the default branches of createBirthdayDialog and
     * applyBirthdayMode when the editor is opened again.
     */
    public static void showDeleteBirthdayDialog(Context context, final Person person) {
        app.intent.DialogHelper.showWarning(context, null,
                context.getResources().getString(R.string.window_msg_delete_birthday),
                v -> {
                    person.setHasBirthday(0);
                    IpmDao.getInstance().updateBirthday(person);
                    broadcastGroupRefresh();
                    broadcastBirthdayRefresh();
                    return true;
                });
    }

    /**
     * A contact period of 0 is the unset value in this class: createCallStartTipDialog hides the
     * period row for it and showContactPeriodDialog refuses 0 as input.
     */
    public static void showDeleteContactPeriodDialog(Context context, final Person person) {
        app.intent.DialogHelper.showWarning(context, null,
                context.getResources().getString(R.string.window_msg_delete_contact_period),
                v -> {
                    person.setContactPeriod(0);
                    IpmDao.getInstance().updateContactPeriod(person);
                    broadcastGroupRefresh();
                    return true;
                });
    }

    /**
     * Removes the person from the given group only; the person record is not deleted. The message
     * text is filled with the person's name through String.format.
     */
    public static void showDeletePersonDialog(Context context, final Person person, final Group group) {
        app.intent.DialogHelper.showWarning(context, null,
                String.format(
                        context.getResources().getString(R.string.window_msg_delete_person),
                        person.getPersonName()),
                v -> {
                    IpmDao.getInstance().removePersonFromGroup(person.getPersonID(), group.getGroupID());
                    ToastHelper.showShortToastRes(R.string.toast_delete_person_success);
                    DialogHelper.broadcastGroupRefresh();
                    return true;
                });
    }

    /**
     * One DAO call drops every group membership of the person; showPersonGroupsDialog uses the
     * same call before inserting the chosen groups again.
     */
    public static void showDeletePersonGroupDialog(Context context, final Person person) {
        app.intent.DialogHelper.showWarning(context, null,
                context.getResources().getString(R.string.window_msg_delete_persongroup),
                v -> {
                    IpmDao.getInstance().deletePersonGroups(person.getPersonID());
                    DialogHelper.broadcastGroupRefresh();
                    return true;
                });
    }

    /**
     * Level 0 is the unset value here: createCallStartTipDialog hides the rating bar for it and
     * showSetPersonLevelDialog refuses to save it. Both group and birthday lists are refreshed
     * after the write.
     */
    public static void showDeleteLevelDialog(Context context, final Person person) {
        app.intent.DialogHelper.showWarning(context, null,
                context.getResources().getString(R.string.window_msg_delete_level),
                v -> {
                    person.setPersonLevel(0);
                    IpmDao.getInstance().updatePersonLevel(person);
                    DialogHelper.broadcastGroupRefresh();
                    DialogHelper.broadcastBirthdayRefresh();
                    return true;
                });
    }

    /**
     * Confirm with an empty personIds list skips the DAO write and the refresh but still fires
     * callback, so the caller hears of every confirm. updateGroupPersons gets null as its second
     * argument and the ids as its third.
     */
    public static void showDeletePersonsFromGroupDialog(Context context, final long groupId,
                                                        final ArrayList<String> personIds,
                                                        final BundleCallback callback) {
        app.intent.DialogHelper.showWarning(context, null,
                context.getResources().getString(R.string.window_msg_delete_persons_from_group),
                v -> {
                    if (personIds.size() > 0) {
                        IpmDao.getInstance().updateGroupPersons(groupId, null, personIds);
                        DialogHelper.broadcastGroupRefresh();
                    }
                    if (callback != null) callback.onResult(null);
                    return true;
                });
    }

    /**
     * Two-step confirmation. The first confirm opens an OK dialog and returns true; only pressing
     * OK writes the rating as the level of every person in the group. The rating bar is captured
     * and read when OK is pressed.
     */
    public static void showSetGroupLevelDialog(final Context context, final Group group) {
        BaseDialog dialog = new BaseDialog(context, R.layout.window_setpersonlevelbygroup);
        dialog.setTitle(R.string.window_title_setpersonlevel_bygroup);
        View root = dialog.getRootView();

        TextView tv_group = root.findViewById(R.id.TextView_groupName);
        final RatingBar ratingBar = root.findViewById(R.id.ratingBar_personLevel);

        tv_group.setText(group.getGroupName());

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                app.intent.DialogHelper.showOkDialog(context, R.string.window_msg_set_level_by_group,
                        new BaseDialog.ButtonClickListener() {
                            public boolean onClick(View v) {
                                // The rating is cast to int, so a fractional rating is truncated
                                // before it is stored for the group.
                                IpmDao.getInstance().updateGroupPersonLevel(group.getGroupID(),
                                        (int) ratingBar.getRating());
                                ToastHelper.showShortToastRes(R.string.toast_setpersonlevel_bygroup_success);
                                broadcastGroupRefresh();
                                broadcastBirthdayRefresh();
                                return true;
                            }
                        });

                return true;
            }
        });

        dialog.show();
    }

    /**
     * Delete-group confirmation with no callback; the deletion and refresh still happen inside
     * showDeleteGroupDialog.
     */
    public static void confirmDeleteGroup(Context context, Group group) {
        showDeleteGroupDialog(context, group, null);
    }

    /**
     * Same as showSetToCallDialog without a callback, so only the database write and refresh
     * remain.
     */
    public static void showSetToCallDialogDefault(Context context, Fragment fragment, Person person) {
        showSetToCallDialog(context, fragment, person, null);
    }

    /**
     * Confirm deletes the group, shows a toast, calls back, then refreshes. The callback runs
     * before broadcastGroupRefresh, so the caller sees the database change before the refresh
     * broadcast goes out.
     */
    public static void showDeleteGroupDialog(Context context, final Group group,
                                             final BundleCallback listener) {
        app.intent.DialogHelper.showWarning(context, null,
                String.format(context.getResources().getString(R.string.window_msg_delete_group), group.getGroupName()),
                new BaseDialog.ButtonClickListener() {
                    public boolean onClick(View v) {
                        IpmDao.getInstance().deleteGroup(group.getGroupID());
                        ToastHelper.showShortToastRes(R.string.toast_delete_group_success);
                        if (listener != null) listener.onResult(null);
                        DialogHelper.broadcastGroupRefresh();
                        return true;
                    }
                });
    }

    /**
     * The help page is marked as read right after the launch call, whether or not the page loads.
     */
    public static void showHelp(Context context) {
        WebViewActivity.launch(context, null, context.getString(R.string.help_url), true);
        new AppSettings(context).setHelpVersionRead();
    }

    /**
     * Font scale dialog. The seek bar holds a level from 0 to 3 in steps of 1, starting at
     * FontScaleManager's saved level. Confirm saves the level and restarts MainTabActivity on tab
     * 2 with a cleared task, so existing screens are rebuilt.
     */
    public static void showFontSizeDialog(final Context context) {
        BaseDialog dialog = new BaseDialog(context, R.layout.window_set_font_size);
        dialog.setTitle(R.string.font_size);
        View root = dialog.getRootView();

        final SeekBar seekBar = root.findViewById(R.id.seekbar);

        // setMax(3) gives four positions, 0 through 3, which match the levels FontScaleManager
        // stores.
        seekBar.setMax(3);
        seekBar.incrementProgressBy(1);
        final FontScaleManager fontScaleManager = new FontScaleManager(context);
        seekBar.setProgress(fontScaleManager.getLevel());

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                fontScaleManager.setLevel(seekBar.getProgress());
                DialogHelper.openMainTab(context, 2);

                return true;
            }
        });
        dialog.show();
    }

    /**
     * Numeric input prefilled with the current period, where 0 shows as "0". "30" saves 30; "0", a
     * negative value or text that does not parse shows the out-of-range toast; blank input shows
     * the not-input toast. Every error path returns false.
     */
    public static void showContactPeriodDialog(final Context context, final Fragment fragment, final Person person) {
        app.intent.DialogHelper.buildTextInputFromRes(context,
                R.string.window_title_set_contact_period,
                R.string.contact_period, InputType.TYPE_CLASS_PHONE,
                String.valueOf(person.getContactPeriod()),
                true,
                text -> {
                    boolean ret = false;
                    int msgRes = 0;
                    // StringUtils.isBlank also treats whitespace-only input as not entered.
                    if (!StringUtils.isBlank(text)) {
                        int value = 0;
                        try {
                            // A parse failure leaves value at 0, so it falls into the same
                            // out-of-range toast as a typed zero.
                            value = Integer.parseInt(text);
                        } catch (NumberFormatException e) {
                        }
                        if (value > 0) {
                            ret = true;
                            person.setContactPeriod(value);
                            IpmDao.getInstance().updateContactPeriod(person);
                            ToastHelper.showShortToast(context.getString(R.string.toast_new_success,
                                    context.getString(R.string.contact_period)));
                            broadcastGroupRefresh();
                        } else {
                            msgRes = R.string.toast_contact_period_out_range;
                        }
                    } else {
                        msgRes = R.string.toast_contact_period_not_input;
                    }
                    // One toast at most: msgRes stays 0 on success, where the success toast has
                    // already been shown.
                    if (msgRes != 0) ToastHelper.showShortToastRes(msgRes);
                    return ret;
                }, null);
    }

    /**
     * call_start 提示
     *
     * @param context    上下文
     * @param personView PersonView
     * @return TipDialog
     */
    public static TipDialog createCallStartTipDialog(final Context context, final PersonView personView) {
        // The view is inflated with no parent and handed to TipDialog further down. The dialog is
        // returned without being shown, so the caller decides when to show it.
        View root = LayoutInflater.from(context).inflate(R.layout.view_call_start_tip, null);
        PersonPortrait portrait = root.findViewById(R.id.portrait);
        TextView tv_title = root.findViewById(R.id.titleItem);
        TextView tv_contact = root.findViewById(R.id.infoContact);
        TextView tv_note = root.findViewById(R.id.infoNote);
        TextView tv_group = root.findViewById(R.id.infoItem2);
        TextView tv_period = root.findViewById(R.id.infoItem3);
        View layout_period = root.findViewById(R.id.layout_period);
        TextView tv_remind = root.findViewById(R.id.infoItem4);
        TextView tv_pastdays = root.findViewById(R.id.infoItem5);
        RatingBar ratingBar = root.findViewById(R.id.ratingBar_personLevel);
        View layout_pastdays = root.findViewById(R.id.layout_pastdays);
        View layout_contact = root.findViewById(R.id.contact);
        View layout_note = root.findViewById(R.id.note);

        // Set when either the person's own period or the group reminder value is shown; it decides
        // whether the remind status row is visible.
        boolean hasPeriod = false;

        portrait.setPerson(personView);
        tv_title.setText(personView.getPersonName());
        int personLevel = personView.getPersonLevel();
        // Level n is drawn as n filled stars out of n, so level 3 shows three full stars and no
        // empty ones.
        if (personLevel > 0) {
            ratingBar.setMax(personLevel);
            ratingBar.setNumStars(personLevel);
            ratingBar.setRating(personLevel);
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            // 如果level等于0，则隐藏ratingBar
            ratingBar.setVisibility(View.GONE);
        }

        // The group label is always reset, so a view reused for a person with no group name shows
        // nothing instead of an older value.
        if (!TextUtils.isEmpty(personView.groupName)) {
            tv_group.setText(personView.groupName);
        } else {
            tv_group.setText("");
        }
        // The person's own period takes priority; minGroupRemind is shown only when the person has
        // none, the group name is not empty, and minGroupRemind is above 0.
        if (personView.getContactPeriod() > 0) {
            tv_period.setText(personView.getContactPeriod() + "");
            layout_period.setVisibility(View.VISIBLE);
            hasPeriod = true;
        } else {
            if (!TextUtils.isEmpty(personView.groupName) && personView.minGroupRemind > 0) {
                //如果设置的分组且设置了提醒周期
                tv_period.setText(personView.minGroupRemind + "");
                layout_period.setVisibility(View.VISIBLE);
                hasPeriod = true;
            } else {
                layout_period.setVisibility(View.GONE);
            }
        }
        if (hasPeriod) {
            tv_remind.setVisibility(View.VISIBLE);
            // getRemindTimePassDay picks the status: 0 is on date, a positive count is overdue,
            // and a negative count is still within the period. The days-past row appears only for
            // overdue people with a recorded last contact.
            if (personView.getRemindTimePassDay() == 0) {
                OrderDisplayHelper.setStatusText(R.string.ondate, tv_remind);
                layout_pastdays.setVisibility(View.GONE);
            } else if (personView.getRemindTimePassDay() >= 0) {
                OrderDisplayHelper.setStatusText(R.string.outdate, tv_remind);
                if (personView.getLastContactTime() != 0) {
                    layout_pastdays.setVisibility(View.VISIBLE);
                    // The count is capped for display, so 1200 overdue days shows as 999.
                    tv_pastdays.setText(
                            "" + (personView.getRemindTimePassDay() >
                                    999 ? 999 : personView.getRemindTimePassDay()));
                } else {
                    layout_pastdays.setVisibility(View.GONE);
                }
            } else {
                OrderDisplayHelper.setStatusText(R.string.indate, tv_remind);
                layout_pastdays.setVisibility(View.GONE);
            }
        } else {
            tv_remind.setVisibility(View.GONE);
            layout_pastdays.setVisibility(View.GONE);
        }
        // The last-contact line is the short date, the contact type, the count in parentheses only
        // when cnt is above 1, and " : " plus the mark when there is one; cnt 3 with mark "lunch"
        // gives "<date> <type>(3) : lunch".
        if (personView.lastContactHistory != null) {
            tv_contact.setText(DateFormatUtils.formatShortDate(personView.lastContactHistory.time) + " " +
                    ContactHistory.getContactTypeText(personView.lastContactHistory.type) +
                    (personView.lastContactHistory.cnt > 1 ? "(" + personView.lastContactHistory.cnt + ")" : "") +
                    (TextUtils.isEmpty(personView.lastContactHistory.mark) ? "" : " : " + personView.lastContactHistory.mark)
            );
        } else {
            tv_contact.setText("");
        }
        // The note and contact rows open the full note list and contact history for this person
        // even when there is no last entry.
        layout_note.setOnClickListener(v -> {
            NoteListActivity.startForPerson(context, personView);
        });
        Note lastNote = personView.lastNote;
        if (lastNote != null) {
            // The relative day comes first, and the note content is appended after a space only
            // when it is not empty.
            String text = DateFormatUtils.formatRelativeDay(lastNote.time);
            if (!TextUtils.isEmpty(personView.lastNote.content))
                text = text + " " + personView.lastNote.content;
            tv_note.setText(text);
        } else {
            tv_note.setText("");
        }
        layout_contact.setOnClickListener(v -> {
            ContactHistoryActivity.start(context, personView);
        });

        // The dialog is created before the buttons are wired so the close button's lambda can
        // capture it.
        final TipDialog dialog = new TipDialog(context, root);

        Button btn_cancel = root.findViewById(R.id.btn_cancel);
        btn_cancel.setText(R.string.close);
        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        Button btn_ok = root.findViewById(R.id.btn_ok);
        btn_ok.setText(R.string.detail);
        // The detail button opens person details but does not dismiss the tip, so it is still
        // there when the user returns.
        btn_ok.setOnClickListener(v -> {
            PersonDetailsActivity.start(context, personView.getPersonID());
        });
        // Makes the dialog cancelable, so Back closes it as well as the close button.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Delete confirmation for a super group with no callback; the deletion and refresh happen
     * inside confirmDeleteSuperGroup.
     */
    public static void showDeleteSuperGroupDialog(Context context, SuperGroup superGroup) {
        confirmDeleteSuperGroup(context, superGroup, null);
    }

    /**
     * The message is window_msg_delete filled with the super group's own name, while the success
     * toast names the kind of item through R.string.supergroup. The callback runs before the group
     * refresh broadcast.
     */
    public static void confirmDeleteSuperGroup(final Context context, final SuperGroup superGroup, final BundleCallback callback) {
        app.intent.DialogHelper.showWarning(context, null,
                context.getString(R.string.window_msg_delete, superGroup.getGroupName()),
                new BaseDialog.ButtonClickListener() {
                    public boolean onClick(View v) {
                        IpmDao.getInstance().deleteSuperGroup(superGroup.getGroupID());
                        ToastHelper.showShortToast(context.getString(R.string.toast_delete_success,
                                context.getString(R.string.supergroup)));
                        if (callback != null) callback.onResult(null);
                        broadcastGroupRefresh();
                        return true;
                    }
                });
    }

    /**
     * Edits the time and type of an existing contact history entry through a working copy. The
     * pickers change only the copy, and originHistory is overwritten only on a valid confirm, so
     * cancelling leaves it as it was. Entries with no pid are ignored because the save needs pid.
     */
    public static void showEditHistoryDialog(Context context, String title, ContactHistory originHistory,
                                             BundleCallback callback) {
        if (originHistory == null) return;
        if (TextUtils.isEmpty(originHistory.pid)) return;

        BaseDialog dialog = new BaseDialog(context, R.layout.window_new_history);
        if (!TextUtils.isEmpty(title)) dialog.setTitleText(title);
        View root = dialog.getRootView();

        TextView tv_date = root.findViewById(R.id.btn_date);
        TextView tv_time = root.findViewById(R.id.btn_time);
        TextView tv_type = root.findViewById(R.id.btn_type);

        // The copy carries only time and type, the two fields this dialog edits.
        ContactHistory history = new ContactHistory();
        history.time = originHistory.time;
        history.type = originHistory.type;

        tv_date.setText(DateFormatUtils.formatRelativeDay(history.time));
        tv_time.setText(DateFormatUtils.formatTime(history.time));

        // DateClickListener and TimeClickListener get the working copy and its label.
        tv_date.setOnClickListener(new DateClickListener(context, history, tv_date));
        tv_time.setOnClickListener(new TimeClickListener(context, history, tv_time));

        tv_type.setText(ContactHistory.getContactTypeText(history.type));
        tv_type.setOnClickListener(v -> {
            ArrayList<SimpleType> types = ContactHistory.getContactType();
            // The chosen SimpleType's id becomes the working type and its text replaces the label;
            // the original entry is untouched until confirm.
            DialogHelper.showSimpleTypeDialogDefault(context, R.string.contact_type, types, bundle -> {
                SimpleType type = (SimpleType) bundle.getSerializable("extra.simple_type");
                tv_type.setText(type.getText());
                history.type = type.getId();
            });
        });

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                // A type of 0 or less is refused with a toast asking for a contact type, and the
                // dialog stays open.
                if (history.type > 0) {
                    originHistory.time = history.time;
                    originHistory.type = history.type;
                    // The entry is written first and updateLastContactFromHistory is called with
                    // its pid afterwards, so that call runs against the saved entry.
                    originHistory.insertOrUpdate();
                    IpmDao.getInstance().updateLastContactFromHistory(originHistory.pid);
                    broadcastGroupRefresh();
                    if (callback != null) callback.onResult(null);
                    return true;
                } else {
                    ToastHelper.showShortToast(context.getString(R.string.toast_select,
                            context.getString(R.string.contact_type)));
                    return false;
                }
            }
        });
        dialog.show();
    }

    /**
     * Order type 1 uses the affair word and type 2 the memorial day word in the message and toast,
     * and each refreshes its own part after deletion. Any other type gets an empty word and no
     * list broadcast.
     */
    public static void showDeleteOrderDialog(Context context, final Order order,
                                             final BundleCallback callback) {
        String orderType = "";
        if (order.getOrderType() == 1) {
            orderType = context.getResources().getString(R.string.affair);
        } else if (order.getOrderType() == 2) {
            orderType = context.getResources().getString(R.string.memorialday);
        }
        // A final copy, because the anonymous listener below needs a value that does not change.
        final String orderTypeFinal = orderType;
        app.intent.DialogHelper.showWarning(context, null,
                String.format(context.getResources().getString(R.string.window_msg_delete_order),
                        orderType, order.getOrderDetail()),
                new BaseDialog.ButtonClickListener() {
                    public boolean onClick(View v) {
                        IpmDao.getInstance().deleteOrder(order.getOrderID());
                        if (callback != null) callback.onResult(null);
                        // Type 1 refreshes the order part (2) and type 2 the memorial part (4);
                        // broadcastDataRefresh sends the matching number.
                        if (order.getOrderType() == 1) {
                            broadcastOrderRefresh();
                        } else if (order.getOrderType() == 2) {
                            broadcastMemorialRefresh();
                        }
                        ToastHelper.showShortToast(String.format(context.getResources()
                                        .getString(R.string.toast_delete_order_success),
                                orderTypeFinal));
                        return true;
                    }
                });
    }

    /**
     * createTodayTipDialog never returns null, so the result is shown without a check.
     */
    public static void showTodayTipDialog(Activity activity) {
        Dialog dialog = createTodayTipDialog(activity);
        dialog.show();
    }

    /**
     * Edits a relationship between two people with a cyclic wheel of names and a free-text
     * description. Confirm is refused while the wheel is on entry 0, so 0 is never saved; a
     * positive id updates the row and any other id inserts it.
     */
    public static void showRelationshipDialog(final Context context, final Fragment fragment,
                                              final RelationshipView relationship,
                                              final BundleCallback callback) {
        BaseDialog dialog = new BaseDialog(context, R.layout.window_newrelationship);
        dialog.setTitleText(context.getResources().getString(R.string.window_title_new_relationship,
                relationship.getPersonMaster().getPersonName(), relationship.getPersonSlave().getPersonName()));
        View root = dialog.getRootView();

        final EditText et_des = root.findViewById(R.id.edit_description);
        final WheelView wheelView = root.findViewById(R.id.relationship);

        et_des.setText(relationship.getDescription());

        EditTextHelper.attachEnterKeyCallback(et_des, null);
        attachDialogToHost(context, fragment, dialog, new ArrayList<EditText>() {{
            add(et_des);
        }}, new ArrayList<Integer>() {{
            add(1);
        }});

        wheelView.setCyclic(true);
        // Entry 0 is replaced with a please-select label, so each wheel index equals the stored
        // relationship code; a stored relationship of 4 opens the wheel on the fifth entry.
        String[] relationshipArr = ArrayUtils.getStringArray(context,
                R.array.arr_relationship_names, true);
        relationshipArr[0] = context.getString(R.string.please_select);
        HighlightArrayAdapter adapter = new HighlightArrayAdapter(context,
                relationshipArr, -1);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(relationship.getRelationship());

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                if (wheelView.getCurrentItem() != 0) {
                    relationship.setRelationship(wheelView.getCurrentItem());
                    relationship.setDescription(et_des.getText().toString());
                    int msgRes;
                    if (relationship.id > 0) {
                        IpmDao.getInstance().updateRelationship(relationship);
                        msgRes = R.string.toast_edit_relationship_success;
                    } else {
                        IpmDao.getInstance().insertRelationship(relationship);
                        msgRes = R.string.toast_new_relationship_success;
                    }
                    ToastHelper.showShortToastRes(msgRes);
                    // Relationship changes refresh the note part (5), not the group part.
                    broadcastNoteRefresh();
                    if (callback != null) callback.onResult(null);
                    return true;
                } else {
                    return false;
                }
            }
        });

        dialog.show();
    }

    /**
     * Resolves titleId to text and hands the rest to showDatePickerDialog.
     */
    public static void showDateDialogById(final Context context, long initVal, @StringRes int titleId,
                                          BundleCallback callback) {
        showDatePickerDialog(context, initVal, context.getString(titleId), callback);
    }

    /**
     * createHistoryMemoDialog does not return null, but the check keeps this wrapper the same as
     * the others.
     */
    public static void showHistoryMemoDialog(final Context context, final Fragment fragment,
                                             Person person, ContactHistory history,
                                             final BundleCallback callback) {
        Dialog dialog = createHistoryMemoDialog(context, fragment, person, history, callback);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Shows the memo dialog when createMemoDialog returns one.
     */
    public static void showMemoDialog(final Context context, final Fragment fragment, String initialVal,
                                      final Person person,
                                      final String _personId,
                                      final BundleCallback callback) {
        Dialog dialog = createMemoDialog(context, fragment, initialVal, person, _personId, callback);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Checks the current user's password by logging in again with the stored country, mobile and
     * name plus the typed password. Confirm always returns false, so the dialog closes only from
     * onSuccess, and a failed login leaves it open for another try.
     */
    public static void showPasswordAuthDialog(final Context context, final BundleCallback callback) {
        User user = User.getCurrent();
        final String country = user.country;
        final String mobile = user.mobile;
        final String name = user.name;
        BaseDialog dialog = new BaseDialog(context, R.layout.window_auth_pwd);
        dialog.setTitle(R.string.user_auth);
        View root = dialog.getRootView();
        TextView tv_name = root.findViewById(R.id.name);
        boolean hasPhone = !TextUtils.isEmpty(mobile);
        // With a mobile number the label shows it masked by TextHelper.maskMiddle(3, 4, mobile);
        // without one it shows a message containing the user's name.
        tv_name.setText(hasPhone ? TextHelper.maskMiddle(3, 4, mobile) :
                context.getString(R.string.window_msg_auth_pwd, name));

        final EditText et_pwd = root.findViewById(R.id.pwd);
        et_pwd.requestFocus();
        // Hides the soft keyboard when the password field loses focus, so it does not stay up over
        // other views.
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtils.hideKeyboard(context, et_pwd);
                }
            }
        });

        View btn_forget = root.findViewById(R.id.btn_forget);
        // The forgot-password button is shown only when there is a mobile number.
        if (hasPhone) {
            btn_forget.setVisibility(View.VISIBLE);
        } else {
            btn_forget.setVisibility(View.GONE);
        }
        btn_forget.setOnClickListener(v -> {
            CountryHelper.startResetPassword(context);
        });

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                String pwd = et_pwd.getText().toString();
                // An empty password never reaches the login call; a toast asks for it and the
                // dialog stays open.
                if (TextUtils.isEmpty(pwd)) {
                    ToastHelper.showShortToastRes(R.string.toast_input_login_pwd);
                    return false;
                }
                // A loading dialog is shown only when the context is a BaseActivity; other
                // contexts get no indicator during the login.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).showDialogWithOptions(true, null);
                }
                new AccountManager(context).login(country, mobile, name, pwd, false, new AccountManager.AccountCallback() {
                    @Override
                    public void onFailure() {
                        if (context instanceof BaseActivity) {
                            // dismissLoading is handed to ToastHelper.post rather than called in
                            // place, for both outcomes.
                            ToastHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseActivity) context).dismissLoading();
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (context instanceof BaseActivity) {
                            ToastHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseActivity) context).dismissLoading();
                                }
                            });
                        }
                        // dismiss and the callback run directly in onSuccess, outside the posted
                        // Runnable.
                        dialog.dismiss();
                        if (callback != null) callback.onResult(null);
                    }
                });
                // The login result arrives in the callbacks above, so the click itself never
                // closes the dialog.
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Rating dialog for one person's level. A rating of 0 is refused with a toast; an unchanged
     * level closes without a write, toast or refresh.
     */
    public static void showSetPersonLevelDialog(final Context context, final Person person) {
        BaseDialog dialog = new BaseDialog(context, R.layout.window_setpersonlevel);
        dialog.setTitle(R.string.window_title_setpersonlevel);
        View root = dialog.getRootView();

        TextView tv_name = root.findViewById(R.id.TextView_personName);
        final RatingBar ratingBar = root.findViewById(R.id.ratingBar_personLevel);

        tv_name.setText(person.getPersonName());
        ratingBar.setRating(person.getPersonLevel());
        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                // The rating is cast to int, so only whole levels are compared and stored.
                int level = (int) ratingBar.getRating();
                if (level > 0) {
                    if (level != person.getPersonLevel()) {
                        person.setPersonLevel(level);
                        IpmDao.getInstance().updatePersonLevel(person);
                        ToastHelper.showShortToastRes(R.string.toast_setpersonlevel_success);
                        broadcastGroupRefresh();
                        broadcastBirthdayRefresh();
                    }

                    return true;
                } else {
                    ToastHelper.showShortToastRes(R.string.toast_personlevel_wrong);
                    return false;
                }
            }
        });

        dialog.show();
    }

    /**
     * Delete confirmation whose deletion and callback are left to ContactDeleteClickListener.
     */
    public static void showDeleteContactInfoDialog(Context context, final Person person,
                                                   final ContactInfo contactInfo,
                                                   final BundleCallback callback) {
        app.intent.DialogHelper.showWarning(context, null,
                context.getString(R.string.window_msg_delete,
                        context.getString(R.string.contactinfo)),
                new ContactDeleteClickListener(contactInfo, person, context, callback));
    }

    /**
     * Reuses the memo dialog with history.pid as the person ID, so save-as-affair and save-as-note
     * can look the person up. The inner callback runs only when the text changed; it then saves
     * the mark, calls updateLastContactFromHistory with pid and refreshes the note part.
     */
    public static void showEditHistoryMark(final Context context, final Fragment fragment,
                                           final ContactHistory history, final BundleCallback callback) {
        showMemoDialog(context, fragment, history.mark, null, history.pid, new BundleCallback() {
            @Override
            public void onResult(Bundle bundle) {
                history.mark = bundle.getString("extra.content");
                history.insertOrUpdate();
                IpmDao.getInstance().updateLastContactFromHistory(history.pid);
                broadcastNoteRefresh();
                if (callback != null) callback.onResult(null);
            }
        });
    }

    /**
     * Edits what a person is called, prefilled with the stored value or the person's name when
     * that is blank, with 20 as the length argument. It saves and calls back only when the text
     * differs from the stored value.
     */
    public static void showSetToCallDialog(final Context context, final Fragment fragment,
                                           final Person person,
                                           final BundleCallback callback) {
        app.intent.DialogHelper.showTextInput(context, R.string.window_title_settocall,
                R.string.call, 20,
                StringUtils.isBlank(person.getToCall()) ? person.getPersonName() : person.getToCall(),
                new app.intent.DialogHelper.OnTextConfirmListener() {
                    public boolean onConfirm(String text) {
                        // When no value was stored, the prefilled name differs from it, so
                        // confirming without edits still saves the name.
                        if (!text.equals(person.getToCall())) {
                            person.setToCall(text);
                            IpmDao.getInstance().updatePersonToCall(person);
                            broadcastGroupRefresh();
                            if (callback != null) callback.onResult(null);
                        }
                        return true;
                    }
                }, new app.intent.DialogHelper.OnDialogCreatedListener() {
                    @Override
                    public void onCreated(BaseDialog dialog, EditText input) {
                        attachDialogToHost(context, fragment, dialog, new ArrayList<EditText>() {{
                            add(input);
                        }}, new ArrayList<Integer>() {{
                            add(0);
                        }});
                    }
                });
    }

    /**
     * Confirm starts the main service with ACTION_EXIT; the dialog finishes no activity itself.
     */
    public static void showExitDialog(Context context) {
        app.intent.DialogHelper.showWarningFromRes(context,
                R.string.window_title_exit, R.string.window_msg_exit,
                v -> {
                    LNApplication.startMainService("ACTION_EXIT");
                    return true;
                });
    }

    /**
     * Creates a group when its ID is 0 or less and edits it otherwise. The name must not be empty
     * and the day count must be an integer of 0 or more; "7" and "0" save, while "" and "-1" are
     * refused.
     */
    public static void showGroupEditDialog(final Context context, final Fragment fragment, final Group group,
                                           final BundleCallback callback) {
        if (group == null) return;
        BaseDialog dialog = new BaseDialog(context, R.layout.window_newgroup);
        dialog.setTitle(group.getGroupID() > 0 ? R.string.edit_group : R.string.create_group);
        View root = dialog.getRootView();

        final EditText edit_groupname = root.findViewById(R.id.edit_groupname);
        final EditText edit_daynum = root.findViewById(R.id.edit_daynum);

        if (!TextUtils.isEmpty(group.getGroupName())) {
            edit_groupname.setText(group.getGroupName());
        }
        // The day count is always prefilled, so a group with 0 shows "0".
        edit_daynum.setText(group.getRemindTimeDay() + "");

        EditTextHelper.attachEnterKey(edit_groupname, edit_daynum, null);
        EditTextHelper.attachEnterKeyCallback(edit_daynum, null);
        attachDialogToHost(context, fragment, dialog, new ArrayList<EditText>() {{
            add(edit_groupname);
        }}, new ArrayList<Integer>() {{
            add(1);
        }});

        // The name field takes focus first; Enter there moves to the day field.
        edit_groupname.requestFocus();

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                boolean ret = false;
                int msgRes = 0;
                if (!TextUtils.isEmpty(edit_groupname.getText())) {
                    if (!TextUtils.isEmpty(edit_daynum.getText())) {
                        // -1 is the starting value, so text that does not parse falls into the
                        // same refusal as a negative number.
                        int num = -1;
                        try {
                            num = Integer.parseInt(edit_daynum.getText().toString());
                        } catch (NumberFormatException e) { }
                        if (num >= 0) {
                            ret = true;
                            group.setGroupName(edit_groupname.getText().toString());
                            group.setRemindTimeDay(num);
                            if (group.getGroupID() > 0) {
                                IpmDao.getInstance().updateGroup(group);
                                msgRes = R.string.toast_edit_group_success;
                            } else {
                                // A new group's ID is read back with getMaxGroupId; a result of 0
                                // or less counts as failure, shows the fail toast and keeps the
                                // dialog open.
                                IpmDao.getInstance().saveGroup(group);
                                long id = IpmDao.getInstance().getMaxGroupId();
                                if (id > 0) {
                                    group.setGroupID(id);
                                    msgRes = R.string.toast_new_group_success;
                                } else {
                                    msgRes = R.string.toast_new_group_fail;
                                    ret = false;
                                }
                            }
                            // This toast and the return below cover both save outcomes, so the
                            // toast block at the end of the listener runs only for validation
                            // errors.
                            ToastHelper.showShortToastRes(msgRes);
                            if (ret) {
                                if (callback != null) {
                                    Bundle result = new Bundle();
                                    // The saved Group, with its new ID when created, goes back
                                    // under "extra.group"; showPersonGroupsDialog reads that key
                                    // to tick the new group.
                                    result.putSerializable("extra.group", group);
                                    callback.onResult(result);
                                }
                                broadcastGroupRefresh();
                            }
                            return ret;
                        } else {
                            msgRes = R.string.toast_contact_period_out_range;
                        }
                    } else {
                        msgRes = R.string.toast_contact_period_not_input;
                    }
                } else {
                    msgRes = R.string.toast_group_name_not_input;
                }
                if (msgRes > 0) {
                    ToastHelper.showShortToastRes(msgRes);
                }
                return ret;
            }
        });

        dialog.show();
    }


    /**
     * 订单分类提醒对话框
     *
     * @param context    上下文
     * @param orderClass 订单分类
     * @param callback   回调
     */
    public static void showOrderClassEditDialog(final Context context, final Fragment fragment, final OrderClass orderClass,
                                                final BundleCallback callback) {
        // Creates (ID 0 or less) or edits an order class with a name and one of seven fixed
        // colors. The stored color is the resolved int of a color resource, so the dialog finds
        // the radio button by comparing it with each resource; an unmatched color leaves nothing
        // checked.
        if (orderClass == null) return;
        BaseDialog dialog = new BaseDialog(context, R.layout.window_neworderclass);
        dialog.setTitle(orderClass.getId() > 0 ? R.string.edit_class : R.string.new_class);
        View root = dialog.getRootView();

        final EditText edit_name = root.findViewById(R.id.edit_name);
        if (!TextUtils.isEmpty(orderClass.getName())) {
            edit_name.setText(orderClass.getName());
        }
        EditTextHelper.attachEnterKeyCallback(edit_name, null);
        attachDialogToHost(context, fragment, dialog, new ArrayList<EditText>() {{
            add(edit_name);
        }}, new ArrayList<Integer>() {{
            add(0);
        }});

        final RadioGroup colorGroup = root.findViewById(R.id.color);
        int color = orderClass.getColor();
        // A color of 0 skips the comparisons, so the color radio group starts empty.
        if (color != 0) {
            if (color == context.getResources().getColor(R.color.red)) {
                colorGroup.check(R.id.red);
            } else if (color == context.getResources().getColor(R.color.orange)) {
                colorGroup.check(R.id.orange);
            } else if (color == context.getResources().getColor(R.color.yellow)) {
                colorGroup.check(R.id.yellow);
            } else if (color == context.getResources().getColor(R.color.green)) {
                colorGroup.check(R.id.green);
            } else if (color == context.getResources().getColor(R.color.blue)) {
                colorGroup.check(R.id.blue);
            } else if (color == context.getResources().getColor(R.color.cyan)) {
                colorGroup.check(R.id.cyan);
            } else if (color == context.getResources().getColor(R.color.purple)) {
                colorGroup.check(R.id.purple);
            }
        }

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                if (TextUtils.isEmpty(edit_name.getText())) {
                    ToastHelper.showShortToast(context.getString(R.string.toast_input,
                            context.getString(R.string.name)));
                    return false;
                }
                // The name is set on orderClass and the keyboard hidden before the color check, so
                // if no color is picked the typed name is already on the object.
                orderClass.setName(edit_name.getText().toString());
                KeyboardUtils.hideKeyboard(context, edit_name);
                int checkedId = colorGroup.getCheckedRadioButtonId();
                int colorRes;
                if (checkedId == R.id.red) {
                    colorRes = R.color.red;
                } else if (checkedId == R.id.orange) {
                    colorRes = R.color.orange;
                } else if (checkedId == R.id.yellow) {
                    colorRes = R.color.yellow;
                } else if (checkedId == R.id.green) {
                    colorRes = R.color.green;
                } else if (checkedId == R.id.blue) {
                    colorRes = R.color.blue;
                } else if (checkedId == R.id.cyan) {
                    colorRes = R.color.cyan;
                } else if (checkedId == R.id.purple) {
                    colorRes = R.color.purple;
                } else {
                    ToastHelper.showShortToast(context.getString(R.string.toast_select,
                            context.getString(R.string.color)));
                    return false;
                }
                // The color is saved as the resolved int, matching the comparison used to check a
                // radio button when the dialog opens again.
                orderClass.setColor(context.getResources().getColor(colorRes));
                // Only an edit broadcasts an order refresh. A new class gets its ID from
                // getMaxOrderClassId; 0 or less shows the fail toast and keeps the dialog open.
                if (orderClass.getId() > 0) {
                    IpmDao.getInstance().updateOrderClass(orderClass);
                    ToastHelper.showShortToast(context.getString(R.string.toast_edit_success,
                            context.getString(R.string.classify)));
                    broadcastOrderRefresh();
                } else {
                    IpmDao.getInstance().insertOrderClass(orderClass);
                    int id = IpmDao.getInstance().getMaxOrderClassId();
                    if (id <= 0) {
                        ToastHelper.showShortToast(context.getString(R.string.toast_new_fail,
                                context.getString(R.string.classify)));
                        return false;
                    }
                    orderClass.setId(id);
                    ToastHelper.showShortToast(context.getString(R.string.toast_new_success,
                            context.getString(R.string.classify)));
                }
                // The callback gets the saved class under "extra.order_class", the key
                // showOrderClassPickerDialog also uses, so a class created from the picker comes
                // back the same way as a picked one.
                if (callback != null) {
                    Bundle result = new Bundle();
                    result.putSerializable("extra.order_class", orderClass);
                    callback.onResult(result);
                }
                return true;
            }
        });

        dialog.show();
    }

    /**
     * Creates or renames a super group; only a name is asked for, with 50 as the length argument.
     * The result uses the same "extra.group" key as showGroupEditDialog but holds a SuperGroup.
     */
    public static void showSuperGroupEditDialog(final Context context, final Fragment fragment, final SuperGroup superGroup,
                                                final BundleCallback callback) {
        if (superGroup == null) return;
        app.intent.DialogHelper.buildTextInput(context,
                superGroup.getGroupID() > 0 ?
                        context.getString(R.string.edit_something, context.getString(R.string.supergroup))
                        : context.getString(R.string.new_something, context.getString(R.string.supergroup)),
                context.getString(R.string.name), 50, superGroup.getGroupName(),
                false,
                text -> {
                    boolean ret = false;
                    int msgRes = 0;
                    // Empty text shows an input toast and returns false; any non-empty text is
                    // accepted as the name.
                    if (!TextUtils.isEmpty(text)) {
                        ret = true;
                        superGroup.setGroupName(text);
                        if (superGroup.getGroupID() > 0) {
                            IpmDao.getInstance().updateSuperGroup(superGroup);
                            msgRes = R.string.toast_edit_success;
                        } else {
                            IpmDao.getInstance().insertSuperGroup(superGroup);
                            // New super groups read their id back through getMaxSuperGroupId. A
                            // non-positive id is a failed insert.
                            long id = IpmDao.getInstance().getMaxSuperGroupId();
                            if (id > 0) {
                                superGroup.setGroupID(id);
                                msgRes = R.string.toast_new_success;
                            } else {
                                msgRes = R.string.toast_new_fail;
                                ret = false;
                            }
                        }
                        // The toast fills the chosen message with the super group label.
                        ToastHelper.showShortToast(msgRes > 0 ? context.getString(msgRes, context.getString(R.string.supergroup)) : "");
                        if (ret) {
                            if (callback != null) {
                                Bundle result = new Bundle();
                                result.putSerializable("extra.group", superGroup);
                                callback.onResult(result);
                            }
                            broadcastGroupRefresh();
                        }
                        return ret;
                    } else {
                        ToastHelper.showShortToast(context.getString(R.string.toast_input,
                                context.getString(R.string.name)));
                        return false;
                    }
                }, new app.intent.DialogHelper.OnDialogCreatedListener() {
                    @Override
                    public void onCreated(BaseDialog dialog, EditText input) {
                        attachDialogToHost(context, fragment, dialog, new ArrayList<EditText>() {{
                            add(input);
                        }}, new ArrayList<Integer>() {{
                            add(0);
                        }});
                    }
                });
    }

    /**
     * Same wheel-and-description layout as showRelationshipDialog, but for the relation between
     * the person and the user, as the title built with R.string.me shows. The values are stored on
     * Person through relate and relateDes, and no refresh broadcast is sent.
     */
    public static void showRelateDialog(final Context context, final Fragment fragment,
                                        final Person person,
                                        final BundleCallback callback) {
        BaseDialog dialog = new BaseDialog(context, R.layout.window_newrelationship);
        dialog.setTitleText(context.getResources().getString(R.string.window_title_new_relationship,
                person.getPersonName(), context.getString(R.string.me)));
        View root = dialog.getRootView();

        final EditText et_des = root.findViewById(R.id.edit_description);
        final WheelView wheelView = root.findViewById(R.id.relationship);

        et_des.setText(person.getRelateDes());
        EditTextHelper.attachEnterKeyCallback(et_des, null);
        attachDialogToHost(context, fragment, dialog, new ArrayList<EditText>() {{
            add(et_des);
        }}, new ArrayList<Integer>() {{
            add(1);
        }});

        wheelView.setCyclic(true);
        // As in showRelationshipDialog, entry 0 is replaced with a please-select label, so the
        // wheel index equals the stored relate code.
        String[] relationshipArr = ArrayUtils.getStringArray(context, R.array.arr_relate_names, true);
        relationshipArr[0] = context.getString(R.string.please_select);
        HighlightArrayAdapter adapter = new HighlightArrayAdapter(context, relationshipArr, -1);
        wheelView.setViewAdapter(adapter);
        wheelView.setCurrentItem(person.getRelate());

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                // Entry 0 is refused with no toast; the dialog simply stays open.
                if (wheelView.getCurrentItem() != 0) {
                    person.setRelate(wheelView.getCurrentItem());
                    person.setRelateDes(et_des.getText().toString());
                    IpmDao.getInstance().updatePersonRelation(person);
                    ToastHelper.showShortToastRes(R.string.toast_edit_relationship_success);
                    if (callback != null)
                        callback.onResult(null);
                    return true;
                } else {
                    return false;
                }
            }
        });

        dialog.show();
    }

    /**
     * 查询订单对话框
     *
     * @param orderName     订单名称
     * @param disableFilter 禁用订单的查询条件
     *                      0：隐藏禁用订单
     *                      1：显示禁用订单
     * @param outOfDateDays 过期订单的查询条件，小于0时隐藏“过期订单查询”选项
     * @param callback      回调
     */
    public static void showFilterOrderDialog(Context context, String orderName, final int disableFilter,
                                             final int outOfDateDays, OrderClass orderClass, final BundleCallback callback) {
        BaseDialog dialog = new BaseDialog(context, R.layout.window_filterorder);
        dialog.setTitleText(context.getString(R.string.window_title_filter_order, orderName));
        View root = dialog.getRootView();

        // A one-element array so the class click listener and the confirm listener share one
        // reference; the listener is given the array, and confirm returns whatever class oc[0]
        // then holds.
        final OrderClass[] oc = new OrderClass[1];
        oc[0] = orderClass;

        // Without a class, the class row and its divider are hidden and the result bundle has no
        // "extra.order_class" entry.
        if (oc[0] == null) {
            root.findViewById(R.id.layout_class).setVisibility(View.GONE);
            View v = root.findViewById(R.id.divider_class);
            v.setVisibility(View.GONE);
        } else {
            View colorView = root.findViewById(R.id.color);
            TextView nameView = root.findViewById(R.id.name);
            colorView.setBackgroundColor(oc[0].getColor());
            nameView.setText(oc[0].getName());
            root.findViewById(R.id.classify).setOnClickListener(new OrderClassClickListener(context, oc, colorView, nameView));
        }

        final RadioGroup radioGroupDisable = root.findViewById(R.id.radioGroupViewDisable);
        final RadioGroup radioGroupOutTime = root.findViewById(R.id.radioGroupViewOutTime);
        final RelativeLayout rl_daynum = root.findViewById(R.id.layout_daynum);
        final EditText edit_daynum = root.findViewById(R.id.edit_daynum);

        final RadioButton radio0 = root.findViewById(R.id.radioDisableHide);
        final RadioButton radio1 = root.findViewById(R.id.radioDisableShow);
        final RadioButton radio2 = root.findViewById(R.id.radioOutTimeHide);
        final RadioButton radio3 = root.findViewById(R.id.radioOutTimeShow);

        radio0.setText(context.getString(R.string.radio_disable_hide, orderName));
        radio1.setText(context.getString(R.string.radio_disable_show, orderName));
        radio2.setText(context.getString(R.string.radio_out_time_hide, orderName));
        radio3.setText(context.getString(R.string.radio_out_time_show, orderName));

        // 3 is the day count shown when outOfDateDays is not positive; a positive value replaces
        // it further down.
        edit_daynum.setText("3");
        EditTextHelper.attachEnterKeyCallback(edit_daynum, null);

        // The day field is visible only while an out-of-date radio other than hide is checked.
        radioGroupOutTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            //表示选中的事件
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioOutTimeHide) {
                    rl_daynum.setVisibility(View.GONE);
                } else {
                    rl_daynum.setVisibility(View.VISIBLE);
                }
            }
        });

        // disableFilter values other than 0 and 1 leave both radios unchecked; confirm then
        // reports 1, because anything but the hide radio counts as show.
        switch (disableFilter) {
            case 0:
                radioGroupDisable.check(R.id.radioDisableHide);
                break;
            case 1:
                radioGroupDisable.check(R.id.radioDisableShow);
                break;
            default:
                break;
        }

        // outOfDateDays selects the out-of-date section: 0 checks hide, a positive value checks
        // show and prefills the days, and a negative value hides the section, its divider and the
        // day field.
        if (outOfDateDays == 0) {
            radioGroupOutTime.check(R.id.radioOutTimeHide);
            rl_daynum.setVisibility(View.GONE);
        } else if (outOfDateDays > 0) {
            radioGroupOutTime.check(R.id.radioOutTimeShow);
            rl_daynum.setVisibility(View.VISIBLE);
            edit_daynum.setText(String.valueOf(outOfDateDays));
        } else {
            radioGroupOutTime.setVisibility(View.GONE);
            root.findViewById(R.id.divider_outtime).setVisibility(View.GONE);
            rl_daynum.setVisibility(View.GONE);
        }

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                // showDisable is 0 only when the hide radio is checked.
                int showDisable = radioGroupDisable.getCheckedRadioButtonId() == R.id.radioDisableHide ? 0 : 1;
                int showOutDate = -1;

                // A negative outOfDateDays skips the section entirely, so showOutDate stays -1 and
                // is not put in the bundle.
                if (outOfDateDays >= 0) {
                    if (radioGroupOutTime.getCheckedRadioButtonId() == R.id.radioOutTimeHide) {
                        showOutDate = 0;
                    } else {
                        // An empty day count keeps the dialog open with a toast asking for the
                        // query time.
                        if (edit_daynum.getText() == null || edit_daynum.getText().toString().equals("")) {
                            ToastHelper.showShortToastRes(R.string.toast_input_query_time);
                            return false;
                        } else {
                            try {
                                showOutDate = Integer.parseInt(edit_daynum.getText().toString());
                            } catch (NumberFormatException e) { }
                        }
                    }
                }

                if (callback != null) {
                    Bundle result = new Bundle();
                    result.putInt("showDisable", showDisable);
                    // "showOutDate" is present only when the section was shown, so callers can
                    // tell a hidden section from a value of 0.
                    if (outOfDateDays >= 0) {
                        result.putInt("showOutDate", showOutDate);
                    }
                    if (oc[0] != null) {
                        result.putSerializable("extra.order_class", oc[0]);
                    }
                    callback.onResult(result);
                }
                return true;
            }
        });

        dialog.show();
    }

    /**
     * type 0 checks the normal radio and any other value the super radio. For non-VIP users,
     * picking super shows the upgrade prompt and switches back to normal, so only VIP users can
     * return 1. The callback is used without a null check, so it must be given.
     */
    public static void showSearchTypeDialog(final Activity activity, int type, final BundleCallback callback) {
        BaseDialog dialog = new BaseDialog(activity, R.layout.window_filter_person_search);
        dialog.setTitle(R.string.search_type);
        View root = dialog.getRootView();
        final RadioGroup radioGroupSearch = root.findViewById(R.id.radioGroup_search);
        radioGroupSearch.check(type == 0 ? R.id.radio_normal : R.id.radio_super);

        if (!AccountManager.isVip()) {
            radioGroupSearch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                //表示选中的事件
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Checking normal from inside the listener fires it again, but the normal
                    // radio fails this test, so the listener does not loop.
                    if (radioGroupSearch.getCheckedRadioButtonId() == R.id.radio_super) {
                        showVipUpgradeDialog(activity);
                        radioGroupSearch.check(R.id.radio_normal);
                    }
                }
            });
        }

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                int type = radioGroupSearch.getCheckedRadioButtonId() == R.id.radio_normal ? 0 : 1;
                Bundle result = new Bundle();
                result.putInt("extra.type", type);
                callback.onResult(result);
                return true;
            }
        });

        dialog.show();
    }

    /**
     * Registers a dialog and its text fields with whichever host can manage them. A
     * RefreshFragment is used first; otherwise a DataRefreshActivity context; with neither nothing
     * happens. inputs and axis must have the same length, as each field is paired with the number
     * at its index.
     */
    private static void attachDialogToHost(Context context, Fragment fragment, Dialog dialog, ArrayList<EditText> inputs,
                                           ArrayList<Integer> axis) {
        if (fragment instanceof RefreshFragment) {
            ((RefreshFragment) fragment).showDialog(dialog, inputs, axis);
        } else if (context instanceof DataRefreshActivity) {
            ((DataRefreshActivity) context).attachInputDialog(dialog, inputs, axis);
        }
    }

    /**
     * Opens showGroupEditDialog on a new Group, with the same fragment and callback.
     */
    public static void showAddGroupDialog(Context context, Fragment fragment, final BundleCallback callback) {
        showGroupEditDialog(context, fragment, new Group(), callback);
    }

    /**
     * Returns true when a user is logged in; otherwise opens mobile login with no target class and
     * returns false so the caller stops.
     */
    public static boolean checkLoggedIn(Context context) {
        if (!AccountManager.isLoggedIn()) {
            MobileLoginActivity.start(context, null);
            return false;
        }
        return true;
    }

    /**
     * Opens showOrderClassEditDialog on a new OrderClass, so the result comes back under
     * "extra.order_class".
     */
    public static void showAddOrderClassDialog(Context context, Fragment fragment, final BundleCallback callback) {
        showOrderClassEditDialog(context, fragment, new OrderClass(), callback);
    }

    /**
     * Requires both login and VIP. A logged-out user is sent to login; a non-VIP user sees the
     * upgrade prompt and a user info refresh is started on the common service. Both failures
     * return false.
     */
    public static boolean checkUserReady(Context context) {
        if (!AccountManager.isLoggedIn()) {
            MobileLoginActivity.start(context, null);
            return false;
        }
        if (!AccountManager.isVip()) {
            showVipUpgradeDialog(context);
            LNApplication.startCommonService("ACTION_REFRESH_USERINFO");
            return false;
        }
        return true;
    }

    /**
     * Opens showSuperGroupEditDialog on a new SuperGroup.
     */
    public static void showAddSuperGroupDialog(Context context, Fragment fragment, final BundleCallback callback) {
        showSuperGroupEditDialog(context, fragment, new SuperGroup(), callback);
    }

    /**
     * Builds the birthday editor without showing it. The stored hasBirthday code sets the starting
     * radio, year checkbox and picker; listeners keep the labels, reminder boxes and gift section
     * in step; confirm turns the picker value into the person's birthday fields, reminder type and
     * gift flag.
     */
    public static BaseDialog createBirthdayDialog(final Context context, final Person person) {
        if (person == null) return null;

        BaseDialog dialog = new BaseDialog(context, R.layout.window_setbirthday);
        dialog.setTitleText(context.getString(R.string.window_title_setbirthday) + ": " + person.getPersonName());
        View root = dialog.getRootView();

        final TextView tv_curtype = root.findViewById(R.id.tv_curtype);
        final TextView tv_convert = root.findViewById(R.id.tv_convert);
        final CommonDatePicker datePicker = root.findViewById(R.id.datePicker);

        final CheckBox check_year_enable = root.findViewById(R.id.check_year_enable);

        final RadioGroup radioGroupType = root.findViewById(R.id.radioGroupType);
        final View layout_remind = root.findViewById(R.id.layout_remind);
        final CheckBox check_remind_gongli = root.findViewById(R.id.check_remind_gongli);
        final CheckBox check_remind_nongli = root.findViewById(R.id.check_remind_nongli);
        final CheckBox check_remind_no_lunar = root.findViewById(R.id.check_remind_no_lunar);

        final View layout_gift = root.findViewById(R.id.layout_gift);
        final CheckBox check_gift = root.findViewById(R.id.check_gift);

        // Sampled once here; the confirm listener uses this value, while the helper methods read
        // LunarCalendar.isLunarEnabled() again on each call.
        boolean isLunarEnable = LunarCalendar.isLunarEnabled();

        View radioLunar = root.findViewById(R.id.radioLunar);
        // Without lunar support the lunar radio is hidden, so only the Gregorian and year-only
        // modes can be chosen, though a saved code 3 still checks it.
        if (isLunarEnable) {
            radioLunar.setVisibility(View.VISIBLE);
        } else {
            radioLunar.setVisibility(View.GONE);
        }

        check_year_enable.setVisibility(View.VISIBLE);
        // Stored codes map to the controls: 1 Gregorian with year, 2 Gregorian without year, 3
        // lunar without year, 4 year only, anything else a Gregorian 1 January 1980 default with
        // year. A lunar birthday saved with year is stored as 1, so it reopens as its Gregorian
        // date.
        switch (person.getHasBirthday()) {
            case 1:
                check_year_enable.setChecked(true);
                radioGroupType.check(R.id.radioGregorian);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(person.getBirthday());
                datePicker.setDateFromCalendar(true, false, cal);
                break;
            case 2:
                check_year_enable.setChecked(false);
                radioGroupType.check(R.id.radioGregorian);
                cal = Calendar.getInstance();
                cal.setTimeInMillis(person.getBirthday());
                datePicker.setDateFromCalendar(false, false, cal);
                break;
            case 4:
                // Year-only keeps its year in the lunar year field, with 1980 when that is 0.
                radioGroupType.check(R.id.radioOnlyYear);
                datePicker.setDayVisible(true);
                datePicker.setYear(person.getBirthdayLunarYear() == 0 ? 1980 : person.getBirthdayLunarYear());
                check_year_enable.setVisibility(View.GONE);
                break;
            case 3:
                check_year_enable.setChecked(false);
                radioGroupType.check(R.id.radioLunar);
                datePicker.setDateWithLeap(false, true, person.getBirthdayLunarYear() == 0 ? 1980 : person.getBirthdayLunarYear(),
                        person.getBirthdayLunarMonth(), person.getBirthdayLunarDay(), person.getBirthdayLunarMonthLeap() == 1);
                break;
            default:
                check_year_enable.setChecked(true);
                radioGroupType.check(R.id.radioGregorian);
                cal = Calendar.getInstance();
                // Calendar months start at 0, so (1980, 0, 1) is 1 January 1980; the time of day
                // stays at the current time.
                cal.set(1980, 0, 1);
                datePicker.setDateFromCalendar(true, false, cal);
                break;
        }

        // The labels are filled once for the starting state, because the listeners that normally
        // do this are not attached yet.
        updateBirthdayDateText(tv_curtype, tv_convert, datePicker, check_year_enable, radioGroupType);

        // remindType maps to the boxes: 0 ticks both lunar-mode boxes, 2 only check_remind_gongli,
        // 3 only check_remind_nongli, and without lunar support check_remind_no_lunar is ticked
        // for 0 or 2. Any other value, such as 1, leaves all three unticked.
        int remindType = person.getBirthdayRemindType();
        check_remind_gongli.setChecked((isLunarEnable && (remindType == 0 ||
                remindType == 2)));
        check_remind_nongli.setChecked((isLunarEnable && (remindType == 0 ||
                remindType == 3)));
        check_remind_no_lunar.setChecked((!isLunarEnable && (remindType == 0 ||
                remindType == 2)));
        // Any positive gift value ticks the box; confirm saves it back as 1 or 0.
        int giftRemind = person.getGiftRemind();
        if (giftRemind > 0) {
            check_gift.setChecked(true);
        } else {
            check_gift.setChecked(false);
        }
        updateBirthdayRemindVisibility(layout_remind, layout_gift, check_remind_gongli, check_remind_nongli,
                check_remind_no_lunar, check_year_enable, radioGroupType);

        // Listeners are attached after the starting state is set, so the setChecked and check
        // calls above do not run applyBirthdayMode.
        check_year_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The order matters: the picker is reseeded first, then the labels read it, then
                // reminder visibility follows the new mode and year flag.
                applyBirthdayMode(datePicker, person, check_year_enable, radioGroupType.getCheckedRadioButtonId());
                updateBirthdayDateText(tv_curtype, tv_convert, datePicker, check_year_enable, radioGroupType);
                updateBirthdayRemindVisibility(layout_remind, layout_gift, check_remind_gongli, check_remind_nongli,
                        check_remind_no_lunar, check_year_enable, radioGroupType);
            }
        });
        radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            //表示选中的事件
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is passed instead of reading the group, so the new selection is used
                // directly.
                applyBirthdayMode(datePicker, person, check_year_enable, checkedId);
                updateBirthdayDateText(tv_curtype, tv_convert, datePicker, check_year_enable, radioGroupType);
                updateBirthdayRemindVisibility(layout_remind, layout_gift, check_remind_gongli, check_remind_nongli,
                        check_remind_no_lunar, check_year_enable, radioGroupType);
            }
        });

        // A date change only redraws the labels; reminder visibility does not depend on the date.
        datePicker.setOnDateChangedListener(new CommonDatePicker.OnDateChangedListener() {
            public void onDateChanged(int year, int month, int day, boolean leapRun) {
                updateBirthdayDateText(tv_curtype, tv_convert, datePicker, check_year_enable, radioGroupType);
            }
        });

        // Each reminder box only re-runs the visibility helper, which shows the gift section while
        // any visible box is ticked.
        check_remind_gongli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateBirthdayRemindVisibility(layout_remind, layout_gift, check_remind_gongli, check_remind_nongli, check_remind_no_lunar,
                        check_year_enable, radioGroupType);
            }
        });
        check_remind_nongli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateBirthdayRemindVisibility(layout_remind, layout_gift, check_remind_gongli, check_remind_nongli, check_remind_no_lunar,
                        check_year_enable, radioGroupType);
            }
        });
        check_remind_no_lunar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateBirthdayRemindVisibility(layout_remind, layout_gift, check_remind_gongli, check_remind_nongli, check_remind_no_lunar,
                        check_year_enable, radioGroupType);
            }
        });

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                // Focus is cleared before getYear, getMonth and getDay are read below.
                datePicker.clearFocus();
                if (radioGroupType.getCheckedRadioButtonId() == R.id.radioGregorian) {
                    if (check_year_enable.isChecked()) {
                        person.setHasBirthday(1);
                        Calendar cal = Calendar.getInstance();
                        // The picker's month is 1-based and Calendar's 0-based, so picker
                        // 1990-03-15 becomes Calendar (1990, 2, 15).
                        cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay());
                        person.setBirthday(cal.getTimeInMillis());
                        // Gregorian with year also stores the lunar equivalent; if
                        // DateUtils.toLunar returns null, confirm returns false and the dialog
                        // stays open.
                        LunarCalendar lCal = DateUtils.toLunar(cal.getTimeInMillis());
                        if (lCal == null) {
                            return false;
                        } else {
                            person.setBirthdayLunarDay(lCal.getDay());
                            person.setBirthdayLunarMonth(lCal.getMonth());
                            person.setBirthdayLunarYear(lCal.getYear());
                            person.setBirthdayLunarMonthLeap(lCal.isLeapMonth() ? 1 : 0);
                        }
                    } else {
                        // Without a year the millis still include the picker's year, but code 2
                        // makes the editor open with the year unchecked.
                        person.setHasBirthday(2);
                        Calendar cal = Calendar.getInstance();
                        cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay());
                        person.setBirthday(cal.getTimeInMillis());
                    }
                } else if (radioGroupType.getCheckedRadioButtonId() == R.id.radioLunar) {
                    // Lunar with year stores the lunar fields from the picker and the Gregorian
                    // millis from LunarCalendar.toCalendar, then saves code 1.
                    if (check_year_enable.isChecked()) {
                        person.setHasBirthday(1);
                        person.setBirthdayLunarDay(datePicker.getDay());
                        person.setBirthdayLunarMonth(datePicker.getMonth());
                        person.setBirthdayLunarYear(datePicker.getYear());
                        person.setBirthdayLunarMonthLeap(datePicker.getMonthLeap() ? 1 : 0);

                        LunarCalendar lCal = null;
                        try {
                            lCal = new LunarCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDay(),
                                    datePicker.getMonthLeap());
                        } catch (LunarDateException e) {
                            return false;
                        }
                        Calendar cal = lCal.toCalendar();

                        person.setBirthday(cal.getTimeInMillis());
                    } else {
                        // Lunar without year stores day, month and leap flag but no year, so
                        // reopening with a stored year of 0 falls back to 1980.
                        person.setHasBirthday(3);
                        person.setBirthdayLunarDay(datePicker.getDay());
                        person.setBirthdayLunarMonth(datePicker.getMonth());
                        person.setBirthdayLunarMonthLeap(datePicker.getMonthLeap() ? 1 : 0);
                    }
                } else if (radioGroupType.getCheckedRadioButtonId() == R.id.radioOnlyYear) {
                    // Year-only writes only the year, into the lunar year field that code 4 reads
                    // back.
                    person.setHasBirthday(4);
                    person.setBirthdayLunarYear(datePicker.getYear());
                }

                // With lunar support, both boxes give 0, only check_remind_gongli 2, only
                // check_remind_nongli 3, and neither 1. Without it, the single box gives 0 when
                // ticked and 1 when not. isChecked is read whether or not a box is visible.
                if (isLunarEnable) {
                    boolean isCheckGongli = check_remind_gongli.isChecked();
                    boolean isCheckNongli = check_remind_nongli.isChecked();
                    if (isCheckGongli && isCheckNongli) {
                        person.setBirthdayRemindType(0);
                    } else {
                        if (isCheckGongli) {
                            person.setBirthdayRemindType(2);
                        } else if (isCheckNongli) {
                            person.setBirthdayRemindType(3);
                        } else {
                            person.setBirthdayRemindType(1);
                        }
                    }
                } else {
                    if (!check_remind_no_lunar.isChecked()) {
                        person.setBirthdayRemindType(1);
                    } else {
                        person.setBirthdayRemindType(0);
                    }
                }

                // 礼物提醒
                if (check_gift.getVisibility() == View.VISIBLE && check_gift.isChecked()) {
                    person.setGiftRemind(1);
                } else {
                    person.setGiftRemind(0);
                }
                // All changes go out in one updateBirthday call, followed by the group and
                // birthday refreshes.
                IpmDao.getInstance().updateBirthday(person);
                broadcastGroupRefresh();
                broadcastBirthdayRefresh();
                ToastHelper.showShortToastRes(R.string.toast_setbirthday_success);
                return true;
            }
        });

        return dialog;
    }

    /**
     * Memo editor for a contact history mark with no person ID, so save-as-affair and save-as-note
     * attach a person only if one is given. On a changed mark it saves the entry and refreshes
     * notes, without calling updateLastContactFromHistory.
     */
    public static BaseDialog createHistoryMemoDialog(final Context context, final Fragment fragment,
                                                     Person person, final ContactHistory history,
                                                     final BundleCallback callback) {
        return createMemoDialog(context, fragment, history.mark, person, null, new BundleCallback() {
            @Override
            public void onResult(Bundle bundle) {
                history.mark = bundle.getString("extra.content");
                history.insertOrUpdate();
                broadcastNoteRefresh();
                if (callback != null) callback.onResult(null);
            }
        });
    }

    /**
     * Gregorian date picker with year. Below it, the lunar year text and weekday are shown when
     * lunar is enabled, else only the weekday. One Calendar is shared by the listener and confirm,
     * so the returned millis hold the last picked date with the time of day from initDate or now.
     */
    public static void showDatePickerDialog(final Context context, long initDate, String title,
                                            final BundleCallback callback) {
        BaseDialog dialog = new BaseDialog(context, R.layout.window_setdate);
        dialog.setTitleText(title);
        View root = dialog.getRootView();
        final TextView tv_convert = root.findViewById(R.id.tv_convert);
        final CommonDatePicker datePicker = root.findViewById(R.id.datePicker);

        final Calendar cal = Calendar.getInstance();
        // When FileProviderUtils.hasValue(initDate) is false, the current time seeds the picker.
        cal.setTimeInMillis(FileProviderUtils.hasValue(initDate) ? initDate : System.currentTimeMillis());
        datePicker.setDateFromCalendar(true, false, cal);
        tv_convert.setText(LunarCalendar.isLunarEnabled() ?
                String.format("%s·%s",
                        DateFormatUtils.getLunarYearTextOf(cal), DateFormatUtils.getWeekdayNameByCalendar(cal))
                : DateFormatUtils.getWeekdayNameByCalendar(cal));
        datePicker.setOnDateChangedListener(new CommonDatePicker.OnDateChangedListener() {
            public void onDateChanged(int year, int month, int day, boolean leapRun) {
                // month - 1 converts the picker's 1-based month; the label is rebuilt from the
                // updated Calendar each time.
                cal.set(year, month - 1, day);
                tv_convert.setText(LunarCalendar.isLunarEnabled() ?
                        String.format("%s·%s",
                                DateFormatUtils.getLunarYearTextOf(cal), DateFormatUtils.getWeekdayNameByCalendar(cal))
                        : DateFormatUtils.getWeekdayNameByCalendar(cal));
            }
        });
        dialog.setConfirmListener(v -> {
            datePicker.clearFocus();
            // Confirm returns the Calendar's millis under "extra.content"; with no callback the
            // dialog just closes.
            if (callback != null) {
                Bundle result = new Bundle();
                result.putLong("extra.content", cal.getTimeInMillis());
                callback.onResult(result);
            }
            return true;
        });
        dialog.show();
    }

    /**
     * Memo input with two opt-in boxes, save as affair and save as note. The callback runs only
     * when the text differs from initialVal. The person is looked up from _personId when not
     * given, and a person found for the affair is reused for the note.
     */
    public static BaseDialog createMemoDialog(final Context context, final Fragment fragment, String initialVal,
                                              final Person person,
                                              final String _personId,
                                              final BundleCallback callback) {
        BaseDialog dialog = app.intent.DialogHelper.buildInputDialog(context, R.string.window_title_set_memo,
                R.string.memo, 100, initialVal,
                false, R.string.window_check_save_as_affair, false,
                R.string.window_check_save_as_note, false,
                new app.intent.DialogHelper.OnInputConfirmListener() {
                    public boolean onConfirm(String memo, boolean isSaveAsAffair, boolean isSaveAsNote) {
                        // With a null initialVal, equals is false for any memo, so the callback
                        // always runs.
                        if (!memo.equals(initialVal) && callback != null) {
                            Bundle result = new Bundle();
                            result.putString("extra.content", memo);
                            callback.onResult(result);
                        }
                        Person p = person;
                        // Save-as-affair only opens the order editor prefilled with the memo;
                        // nothing is saved here, and the user finishes in OrderNewBaseActivity.
                        if (isSaveAsAffair) {
                            OrderView orderView = new OrderView();
                            orderView.setOrderType(1);
                            orderView.setOrderDetail(memo);
                            if (p == null && !TextUtils.isEmpty(_personId)) {
                                p = IpmDao.getInstance().findPersonById(_personId);
                            }
                            if (p != null) {
                                List<Person> persons = new ArrayList<>();
                                persons.add(p);
                                orderView.setPersons(persons);
                            }
                            // Affair defaults: dated now, level 0, period type 0, period 0, enable
                            // 1.
                            orderView.setOrderDate(new Date().getTime());
                            orderView.setOrderLevel(0);
                            orderView.setOrderPeriodType(0);
                            orderView.setOrderPeriod(0);
                            orderView.setOrderEnable(1);
                            OrderNewBaseActivity.openOrderEdit(context, orderView);
                        }
                        if (isSaveAsNote) {
                            // 如果有内容它才保存
                            if (!TextUtils.isEmpty(memo)) {
                                Note note = new Note();
                                note.time = System.currentTimeMillis();
                                note.content = memo;
                                if (p == null && !TextUtils.isEmpty(_personId)) {
                                    p = IpmDao.getInstance().findPersonById(_personId);
                                }
                                if (p != null) {
                                    note.pname = p.getPersonName();
                                    // pnum 1 counts the one linked person. The note is inserted
                                    // first and its nid is read afterwards for the NotePerson row.
                                    note.pnum = 1;
                                    note.insert();
                                    NotePerson np = new NotePerson(p);
                                    np.noteId = note.nid;
                                    np.insert();
                                } else {
                                    note.insert();
                                }
                                ToastHelper.showShortToastRes(R.string.toast_saved_to_note);
                                // The note time is recorded in AppSettings only when a note was
                                // actually inserted.
                                AppSettings sp = new AppSettings(context);
                                sp.saveLastTakeNote();
                            }
                        }
                        return true;
                    }
                }, new OnDialogCreatedListener() {
                    @Override
                    public void onCreated(BaseDialog dialog, EditText input) {
                        attachDialogToHost(context, fragment, dialog, new ArrayList<EditText>() {{
                            add(input);
                        }}, new ArrayList<Integer>() {{
                            add(1);
                        }});
                    }
                });
        // The help icon opens the detail help page, passing 10 as the format argument of
        // help_detail_url.
        dialog.setHelpVisible(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(context, null,
                        context.getString(R.string.help_detail_url, 10),
                        true);
            }
        });

        return dialog;
    }

    /**
     * Returns the date of initTime, or of now, with the picked hour and minute and seconds and
     * milliseconds set to 0; 14:37:21 changed to 09:05 gives 09:05:00.000 on the same day.
     */
    public static void showTimePickerDialog(Context context, long initTime, String message,
                                            final BundleCallback callback) {
        BaseDialog dialog = new BaseDialog(context, R.layout.window_settime);
        dialog.setTitleText(message);
        View root = dialog.getRootView();
        final CommonTimePicker timePicker = (CommonTimePicker) root.findViewById(R.id.timePicker);
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(FileProviderUtils.hasValue(initTime) ? initTime : System.currentTimeMillis());
        timePicker.setValue(cal);
        dialog.setConfirmListener(v -> {
            // Focus is cleared before getValueHour and getValueMinute are read.
            timePicker.clearFocus();
            if (callback != null) {
                cal.set(Calendar.HOUR_OF_DAY, timePicker.getValueHour());
                cal.set(Calendar.MINUTE, timePicker.getValueMinute());
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Bundle result = new Bundle();
                result.putLong("extra.content", cal.getTimeInMillis());
                callback.onResult(result);
            }
            return true;
        });
        dialog.show();
    }

    /**
     * Builds today's summary without showing it: date and weekday, the lunar year text when
     * enabled, today's festival tags with a suggested SMS text, and lunar date texts for the
     * coming days. The date lines open the calendar fragment, and the festival row opens the SMS
     * sender with no receivers.
     */
    public static BaseDialog createTodayTipDialog(final Activity activity) {
        final BaseDialog dialog = new BaseDialog(activity,
                R.layout.common_window_head_center,
                R.layout.window_tip,
                R.layout.common_window_foot_one_button);
        final View root = dialog.getRootView();
        final boolean lunarEnabled = LunarCalendar.isLunarEnabled();
        TextView tv = root.findViewById(R.id.tv_date);
        long now = System.currentTimeMillis();
        tv.setText(DateFormatUtils.formatYmd(now) + " " + DateFormatUtils.getWeekdayNameOf(now));
        tv.setOnClickListener(v -> {
            IntentHelper.startFragment(activity, CalendarFragment.class);
        });
        tv.setCompoundDrawables(lunarEnabled ? activity.getResources().getDrawable(R.drawable.gongli) : null, null, null, null);
        tv = root.findViewById(R.id.tv_lunar);
        // The lunar line and its click target exist only when lunar is enabled; otherwise the view
        // is removed from the layout.
        if (lunarEnabled) {
            tv.setText(DateFormatUtils.getLunarYearText(now));
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(v -> {
                IntentHelper.startFragment(activity, CalendarFragment.class);
            });
        } else {
            tv.setVisibility(View.GONE);
        }

        TextView tv_festival = root.findViewById(R.id.tv_festival);
        TextView tv_sms = root.findViewById(R.id.tv_sms);
        View layout_festival = root.findViewById(R.id.layout_festival);
        layout_festival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendSmsActivity.startWithReceivers(activity, null, null);
            }
        });

        List<DateFormatUtils.Tag> tags = DateFormatUtils.getTags(now);

        // A null or empty tag list hides the festival row; otherwise all tags are joined into one
        // line.
        if (tags != null && tags.size() > 0) {
            tv_festival.setText(DateFormatUtils.joinTags(tags));
            int messageId = 0;
            // The first tag's type picks the SMS hint: 3 uses msg_festival_recommend_gre, 2
            // msg_festival_recommend_solar_terms and 1 msg_festival_recommend_lunar. Other types
            // keep the layout's text.
            switch (tags.get(0).type) {
                case 3:
                    messageId = R.string.msg_festival_recommend_gre;
                    break;
                case 2:
                    messageId = R.string.msg_festival_recommend_solar_terms;
                    break;
                case 1:
                    messageId = R.string.msg_festival_recommend_lunar;
                    break;
            }
            if (messageId != 0) {
                tv_sms.setText(messageId);
            }
            layout_festival.setVisibility(View.VISIBLE);
        } else {
            layout_festival.setVisibility(View.GONE);
        }

        TextView tv_festival_need_gift = root.findViewById(R.id.tv_festival_need_gift);
        View layout_gift_remind = root.findViewById(R.id.layout_gift_remind);
        String content = "";
        // i runs from 0 to 7 inclusive, eight days from today, and each step adds 86,400,000 ms,
        // one day. Days with a lunar date text add a "<relative day> <text>" line, and trim drops
        // the last newline.
        for (int i = 0; i <= 7; i++) {
            long time = now + 86400000L * i;
            String lunarDate = DateFormatUtils.getLunarDateText(time);
            if (!TextUtils.isEmpty(lunarDate)) {
                content = content + DateFormatUtils.formatRelativeDayWithin(time, 7) + " " + lunarDate + "\n";
            }
        }
        // With no lunar date text in those eight days the gift reminder section is hidden.
        if (!TextUtils.isEmpty(content)) {
            tv_festival_need_gift.setText(content.trim());
            layout_gift_remind.setVisibility(View.VISIBLE);
        } else {
            layout_gift_remind.setVisibility(View.GONE);
        }

        dialog.setTitle(R.string.window_title_tip);
        dialog.setConfirmButtonText(R.string.have_known);

        return dialog;
    }

    /**
     * Resolves titleId to text and hands the rest to showCityPickerDialogWithTitle.
     */
    public static void showCityPickerDialog(Context context, Fragment fragment, String city, @StringRes int titleId, boolean hasDetail, BundleCallback callback) {
        showCityPickerDialogWithTitle(context, fragment, city, context.getResources().getString(titleId), hasDetail, callback);
    }

    /**
     * Picks a province and city from CommonCityPicker plus free text in et_city, and returns them
     * joined with spaces. The incoming string is parsed by the picker; recognised parts are
     * removed from it and the rest goes into the text box. The dialog's search field selects a
     * city by name on each change.
     */
    public static void showCityPickerDialogWithTitle(final Context context, final Fragment fragment, String _city, String title,
                                                     boolean hasDetail,
                                                     final BundleCallback callback) {
        final EditTextDialog dialog = new EditTextDialog(context, R.layout.window_selectcity);
        dialog.setTitleText(title);
        View root = dialog.getRootView();
        final EditText et_city = root.findViewById(R.id.edit);
        EditTextHelper.attachEnterKeyCallback(et_city, null);
        // Both the dialog's search field and the detail field are registered with the host, with 0
        // and 1 as their paired values.
        attachDialogToHost(context, fragment, dialog, new ArrayList<EditText>() {{
            add(dialog.getEditText());
            add(et_city);
        }}, new ArrayList<Integer>() {{
            add(0);
            add(1);
        }});

        final CommonCityPicker cityPicker = root.findViewById(R.id.picker);

        // A null city is treated as empty, so the picker and text box start blank.
        String city = _city == null ? "" : _city;
        cityPicker.setValue(city);

        // No province recognised puts the whole string in the box. Province only removes the
        // province. Province and city remove both when hasDetail, or hide the box and drop the
        // rest when not. "Prov City Street 5" with hasDetail leaves "Street 5".
        if (cityPicker.isProvinceUnset()) {
            et_city.setVisibility(View.VISIBLE);
            et_city.setText(city);
        } else {
            if (cityPicker.isCityUnset()) {
                et_city.setVisibility(View.VISIBLE);
                city = city.replaceFirst(cityPicker.getProv(), "").trim();
            } else {
                if (!hasDetail) {
                    // INVISIBLE keeps the box's space in the layout, so the dialog does not change
                    // size as the box comes and goes.
                    et_city.setVisibility(View.INVISIBLE);
                    city = "";
                } else {
                    et_city.setVisibility(View.VISIBLE);
                    city = city.replaceFirst(cityPicker.getProv(), "");
                    city = city.replaceFirst(cityPicker.getCity(), "").trim();
                }
            }
            et_city.setText(city);
        }

        cityPicker.setOnChangedListener(new CommonCityPicker.OnCityChangedListener() {
            @Override
            public void onChanged(String prov, String city) {
                // Any picker change clears the detail text. Without hasDetail the box shows only
                // while province or city is unset, so free text can fill the gap.
                et_city.setText("");
                if (!hasDetail) {
                    if (cityPicker.isProvinceUnset() || cityPicker.isCityUnset()) {
                        et_city.setVisibility(View.VISIBLE);
                    } else {
                        et_city.setVisibility(View.INVISIBLE);
                    }
                }
            }

        });
        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                // The result is the text alone, "Prov text", or "Prov City text", depending on how
                // much the picker has set.
                String value = "";
                if (cityPicker.isProvinceUnset()) {
                    value = et_city.getText().toString().trim();
                } else if (cityPicker.isCityUnset()) {
                    value = cityPicker.getProv() + " " + et_city.getText().toString().trim();
                } else {
                    value = cityPicker.getProv() + " " + cityPicker.getCity() + " " + et_city.getText().toString().trim();
                }

                if (callback != null) {
                    Bundle result = new Bundle();
                    result.putString("extra.content", value);
                    callback.onResult(result);
                }
                return true;
            }
        });

        // Typing in the search field asks the picker to select the matching city.
        dialog.setTextListener(new EditTextDialog.TextChangeListener() {
            @Override
            public void onTextChange(String text) {
                cityPicker.selectCityByName(text);
            }
        });

        dialog.show();
    }

    /**
     * Lists the existing order classes with a Create button; with none it goes straight to the add
     * dialog. A tap returns the class and closes; Create opens the add dialog with the same
     * callback, so a new class comes back the same way as a picked one.
     */
    public static void showOrderClassPickerDialog(Context context, Fragment fragment, BundleCallback callback) {
        List<OrderClass> orderClasses = IpmDao.getInstance().getOrderClasses();
        if (orderClasses != null && orderClasses.size() > 0) {
            // Header 0 gives the list no title bar.
            BaseDialog dialog = new BaseDialog(context, 0, 0,
                    R.layout.common_window_foot_two_button);

            OrderClassAdapter adapter = new OrderClassAdapter(context);
            adapter.setItems(orderClasses);
            ListView listView = dialog.showList(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (callback != null) {
                    OrderClass orderClass = (OrderClass) parent.getAdapter().getItem(position);
                    Bundle res = new Bundle();
                    res.putSerializable("extra.order_class", orderClass);
                    callback.onResult(res);
                }
                dialog.dismiss();
            });

            dialog.setConfirmButton(R.string.create, new BaseDialog.ButtonClickListener() {
                @Override
                public boolean onClick(View v) {
                    showAddOrderClassDialog(context, fragment, callback);
                    return true;
                }
            });
            dialog.show();
        } else {
            showAddOrderClassDialog(context, fragment, callback);
        }
    }

    /**
     * Resolves titleId to text and hands the rest to showCountryPickerDialogWithTitle.
     */
    public static void showCountryPickerDialog(Context context, Fragment fragment, String country, @StringRes int titleId, boolean hasDetail, BundleCallback callback) {
        showCountryPickerDialogWithTitle(context, fragment, country, context.getResources().getString(titleId), hasDetail, callback);
    }

    /**
     * Country version of the city picker. A recognised country is removed from the incoming text
     * and the rest kept when hasDetail, otherwise the box is hidden; an unrecognised value goes
     * wholly into the box. The result is the text alone, or the country value, a space and the
     * text.
     */
    public static void showCountryPickerDialogWithTitle(final Context context, final Fragment fragment, String _country, String title,
                                                        boolean hasDetail,
                                                        final BundleCallback callback) {
        final EditTextDialog dialog = new EditTextDialog(context, R.layout.window_selectcountry);
        dialog.setTitleText(title);
        View root = dialog.getRootView();
        final EditText et_city = root.findViewById(R.id.edit);
        EditTextHelper.attachEnterKeyCallback(et_city, null);
        attachDialogToHost(context, fragment, dialog, new ArrayList<EditText>() {{
            add(dialog.getEditText());
            add(et_city);
        }}, new ArrayList<Integer>() {{
            add(0);
            add(1);
        }});

        final CommonCountryPicker cityPicker = root.findViewById(R.id.picker);

        String country = _country == null ? "" : _country;
        cityPicker.setValue(country);

        if (cityPicker.isCountryUnset()) {
            // 没匹配到公共模块中的，设置为可编辑状态
            et_city.setVisibility(View.VISIBLE);
            et_city.setText(country);
        } else {
            if (hasDetail) {
                et_city.setVisibility(View.VISIBLE);
                // Only the first match of the country value is removed, then the rest is trimmed
                // for the detail box.
                country = country.replaceFirst(cityPicker.getValue(), "").trim();
            } else {
                et_city.setVisibility(View.INVISIBLE);
                country = "";
            }
            et_city.setText(country);
        }

        cityPicker.setOnChangedListener(new CommonCountryPicker.OnCountryChangedListener() {

            @Override
            public void onChanged(String country) {
                // A country change clears the detail; without hasDetail the box shows only while
                // no country is set.
                et_city.setText("");
                if (!hasDetail) {
                    if (cityPicker.isCountryUnset()) {
                        et_city.setVisibility(View.VISIBLE);
                    } else {
                        et_city.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            public boolean onClick(View v) {
                String value = "";
                if (cityPicker.isCountryUnset()) {
                    value = et_city.getText().toString().trim();
                } else {
                    value = cityPicker.getValue() + " " + et_city.getText().toString().trim();
                }

                if (callback != null) {
                    Bundle result = new Bundle();
                    result.putString("extra.content", value);
                    callback.onResult(result);
                }
                return true;
            }
        });

        dialog.setTextListener(new EditTextDialog.TextChangeListener() {

            @Override
            public void onTextChange(String text) {
                // Typing in the search field asks the picker to select the matching country.
                cityPicker.selectCountryByName(text);
            }
        });

        dialog.show();
    }

    /**
     * Single-choice group list. With showAddBtn the header layout has an add button that opens the
     * create dialog with the same callback and closes this picker. Without it the header is 0, and
     * the null check below skips the button.
     */
    public static void showGroupPickerDialog(Activity activity, final Fragment fragment,
                                             boolean showAddBtn, BundleCallback callback) {
        BaseDialog dialog = new BaseDialog(activity, showAddBtn ? R.layout.window_head_selectgroup : 0,
                0, R.layout.common_window_foot_one_button);

        GroupSelectAdapter adapter = new GroupSelectAdapter(activity);
        adapter.setItems(IpmDao.getInstance().getGroupViews());
        ListView listView = dialog.showList(adapter);
        // When there are no groups, the list shows the no-group empty text.
        new ListEmptyHelper(activity, listView)
                .setEmptyText(R.string.list_empty_text_no_group);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                // Returns the tapped row as a Group under "extra.group", the key also used by
                // showGroupEditDialog, so a picked group and a newly created one reach the
                // callback the same way.
                Group group = (Group) parent.getAdapter().getItem(position);
                Bundle res = new Bundle();
                res.putSerializable("extra.group", group);
                callback.onResult(res);
            }
            dialog.dismiss();
        });

        View root = dialog.getRootView();
        View addBtn = root.findViewById(R.id.btn_add_group);
        if (addBtn != null) {
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddGroupDialog(activity, fragment, callback);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Wraps a single person in a list and runs the multi-person groups dialog, which then shows no
     * counter.
     */
    public static void showGroupSelectDialog(Context context, Fragment fragment, Person person) {
        List<Person> persons = new ArrayList<>();
        persons.add(person);
        showPersonGroupsDialog(context, fragment, persons);
    }

    /**
     * Steps through persons one at a time so the user can tick groups for each. Confirm replaces
     * the current person's memberships and moves on; Cancel moves on without saving. Both return
     * false, and advanceToNextPerson dismisses after the last person. A null or empty list shows
     * nothing.
     */
    public static void showPersonGroupsDialog(final Context context, final Fragment fragment, final List<Person> persons) {
        if (persons != null && persons.size() > 0) {
            BaseDialog dialog = new BaseDialog(context, R.layout.window_head_selectgroup,
                    0, R.layout.common_window_foot_two_button);
            View root = dialog.getRootView();

            final int size = persons.size();
            personIndex = 0;
            currentPerson = persons.get(personIndex);
            final TextView personName = root.findViewById(R.id.person_name);
            personName.setText(currentPerson.getPersonName());
            final TextView sequence = root.findViewById(R.id.sequence);
            // The "n/size" counter is shown only for more than one person; three persons start at
            // "1/3".
            if (persons.size() == 1) {
                sequence.setVisibility(View.GONE);
            } else {
                sequence.setVisibility(View.VISIBLE);
                sequence.setText((personIndex+1) + "/" + size);
            }

            ArrayList<GroupView> groups = IpmDao.getInstance().getGroupViews();
            final GroupMultiSelectAdapter adapter = new GroupMultiSelectAdapter(context);
            adapter.setItems(groups);
            // The ticks start from the first person's groups; advanceToNextPerson does not reload
            // them, so each next person starts with the ticks left from the one before.
            adapter.setGroups(IpmDao.getInstance().getPersonGroups(currentPerson.getPersonID()));

            ListView listView = dialog.showList(adapter);
            new ListEmptyHelper(context, listView)
                    .setEmptyText(R.string.list_empty_text_no_group);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // A tap toggles the row in the adapter; nothing is saved until confirm.
                adapter.toggleItem(view);
            });

            View addBtn = root.findViewById(R.id.btn_add_group);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a group is created the list is reloaded and the new group is added to
                    // the selection, so it shows ticked without another tap.
                    DialogHelper.showAddGroupDialog(context, fragment, new BundleCallback() {
                        @Override
                        public void onResult(Bundle bundle) {
                            List<GroupView> groups = IpmDao.getInstance().getGroupViews();
                            adapter.setItems(groups);
                            Group group = (Group) bundle.getSerializable("extra.group");
                            adapter.addSelected(new GroupView(group));
                        }
                    });
                }
            });
            dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
                @Override
                public boolean onClick(View view) {
                    IpmDao dao = IpmDao.getInstance();
                    // Delete then insert inside one transaction, so the memberships are replaced
                    // as a unit; an empty selection leaves the person in no group.
                    dao.beginTransaction();
                    dao.deletePersonGroups(currentPerson.getPersonID());
                    for (GroupView group : adapter.getSelectedGroups()) {
                        PersonGroup personGroup = new PersonGroup();
                        personGroup.setGroupID(group.getGroupID());
                        personGroup.setPersonID(currentPerson.getPersonID());
                        dao.savePersonGroup(personGroup);
                    }
                    dao.markTransactionSuccessful();
                    dao.endTransaction();
                    ToastHelper.showShortToastRes(R.string.toast_select_group_success);
                    broadcastGroupRefresh();
                    advanceToNextPerson(persons, size, dialog, personName, sequence);
                    return false;
                }
            });
            dialog.setCancelListener(new BaseDialog.ButtonClickListener() {
                @Override
                public boolean onClick(View view) {
                    advanceToNextPerson(persons, size, dialog, personName, sequence);
                    return false;
                }
            });

            dialog.show();
        }
    }

    /**
     * Moves the static cursor forward. Past the last index the dialog is dismissed; otherwise the
     * name and counter change. With size 2, the first call sets index 1 and shows "2/2", and the
     * second reaches 2 and dismisses.
     */
    private static void advanceToNextPerson(List<Person> persons, int size, Dialog dialog, TextView personName, TextView sequence) {
        personIndex++;
        if (personIndex >= size) {
            dialog.dismiss();
        } else {
            currentPerson = persons.get(personIndex);
            personName.setText(currentPerson.getPersonName());
            sequence.setText((personIndex + 1) + "/" + size);
        }
    }

    /**
     * Lists every class from getAllOrderClasses, with no create button and no empty-list fallback,
     * and returns a tap under "extra.order_class".
     */
    public static void showOrderClassPicker(Context context, BundleCallback callback) {
        List<OrderClass> orderClasses = IpmDao.getInstance().getAllOrderClasses();
        BaseDialog dialog = new BaseDialog(context, 0, 0,
                R.layout.common_window_foot_one_button);

        OrderClassAdapter adapter = new OrderClassAdapter(context);
        adapter.setItems(orderClasses);
        ListView listView = dialog.showList(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                OrderClass orderClass = (OrderClass) parent.getAdapter().getItem(position);
                Bundle res = new Bundle();
                res.putSerializable("extra.order_class", orderClass);
                callback.onResult(res);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Returns early when the DAO gives null. Otherwise it preselects groups and on confirm returns
     * the selection under "extra.groups". The cast to ArrayList requires getSelectedGroups to
     * return an ArrayList.
     */
    public static void showGroupMultiSelectDialog(final Context context, List<GroupView> groups, BundleCallback callback) {
        ArrayList<GroupView> allGroups = IpmDao.getInstance().getGroupViews();
        if (allGroups == null) return;

        BaseDialog dialog = new BaseDialog(context, 0, 0,
                R.layout.common_window_foot_two_button);

        final GroupMultiSelectAdapter adapter = new GroupMultiSelectAdapter(context);
        adapter.setItems(allGroups);
        adapter.setSelectedGroups(groups);
        ListView listView = dialog.showList(adapter);
        new ListEmptyHelper(context, listView)
                .setEmptyText(R.string.list_empty_text_no_group);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            adapter.toggleItem(view);
        });

        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                if (callback != null) {
                    List<GroupView> selected = adapter.getSelectedGroups();
                    Bundle res = new Bundle();
                    res.putSerializable("extra.groups", (ArrayList) selected);
                    callback.onResult(res);
                }
                return true;
            }
        });

        dialog.show();
    }

    /**
     * Sends one part number under "extra.DATA_PART" on two channels: the common service gets
     * ACTION_REFRESH_REMIND_DATA, and in-process receivers get a local broadcast. The application
     * instance is used for LocalBroadcastManager, so callers need not pass a context.
     */
    public static void broadcastDataRefresh(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra.DATA_PART", type);
        LNApplication.startCommonServiceWithExtras("ACTION_REFRESH_REMIND_DATA", bundle);
        Intent intent = new Intent();
        intent.setAction("com.dorreno.IPM.action.REFRESH_DATA");
        intent.putExtra("extra.DATA_PART", type);
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Part numbers: 0 person, 1 group, 2 order, 3 birthday, 4 memorial, 5 note. Receivers of the
     * broadcast read these same values.
     */
    public static void broadcastPersonRefresh() {
        broadcastDataRefresh(0);
    }

    public static void broadcastGroupRefresh() {
        broadcastDataRefresh(1);
    }

    public static void broadcastOrderRefresh() {
        broadcastDataRefresh(2);
    }

    public static void broadcastBirthdayRefresh() {
        broadcastDataRefresh(3);
    }

    public static void broadcastMemorialRefresh() {
        broadcastDataRefresh(4);
    }

    public static void broadcastNoteRefresh() {
        broadcastDataRefresh(5);
    }

    /**
     * Fills the two labels under the picker from the current mode. Gregorian with year shows the
     * date and, when lunar is enabled, the lunar year text; without year only month and day. Lunar
     * with year shows the lunar text and the Gregorian date; without year the lunar month and day.
     * Year-only shows the year.
     */
    private static void updateBirthdayDateText(TextView tvDate, TextView text, CommonDatePicker datePicker,
                                               CheckBox check_year_enable, RadioGroup radioGroupType) {
        String convert = "";
        String curType = "";
        boolean isLunarEnabled = LunarCalendar.isLunarEnabled();
        if (radioGroupType.getCheckedRadioButtonId() == R.id.radioGregorian) {
            if (check_year_enable.isChecked()) {
                Calendar cal = Calendar.getInstance();
                cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay());
                curType = DateFormatUtils.formatYmd(cal.getTimeInMillis());
                if (isLunarEnabled) {
                    convert = DateFormatUtils.getLunarYearText(cal.getTimeInMillis());
                }
            } else {
                Calendar cal = Calendar.getInstance();
                cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay());
                curType = DateFormatUtils.formatMd(cal.getTimeInMillis());
            }
        } else if (radioGroupType.getCheckedRadioButtonId() == R.id.radioLunar) {
            if (check_year_enable.isChecked()) {
                LunarCalendar lCal;
                try {
                    lCal = new LunarCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDay(),
                            datePicker.getMonthLeap());
                } catch (LunarDateException e) {
                    // An invalid lunar date leaves both labels as they were instead of clearing
                    // them.
                    return;
                }
                curType = lCal.toDisplayText();
                convert = DateFormatUtils.formatYmd(lCal.toCalendar().getTimeInMillis());
            } else {
                curType = DateFormatUtils.formatLunarMonth(datePicker.getMonth(), datePicker.getDay(), datePicker.getMonthLeap());
            }
        } else if (radioGroupType.getCheckedRadioButtonId() == R.id.radioOnlyYear) {
            curType = String.valueOf(datePicker.getYear());
            // With lunar support the year's zodiac text fills the second label.
            if (isLunarEnabled) {
                convert = LunarCalendar.getZodiacYear(datePicker.getYear()); // 生肖算作转换了
            }
        } else {
            // With no radio checked both labels are left as they were.
            return;
        }
        tvDate.setText(curType);
        text.setText(convert);
    }

    /**
     * Shows the reminder boxes that fit the mode. With lunar support and a year, both the
     * Gregorian and lunar boxes appear; without a year only the box for the chosen calendar;
     * without lunar support only check_remind_no_lunar. Year-only hides the reminder section, and
     * the gift section appears only while a visible box is ticked.
     */
    private static void updateBirthdayRemindVisibility(View layout_remind, View layout_gift, CheckBox check_remind_gongli,
                                                       CheckBox check_remind_nongli, CheckBox check_remind_no_lunar,
                                                       CheckBox check_year_enable, RadioGroup radioGroupType) {
        boolean isLunarEnabled = LunarCalendar.isLunarEnabled();
        // 先设置提醒选项
        if (radioGroupType.getCheckedRadioButtonId() == R.id.radioGregorian) { // 公历
            layout_remind.setVisibility(View.VISIBLE);
            if (!check_year_enable.isChecked()) { // 不记录年
                if (isLunarEnabled) {
                    check_remind_gongli.setVisibility(View.VISIBLE);
                    check_remind_nongli.setVisibility(View.GONE);
                    check_remind_no_lunar.setVisibility(View.GONE);
                } else {
                    check_remind_gongli.setVisibility(View.GONE);
                    check_remind_nongli.setVisibility(View.GONE);
                    check_remind_no_lunar.setVisibility(View.VISIBLE);
                }
            } else {
                if (!isLunarEnabled) {
                    check_remind_gongli.setVisibility(View.GONE);
                    check_remind_nongli.setVisibility(View.GONE);
                    check_remind_no_lunar.setVisibility(View.VISIBLE);
                } else {
                    check_remind_gongli.setVisibility(View.VISIBLE);
                    check_remind_nongli.setVisibility(View.VISIBLE);
                    check_remind_no_lunar.setVisibility(View.GONE);
                }
            }
        } else if (radioGroupType.getCheckedRadioButtonId() == R.id.radioLunar) { // 农历
            layout_remind.setVisibility(View.VISIBLE);
            if (!check_year_enable.isChecked()) {
                if (isLunarEnabled) {
                    check_remind_gongli.setVisibility(View.GONE);
                    check_remind_nongli.setVisibility(View.VISIBLE);
                    check_remind_no_lunar.setVisibility(View.GONE);
                } else {
                    check_remind_gongli.setVisibility(View.GONE);
                    check_remind_nongli.setVisibility(View.GONE);
                    check_remind_no_lunar.setVisibility(View.VISIBLE);
                }
            } else {
                layout_remind.setVisibility(View.VISIBLE);
                if (!isLunarEnabled) {
                    check_remind_gongli.setVisibility(View.GONE);
                    check_remind_nongli.setVisibility(View.GONE);
                    check_remind_no_lunar.setVisibility(View.VISIBLE);
                } else {
                    check_remind_gongli.setVisibility(View.VISIBLE);
                    check_remind_nongli.setVisibility(View.VISIBLE);
                    check_remind_no_lunar.setVisibility(View.GONE);
                }
            }
        } else if (radioGroupType.getCheckedRadioButtonId() == R.id.radioOnlyYear) {
            // Year-only hides the whole reminder section but leaves the three box visibilities as
            // they were; the gift test below checks the section first.
            layout_remind.setVisibility(View.GONE);
        }
        // 再依据提醒选项决定是否显示礼物选项
        if (layout_remind.getVisibility() == View.VISIBLE &&
                ((check_remind_gongli.getVisibility() == View.VISIBLE && check_remind_gongli.isChecked()) ||
                (check_remind_nongli.getVisibility() == View.VISIBLE && check_remind_nongli.isChecked()) ||
                (check_remind_no_lunar.getVisibility() == View.VISIBLE && check_remind_no_lunar.isChecked()))) {
            layout_gift.setVisibility(View.VISIBLE);
        } else {
            layout_gift.setVisibility(View.GONE);
        }
    }

    /**
     * Multi-select of industries using two arrays that line up by index, arr_industry and
     * arr_industry_code. Entry 0 is left out of the list. Incoming codes are turned into names for
     * preselection, and on confirm the ticked names are turned back into codes in array order;
     * ticking the names at indices 2 and 5 returns those two codes.
     */
    public static void showIndustryPickerDialog(Context context, String[] selectedCodes, BundleCallback callback) {
        final BaseDialog dialog = new BaseDialog(context,
                R.layout.common_window_head_left, 0,
                R.layout.common_window_foot_two_button);
        dialog.setTitle(R.string.trade);
        final String[] industries = context.getResources().getStringArray(R.array.arr_industry);
        final String[] industryCodes = context.getResources().getStringArray(R.array.arr_industry_code);
        List<String> dataList = Arrays.asList(industries).subList(1, industries.length);
        final ArrayList<String> selectedNames = new ArrayList<>();
        if (selectedCodes != null && selectedCodes.length > 0) {
            List<String> codeList = Arrays.asList(selectedCodes);
            // Each code is looked up among the selected codes, so unknown codes are ignored and
            // duplicates add nothing extra.
            for (int i = 0; i < industryCodes.length; i++) {
                if (codeList.contains(industryCodes[i])) {
                    selectedNames.add(industries[i]);
                }
            }
        }
        StringMultiSelectAdapter listAdapter = new StringMultiSelectAdapter(context);
        listAdapter.setItems(dataList);
        if (selectedNames != null && selectedNames.size() > 0) {
            listAdapter.setSelectedItems(selectedNames);
        }
        ListView listView = dialog.showList(listAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A tap toggles the row's checkbox through the ViewHolder stored as the view's tag.
            final StringMultiSelectAdapter.ViewHolder tag = (StringMultiSelectAdapter.ViewHolder) view.getTag();
            tag.checkBox.toggle();
        });
        dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                if (callback != null) {
                    List<String> codes = new ArrayList<String>();
                    ArrayList<String> selectedIndustries = listAdapter.getSelectedItems();
                    if (selectedIndustries != null && selectedIndustries.size() > 0) {
                        for (int i = 0; i < industries.length; i++) {
                            if (selectedIndustries.contains(industries[i])) {
                                codes.add(industryCodes[i]);
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    // An empty selection still calls back, with an empty array under "extra.data".
                    bundle.putStringArray("extra.data", codes.toArray(new String[0]));
                    callback.onResult(bundle);
                }
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Result hook shared by every dialog here. The bundle is null for the delete confirmations and
     * several editors, and its keys depend on the dialog.
     */
    public interface BundleCallback {
        void onResult(Bundle bundle);
    }

    /**
     * Relaunches MainTabActivity with NEW_TASK and CLEAR_TASK (CLEAR_TOP below API 11). The tab index goes in
     * "extra.from".
     */
    public static void openMainTab(Context context, int which) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.setFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra.from", which);
        // FLAG_ACTIVITY_NEW_TASK on newer API levels lets a non-activity context start the
        // activity.
        context.startActivity(intent);
    }
}
