/*
 * Builds a dialog that edits a PersonSearchCondition one field at a time. Each button opens a
 * picker or a text-input dialog through one of two DialogHelper classes. That dialog's callback
 * writes the chosen value into the shared condition and shows its text on the button. setCondition
 * installs the working condition and refreshes every button through updateViews. It has to run
 * before any button or the confirm button is used, because every handler dereferences condition.
 * Pressing confirm hands that condition to the OnConditionConfirmListener registered through
 * setConfirmListener.
 */
package com.dorreno.ipm.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonSearchCondition;
import com.dorreno.ipm.model.SimpleType;
import com.dorreno.ipm.reminder.DialogHelper;

import f.d.a.util.LocaleInfo;
import app.util.NationSource;
import app.util.lunar.DateFormatUtils;

import java.util.ArrayList;

public class PersonSearchConditionDialog extends BaseDialog {
    /**
     * Working condition edited by every picker callback and read by updateViews and the confirm
     * handler; it stays null until setCondition runs.
     */
    PersonSearchCondition condition;
    private Activity activity;
    private TextView levelAView, levelBView,
            relateView, sexView, eduView,
            tradeView, nationView, religeView, knownTimeAView, knownTimeBView;
    TextView contactPeriodAView, contactPeriodBView;
    /**
     * Choices for both level buttons, built once in the constructor and shared by the two pickers.
     */
    private ArrayList<SimpleType> levelTypes;
    private ArrayList<SimpleType> nationTypes;
    private ArrayList<SimpleType> religeTypes;
    /**
     * Receives the edited condition on confirm; it is assigned only through
     * setConfirmListener(OnConditionConfirmListener).
     */
    private OnConditionConfirmListener confirmListener;

    public PersonSearchConditionDialog(final Activity activity) {
        super(activity, R.layout.window_person_search_condition);
        this.activity = activity;
        setTitle(R.string.search_condition);
        View view = getRootView();
        // Six entries go to SimpleType.getSimpleType: an empty string first, then "1" through "5",
        // in that order.
        levelTypes = SimpleType.getSimpleType(new ArrayList<String>() {
            {
                add("");
                add("1");
                add("2");
                add("3");
                add("4");
                add("5");
            }
        });
        levelAView = (TextView) view.findViewById(R.id.btn_level_a);
        levelAView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogHelper.showSimpleTypeDialog(activity,
                        R.string.level, levelTypes, R.string.no_limit,
                        new DialogHelper.BundleCallback() {

                            @Override
                            public void onResult(Bundle bundle) {
                                // The picker returns its selection under the key
                                // extra.simple_type; the id becomes the stored level and the text
                                // becomes the button label.
                                SimpleType simpleType = (SimpleType) bundle
                                        .getSerializable("extra.simple_type");
                                levelAView.setText(simpleType.getText());
                                condition.personLevelA = simpleType.getId();
                            }
                        });
            }
        });
        // Same flow as the A button, but it writes personLevelB, so the two level fields are set
        // independently.
        levelBView = (TextView) view.findViewById(R.id.btn_level_b);
        levelBView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogHelper.showSimpleTypeDialog(activity,
                        R.string.level, levelTypes, R.string.no_limit,
                        new DialogHelper.BundleCallback() {

                            @Override
                            public void onResult(Bundle bundle) {
                                SimpleType simpleType = (SimpleType) bundle
                                        .getSerializable("extra.simple_type");
                                levelBView.setText(simpleType.getText());
                                condition.personLevelB = simpleType.getId();
                            }
                        });
            }
        });
        contactPeriodAView = (TextView) view
                .findViewById(R.id.btn_contact_period_a);
        contactPeriodAView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The input is seeded with the current period as text, so an unset period appears
                // as "0".
                app.intent.DialogHelper.buildTextInputFromRes(
                        activity,
                        R.string.contact_period, 0, 3,
                        String.valueOf(condition.contactPeriodA), true,
                        new app.intent.DialogHelper.OnTextConfirmListener() {

                            @Override
                            public boolean onConfirm(String str) {
                                // Parses and clamps the entry to 0..999: "abc" or an empty string
                                // fails to parse and becomes 0, "1200" becomes 999, and "-5"
                                // becomes 0.
                                int a = 0;
                                try {
                                    a = Integer.valueOf(str);
                                } catch (NumberFormatException e) {
                                    if (LocaleInfo.debugLog)
                                        e.printStackTrace();
                                    a = 0;
                                }
                                if (a > 999)
                                    a = 999;
                                if (a < 0)
                                    a = 0;
                                condition.contactPeriodA = a;
                                // A period of 0 leaves the button blank, as updateViews does; any
                                // other value, such as 30, is shown through the unit_day_str
                                // format.
                                contactPeriodAView.setText(condition.contactPeriodA > 0 ? activity
                                        .getString(R.string.unit_day_str,
                                                String.valueOf(condition.contactPeriodA))
                                        : "");
                                return true;
                            }
                        }, null);
            }
        });
        contactPeriodBView = (TextView) view
                .findViewById(R.id.btn_contact_period_b);
        // Same parse-and-clamp flow as the A period, but the result is stored in contactPeriodB
        // and shown on its own button.
        contactPeriodBView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                app.intent.DialogHelper.buildTextInputFromRes(
                        activity,
                        R.string.contact_period, 0, 3,
                        String.valueOf(condition.contactPeriodB), true,
                        new app.intent.DialogHelper.OnTextConfirmListener() {

                            @Override
                            public boolean onConfirm(String str) {
                                int a = 0;
                                try {
                                    a = Integer.valueOf(str);
                                } catch (NumberFormatException e) {
                                    if (LocaleInfo.debugLog)
                                        e.printStackTrace();
                                    a = 0;
                                }
                                if (a > 999)
                                    a = 999;
                                if (a < 0)
                                    a = 0;
                                condition.contactPeriodB = a;
                                contactPeriodBView.setText(condition.contactPeriodB > 0 ? activity
                                        .getString(R.string.unit_day_str,
                                                String.valueOf(condition.contactPeriodB))
                                        : "");
                                return true;
                            }
                        }, null);
            }
        });
        relateView = (TextView) view.findViewById(R.id.btn_relate);
        relateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Relation picker over arr_relate_names with an "all" option; the chosen id goes
                // straight into condition.relate, and updateViews turns it back into text with
                // Person.getRelateText.
                DialogHelper.showArrayTypeDialogWithOptions(activity,
                        R.string.relation_type, R.array.arr_relate_names, 0,
                        true, R.string.all, new DialogHelper.BundleCallback() {

                            @Override
                            public void onResult(Bundle bundle) {
                                SimpleType simpleType = (SimpleType) bundle
                                        .getSerializable("extra.simple_type");
                                relateView.setText(simpleType.getText());
                                condition.relate = simpleType.getId();
                            }
                        });
            }
        });
        sexView = (TextView) view.findViewById(R.id.btn_sex);
        sexView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sex id is stored as picked and turned back into text by Person.getSexText in
                // updateViews.
                DialogHelper.showArrayTypeDialogWithDefault(activity, R.string.sex,
                        R.array.arr_sex, 0, R.string.all,
                        new DialogHelper.BundleCallback() {

                            @Override
                            public void onResult(Bundle bundle) {
                                SimpleType simpleType = (SimpleType) bundle
                                        .getSerializable("extra.simple_type");
                                sexView.setText(simpleType.getText());
                                condition.sex = simpleType.getId();
                            }
                        });
            }
        });
        tradeView = (TextView) view.findViewById(R.id.btn_trade);
        tradeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogHelper.showArrayTypeDialogWithDefault(activity, R.string.trade,
                        R.array.arr_industry, 0, R.string.all,
                        new DialogHelper.BundleCallback() {

                            @Override
                            public void onResult(Bundle bundle) {
                                SimpleType simpleType = (SimpleType) bundle
                                        .getSerializable("extra.simple_type");
                                tradeView.setText(simpleType.getText());
                                // Industry is stored as a code rather than an id: the picked id
                                // indexes arr_industry_code, so that array must line up entry for
                                // entry with arr_industry. For example, id 3 stores
                                // arr_industry_code[3], and Person.getIndustryText maps the code
                                // back.
                                condition.industry = getContext().getResources()
                                        .getStringArray(
                                                R.array.arr_industry_code)[simpleType
                                        .getId()];
                            }
                        });
            }
        });
        eduView = (TextView) view.findViewById(R.id.btn_education);
        eduView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The education id is stored as picked, and Person.getEduText turns it back into
                // text.
                DialogHelper.showArrayTypeDialogWithOptions(activity,
                        R.string.education, R.array.arr_education, 0, true,
                        R.string.all, new DialogHelper.BundleCallback() {

                            @Override
                            public void onResult(Bundle bundle) {
                                SimpleType simpleType = (SimpleType) bundle
                                        .getSerializable("extra.simple_type");
                                eduView.setText(simpleType.getText());
                                condition.edu = simpleType.getId();
                            }
                        });
            }
        });
        // 如果在国内，显示默认的
        nationTypes = LocaleInfo.isChina() ? SimpleType
                .getSimpleType(R.array.arr_nation) : SimpleType
                .getSimpleType(new NationSource(activity).getNationList(), 100);
        // This one SimpleType with id -1 is put at the head of the nation list and later at the
        // head of the religion list. The nation list comes from arr_nation inside China and from
        // NationSource elsewhere. Because both lists share the instance, a change to it affects
        // both pickers.
        SimpleType groupType = new SimpleType();
        groupType.setId(-1);
        nationTypes.add(0, groupType);
        nationView = (TextView) view.findViewById(R.id.btn_nation);
        nationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DialogHelper.showSimpleTypeDialog(activity, R.string.nation,
                        nationTypes, R.string.all, new DialogHelper.BundleCallback() {

                            @Override
                            public void onResult(Bundle bundle) {
                                SimpleType simpleType = (SimpleType) bundle
                                        .getSerializable("extra.simple_type");
                                nationView.setText(simpleType.getText());
                                // Stores the picked id, which is -1 when the leading entry is
                                // chosen.
                                condition.nation = simpleType.getId();
                            }
                        });
            }
        });
        // Religion choices come from arr_relige, with the shared id -1 entry inserted at index 0.
        religeTypes = SimpleType.getSimpleType(R.array.arr_relige, 0, true);
        religeTypes.add(0, groupType);
        religeView = (TextView) view.findViewById(R.id.btn_relige);

        religeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showSimpleTypeDialog(activity, R.string.relige,
                        religeTypes, R.string.all, new DialogHelper.BundleCallback() {

                            @Override
                            public void onResult(Bundle bundle) {
                                SimpleType simpleType = (SimpleType) bundle
                                        .getSerializable("extra.simple_type");
                                religeView.setText(simpleType.getText());
                                condition.relige = simpleType.getId();
                            }
                        });
            }
        });
        knownTimeAView = (TextView) view.findViewById(R.id.btn_known_time_a);
        knownTimeAView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a date picker seeded with the current knownTimeA.
                DialogHelper.showDateDialogById(activity,
                        condition.knownTimeA, R.string.when_known,
                        new DialogHelper.BundleCallback() {
                            @Override
                            public void onResult(Bundle bundle) {
                                // updateViews treats 0 as unset and leaves the button blank, so a
                                // returned 0 is stored as 1 to keep a picked value distinct from
                                // no selection.
                                long a = bundle
                                        .getLong("extra.content");
                                if (a == 0)
                                    a = 1;
                                knownTimeAView
                                        .setText(DateFormatUtils.formatRelativeDay(a));
                                condition.knownTimeA = a;
                            }
                        });
            }
        });
        knownTimeBView = (TextView) view.findViewById(R.id.btn_known_time_b);

        knownTimeBView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow as knownTimeA, but it writes knownTimeB.
                DialogHelper.showDateDialogById(activity,
                        condition.knownTimeB, R.string.when_known,
                        new DialogHelper.BundleCallback() {
                            @Override
                            public void onResult(Bundle bundle) {
                                long a = bundle
                                        .getLong("extra.content");
                                if (a == 0)
                                    a = 1;
                                knownTimeBView
                                        .setText(DateFormatUtils.formatRelativeDay(a));
                                condition.knownTimeB = a;
                            }
                        });
            }
        });

        // Resolves to BaseDialog's overload taking a ButtonClickListener, not to the
        // setConfirmListener(OnConditionConfirmListener) below. It forwards the current condition
        // to confirmListener, which must already be set.
        setConfirmListener(new ButtonClickListener() {

            @Override
            public boolean onClick(View view) {
                confirmListener.onConfirm(condition);
                return true;
            }
        });
    }

    /**
     * Copies every condition field onto its button. Levels, periods and known times of 0 show as
     * blank. Relation, sex, industry, education, nation and religion are turned into text by
     * Person's lookup methods.
     */
    private void updateViews() {
        levelAView.setText(condition.personLevelA > 0 ? String
                .valueOf(condition.personLevelA) : "");
        levelBView.setText(condition.personLevelB > 0 ? String
                .valueOf(condition.personLevelB) : "");
        contactPeriodAView
                .setText(condition.contactPeriodA > 0 ? activity.getString(
                        R.string.unit_day_str,
                        String.valueOf(condition.contactPeriodA)) : "");
        contactPeriodBView
                .setText(condition.contactPeriodB > 0 ? activity.getString(
                        R.string.unit_day_str,
                        String.valueOf(condition.contactPeriodB)) : "");
        relateView.setText(Person.getRelateText(condition.relate));
        sexView.setText(Person.getSexText(condition.sex));
        tradeView.setText(Person.getIndustryText(condition.industry));
        eduView.setText(Person.getEduText(condition.edu));
        nationView.setText(Person.getNationText(condition.nation));
        religeView.setText(Person.getReligeText(condition.relige));
        knownTimeAView
                .setText(condition.knownTimeA != 0 ? DateFormatUtils
                        .formatRelativeDay(condition.knownTimeA) : "");
        knownTimeBView
                .setText(condition.knownTimeB != 0 ? DateFormatUtils
                        .formatRelativeDay(condition.knownTimeB) : "");
    }

    /**
     * Null gives a new PersonSearchCondition; otherwise edits go to the result of clone() instead
     * of the caller's argument. updateViews then refreshes all buttons, so this must be called
     * before the dialog is used.
     */
    public void setCondition(PersonSearchCondition condition) {
        this.condition = condition == null ? new PersonSearchCondition()
                : condition.clone();
        updateViews();
    }

    /**
     * Public overload for the caller's listener; the confirm handler calls it without a null
     * check.
     */
    public void setConfirmListener(OnConditionConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Callback that receives the dialog's working condition when the user confirms.
     */
    public interface OnConditionConfirmListener {
        public void onConfirm(PersonSearchCondition condition);
    }
}
