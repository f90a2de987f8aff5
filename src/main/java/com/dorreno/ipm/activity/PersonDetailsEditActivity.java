/*
 * Edits the detail fields of one contact held in personView. start() passes the contact under
 * "extra.person", onCreate reads it back and binds the views in initViews, and onDataRefresh
 * copies its values into the views and parses its stored education and work strings into
 * eduExpList and workExpList. Each picker opened from onClick writes its choice straight into
 * personView and calls markDirty, while the free-text fields reach personView only in
 * validateInput, which also formats both lists back. The two experience dialogs edit list entries
 * in place or append new ones, and performSave hands personView to dataStore.updatePerson.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.WebViewActivity;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.EditableFormActivity;
import com.dorreno.ipm.adapter.ExpEditAdapter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.model.EduExp;
import com.dorreno.ipm.model.Exp;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.SimpleType;
import com.dorreno.ipm.model.WorkExp;
import com.dorreno.ipm.reminder.DialogHelper;

import f.d.a.util.LocaleInfo;
import app.util.NationSource;
import app.util.lunar.DateFormatUtils;
import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.intent.ListViewHeightHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//=================================================================================================
// 属性编辑类
//=================================================================================================
// 0.标题栏
// 1.tip
// 2.基本属性
// 3.学校经历
// 4.工作经历
//=================================================================================================
public class PersonDetailsEditActivity extends EditableFormActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    // 当前联系人
    protected PersonView personView;

    //-------------------------------------
    // 基本信息
    //-------------------------------------
    private TextView nativePlaceText;
    private TextView livePlaceText;
    private TextView eduText;
    private EditText communityEdit;
    private EditText characterEdit;
    private EditText hobbiesEdit;
    private EditText experienceEdit;
    private EditText achievementEdit;
    private EditText familyEdit;
    private EditText howKnowEdit;
    private EditText remarksEdit;
    private EditText industryDesEdit; // 行业描述
    //-------------------------------------
    private TextView tradeText;
    private RadioGroup sexRadioGroup;
    private TextView whenKnowText;
    private TextView nationText;
    private TextView religeText;
    private ListView eduExpListView;
    private ListView workExpListView;
    //-------------------------------------
    private ExpEditAdapter eduExpAdapter;
    private ExpEditAdapter workExpAdapter;
    /**
     * Entries shown in the education section: set by onDataRefresh, edited in place by
     * showEduExpDialog, and created by its confirm handler if still null.
     */
    private List<EduExp> eduExpList;
    /**
     * Same role for the work section; its delete listener removes entries by row position.
     */
    private List<WorkExp> workExpList;
    //-------------------------------------
    private View warningView;

    /**
     * Re-binds the adapter to eduExpList and resizes the ListView. It is called after parsing in
     * onDataRefresh, after every confirmed add or edit, and after every delete, so the rows match
     * the list after each change.
     */
    private void refreshEduExpList() {
        eduExpAdapter.setItems(eduExpList);

        // 设置 eduExpListView 高度为列表内容高度
        ListViewHeightHelper.setListViewHeightToContent(eduExpListView);

        // Invalidates the enclosing section so it redraws at the new list height.
        findViewById(R.id.layout_eduExp).invalidate();
    }

    private void refreshWorkExpList() {
        workExpAdapter.setItems(workExpList);

        ListViewHeightHelper.setListViewHeightToContent(workExpListView);

        findViewById(R.id.layout_workExp).invalidate();
    }

    /**
     * Builds the launch intent with personView under "extra.person", the key onCreate reads;
     * without that extra the activity finishes at once.
     */
    public static void start(Context context, PersonView personView) {
        Intent intent = new Intent();
        intent.setClass(context, PersonDetailsEditActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra.person", personView);
        intent.putExtras(bundle);

        IntentHelper.startIntentSafely(context, intent);
    }

    //=================================================================================================
    // show education details dialog
    //=================================================================================================
    protected void showEduExpDialog(EduExp ee) {
        // A null ee means adding, so a fresh EduExp is filled in and appended on confirm.
        // Otherwise ee itself is edited in place and is not added to the list again.
        final EduExp target;
        final boolean isAdd;
        if (ee == null) {
            isAdd = true;
            target = new EduExp();
        } else {
            isAdd = false;
            target = ee;
        }

        //-------------------------------------
        // 创建窗口
        //-------------------------------------
        BaseDialog dialog = new BaseDialog(this, R.layout.window_eduexp);
        dialog.setTitle(R.string.edu_exp);
        View v = dialog.getRootView();

        //-------------------------------------
        // 按钮
        //-------------------------------------
        /** 起始日期 */
        final TextView startText = (TextView) v.findViewById(R.id.btn_start);
        /** 截止时间 */
        final TextView endText = (TextView) v.findViewById(R.id.btn_end);
        /** 至今 */
        CheckBox nowCheck = (CheckBox) v.findViewById(R.id.check_now);
        /** 学历 */
        final TextView eduTypeText = (TextView) v.findViewById(R.id.btn_edu);
        /** 学校 */
        final EditText institutionEdit = (EditText) v.findViewById(R.id.edit_institution);
        /** 专业 */
        final EditText specialtyEdit = (EditText) v.findViewById(R.id.edit_specialty);
        /** 描述 */
        final EditText describeEdit = (EditText) v.findViewById(R.id.edit_describe);

        // 设置键盘行为
        EditTextHelper.attachEnterKey(institutionEdit, specialtyEdit, null);
        // Links the text fields in input order (institution, then specialty, then description) and
        // ties the description field to the dialog's positive button.
        EditTextHelper.attachEnterKey(specialtyEdit, describeEdit, null);
        EditTextHelper.bindClickOnEnter(describeEdit, dialog.getPositiveButton());

        // 添加输入检测
        ArrayList<EditText> inputViews = new ArrayList<EditText>() {
            {
                // The views here and the codes in inputTypes are matched by index, so both lists
                // must keep the same order and length.
                add(institutionEdit);
                add(specialtyEdit);
                add(describeEdit);
            }
        };
        // Same 0/1 codes as the list in initViews, where 1 goes to the fields made multiline and 0
        // to the single-line community field.
        ArrayList<Integer> inputTypes = new ArrayList<Integer>() {
            {
                add(0); // institutionEdit
                add(0); // specialtyEdit
                add(1); // describeEdit
            }
        };

        attachInputDialog(dialog, inputViews, inputTypes);

        // Each date listener holds target and its own label. Its callback writes the picked date
        // into target as soon as it is chosen, not when this dialog is confirmed.
        startText.setOnClickListener(new EduStartDateClick(this, target, startText));

        endText.setOnClickListener(new EduEndDateClick(this, target, endText));

        // 设置至今的选择监听
        final EduExp eduExp = target;
        // Checking the box stores Long.MAX_VALUE as the end, which the prefill below reads back as
        // ongoing. Unchecking stores Long.MIN_VALUE, so an end date picked before checking is not
        // restored. The listener is attached before the prefill, so setChecked(true) there runs it
        // once more and sets end to Long.MAX_VALUE again.
        nowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    endText.setVisibility(View.GONE);
                    endText.setText("");
                    eduExp.end = Long.MAX_VALUE;
                } else {
                    endText.setVisibility(View.VISIBLE);
                    eduExp.end = Long.MIN_VALUE;
                }
            }
        });

        // 学历
        eduTypeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the education level list. The chosen SimpleType's id goes into target.edu,
                // which the confirm handler later compares with the person's level.
                DialogHelper.showArrayTypeDialogWithOptions(PersonDetailsEditActivity.this, R.string.education,
                        R.array.arr_education, 1, true, 0, new DialogHelper.BundleCallback() {

                    @Override
                    public void onResult(Bundle result) {
                        SimpleType st = (SimpleType) result.getSerializable("extra.simple_type");
                        eduTypeText.setText(st.getText());
                        target.edu = st.getId();
                    }
                });
            }
        });

        // 编辑现有的详情
        if (!isAdd) {
            // Prefill happens only when editing; an unset start (Long.MIN_VALUE) leaves the label
            // blank.
            if (target.start != Long.MIN_VALUE) {

                startText.setText(DateFormatUtils.formatYmd(target.start));
            }
            // End has three states: Long.MIN_VALUE shows an empty visible label, Long.MAX_VALUE
            // hides the label and ticks the box, and any other value is formatted as a date.
            if (target.end == Long.MIN_VALUE) {
                endText.setVisibility(View.VISIBLE);
                nowCheck.setChecked(false);
            } else if (target.end == Long.MAX_VALUE) {
                endText.setVisibility(View.GONE);
                nowCheck.setChecked(true);
            } else {
                endText.setVisibility(View.VISIBLE);
                endText.setText(DateFormatUtils.formatYmd(target.end));
                nowCheck.setChecked(false);
            }
            // A level of 0 or below leaves the label blank.
            if (target.edu > 0) {
                eduTypeText.setText(Person.getEduText(target.edu));
            }

            institutionEdit.setText(target.school);
            specialtyEdit.setText(target.specialty);
            describeEdit.setText(target.des);
        }

        //-------------------------------------
        // 添加按钮
        //--------------------------------------
        int btnToast = isAdd ? R.string.add : R.string.save;
        // On confirm the texts are copied into target first, so the emptiness check and the stored
        // entry both use what is on screen. The handler returns false when nothing was entered and
        // true after the list is updated.
        dialog.setConfirmButton(btnToast, new BaseDialog.ButtonClickListener() {

            @Override
            public boolean onClick(View v) {
                target.school = institutionEdit.getText().toString();
                target.specialty = specialtyEdit.getText().toString();
                target.des = describeEdit.getText().toString();
                // 无意义的经历不添加
                if (target.edu <= 0 && TextUtils.isEmpty(target.school)
                        && TextUtils.isEmpty(target.specialty) && TextUtils.isEmpty(target.des)) {
                    // Reached only when no level is chosen and all three texts are empty. Dates
                    // and the now box do not count, so an entry with only dates is refused.
                    ToastHelper.showShortToastRes(R.string.toast_input_none);
                    return false;
                }

                // 添加记录
                if (isAdd) {
                    // The list is created here if still null, so an add works even before any list
                    // exists.
                    if (eduExpList == null) {
                        eduExpList = new ArrayList<>();
                    }
                    // The new entry is appended and the whole list is then sorted by EduExp's
                    // natural order, so its row lands in sorted place. Edits of existing entries
                    // skip both steps.
                    eduExpList.add(target);
                    // 对列表进行排序
                    Collections.sort(eduExpList);
                }

                // 设置教育背景
                if (target.edu < 11 && target.edu > personView.getEdu()) {
                    // Only raises the person's level, and only for ids below 11. With the person
                    // at 3, an entry of 5 sets 5, an entry of 2 leaves 3, and an entry of 11 or
                    // more is ignored.
                    personView.setEdu(target.edu);
                    eduText.setText(Person.getEduText(personView.getEdu()));
                }
                // Marks the form changed before re-binding the list, for adds and edits alike.
                markDirty();
                refreshEduExpList();

                return true;
            }
        });

        //-------------------------------------
        // 显示窗口
        //--------------------------------------
        dialog.show();
    }

    //=================================================================================================
    // show professional_work details dialog
    //=================================================================================================
    protected void showWorkExpDialog(WorkExp we) {
        // Same flow as showEduExpDialog but for WorkExp: a null we adds a new entry, otherwise we
        // is edited in place and not re-added. There is no level picker, and nothing on personView
        // changes here apart from the list.
        final WorkExp target;
        final boolean isAdd;
        if (we == null) {
            isAdd = true;
            target = new WorkExp();
        } else {
            isAdd = false;
            target = we;
        }

        //-------------------------------------
        // 创建窗口
        //-------------------------------------
        BaseDialog dialog = new BaseDialog(this, R.layout.window_workexp);
        dialog.setTitle(R.string.work_exp);
        View v = dialog.getRootView();

        //-------------------------------------
        // 按钮
        //-------------------------------------
        /** 起始日期 */
        final TextView startText = (TextView) v.findViewById(R.id.btn_start);
        /** 截止时间 */
        final TextView endText = (TextView) v.findViewById(R.id.btn_end);
        /** 至今 */
        CheckBox nowCheck = (CheckBox) v.findViewById(R.id.check_now);
        /** 职位 */
        final EditText positionEdit = (EditText) v.findViewById(R.id.edit_position);
        /** 公司 */
        final EditText companyEdit = (EditText) v.findViewById(R.id.edit_company);
        /** 部门 */
        final EditText departmentEdit = (EditText) v.findViewById(R.id.edit_department);
        /** 描述 */
        final EditText describeEdit = (EditText) v.findViewById(R.id.edit_describe);

        // 设置键盘行为
        EditTextHelper.attachEnterKey(positionEdit, companyEdit, null);
        // Enter links position, company, department and description in that order, and the
        // description field is tied to the positive button.
        EditTextHelper.attachEnterKey(companyEdit, departmentEdit, null);
        EditTextHelper.attachEnterKey(departmentEdit, describeEdit, null);
        EditTextHelper.bindClickOnEnter(describeEdit, dialog.getPositiveButton());

        // 添加输入检测
        ArrayList<EditText> inputViews = new ArrayList<EditText>() {
            {
                // Kept index-aligned with inputTypes below.
                add(positionEdit);
                add(companyEdit);
                add(departmentEdit);
                add(describeEdit);
            }
        };
        ArrayList<Integer> inputTypes = new ArrayList<Integer>() {
            {
                add(0); // positionEdit
                add(0); // companyEdit
                add(0); // departmentEdit
                add(1); // describeEdit
            }
        };
        attachInputDialog(dialog, inputViews, inputTypes);

        // Dates go into target as soon as they are picked, through WorkStartDateClick and
        // WorkEndDateClick and their callbacks.
        startText.setOnClickListener(new WorkStartDateClick(this, target, startText));

        endText.setOnClickListener(new WorkEndDateClick(this, target, endText));

        // 设置至今的选择监听
        nowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the same end-date markers as the education dialog: Long.MAX_VALUE when
                // checked and Long.MIN_VALUE when unchecked. The prefill's setChecked(true) runs
                // this again with the same result.
                if (isChecked) {
                    endText.setVisibility(View.GONE);
                    endText.setText("");
                    target.end = Long.MAX_VALUE;
                } else {
                    endText.setVisibility(View.VISIBLE);
                    target.end = Long.MIN_VALUE;
                }
            }
        });

        // 编辑现有的详情
        if (!isAdd) {
            if (target.start != Long.MIN_VALUE) {
                startText.setText(DateFormatUtils.formatYmd(target.start));
            }
            // Same three end states as the education dialog: unset, ongoing, or a formatted date.
            if (target.end == Long.MIN_VALUE) {
                endText.setVisibility(View.VISIBLE);
                nowCheck.setChecked(false);
            } else if (target.end == Long.MAX_VALUE) {
                endText.setVisibility(View.GONE);
                nowCheck.setChecked(true);
            } else {
                endText.setVisibility(View.VISIBLE);
                endText.setText(DateFormatUtils.formatYmd(target.end));
                nowCheck.setChecked(false);
            }

            positionEdit.setText(target.job);
            companyEdit.setText(target.company);
            departmentEdit.setText(target.department);
            describeEdit.setText(target.des);
        }

        //-------------------------------------
        // 添加按钮
        //--------------------------------------
        int btnToast = isAdd ? R.string.add : R.string.save;
        dialog.setConfirmButton(btnToast, new BaseDialog.ButtonClickListener() {

            @Override
            public boolean onClick(View v) {
                // Texts are copied into target before the check, so the check sees the current
                // input.
                target.job = positionEdit.getText().toString();
                target.company = companyEdit.getText().toString();
                target.department = departmentEdit.getText().toString();
                target.des = describeEdit.getText().toString();
                // 无意义的经历不添加
                if (TextUtils.isEmpty(target.job) && TextUtils.isEmpty(target.company) && TextUtils.isEmpty(target.department)
                        && TextUtils.isEmpty(target.des)) {
                    // Reached when job, company, department and description are all empty; dates
                    // do not count.
                    ToastHelper.showShortToastRes(R.string.toast_input_none);
                    return false;
                }

                // 添加记录
                if (isAdd) {
                    if (workExpList == null) {
                        workExpList = new ArrayList<>();
                    }
                    // New entries are appended and the list is re-sorted by WorkExp's natural
                    // order; edits of existing entries skip this.
                    workExpList.add(target);
                    // 对列表进行排序
                    Collections.sort(workExpList);
                }

                // Unlike the education confirm, nothing on personView changes here, only the list
                // and the dirty state.
                markDirty();
                refreshWorkExpList();

                return true;
            }
        });

        //-------------------------------------
        // 显示窗口
        //--------------------------------------
        dialog.show();
    }

    /**
     * Copies the free-text fields into personView, which their own listeners do not do, and
     * formats both experience lists back into its stored strings. The picker-backed fields are
     * already on personView. It returns true in every case, so this step never blocks a save.
     */
    @Override
    protected boolean validateInput() {
        //-------------------------------------------
        personView.setIndustryDes(industryDesEdit.getText().toString());
        personView.setCommunity(communityEdit.getText().toString());
        personView.setCharacter(characterEdit.getText().toString());
        personView.setHobbies(hobbiesEdit.getText().toString());
        personView.setExperience(experienceEdit.getText().toString());
        personView.setAchievement(achievementEdit.getText().toString());
        personView.setFamily(familyEdit.getText().toString());
        personView.setHowKnow(howKnowEdit.getText().toString());
        personView.setRemarks(remarksEdit.getText().toString());

        //-------------------------------------------
        // 专业工作经历
        //-------------------------------------------
        personView.setWorkExp(Exp.format(workExpList));
        personView.setEduExp(Exp.format(eduExpList));

        return true;
    }

    /**
     * Sends DialogHelper's note-refresh broadcast before the base class carries out the discard.
     */
    @Override
    protected void discardChanges() {
        DialogHelper.broadcastNoteRefresh();
        super.discardChanges();
    }

    /**
     * Writes the whole personView, already filled by validateInput and the picker callbacks,
     * through the inherited dataStore, and reports success unconditionally.
     */
    @Override
    protected boolean performSave() {
        dataStore.updatePerson(personView);

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_details_edit;
    }

    /**
     * Maps radioMale to 1 and radioFemale to 2. Any other id, such as the -1 a RadioGroup reports
     * when cleared, leaves sex unchanged. markDirty runs only on a real change, so when
     * onDataRefresh checks the stored value (sex 1, radioMale), the form is not marked dirty.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == sexRadioGroup) {
            int oldSex = personView.getSex();
            if (checkedId == R.id.radioMale) {
                personView.setSex(1);
            } else if (checkedId == R.id.radioFemale) {
                personView.setSex(2);
            }
            if (personView.getSex() != oldSex) {
                markDirty();
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Each case opens a picker seeded from personView. Its callback stores the choice on
        // personView, updates the matching label and calls markDirty.
        switch (view.getId()) {
            // The industry picker takes the current array and returns a new one under
            // "extra.data"; the label is then built from getIndustry.
            case R.id.btn_trade:
                // 修改职业
                DialogHelper.showIndustryPickerDialog(this, personView.getIndustries(), new DialogHelper.BundleCallback() {

                    @Override
                    public void onResult(Bundle result) {
                        String[] industries = result.getStringArray("extra.data");
                        personView.setIndustries(industries);
                        tradeText.setText(Person.getIndustryText(personView.getIndustry()));
                        markDirty();
                    }
                });
                break;
            case R.id.btn_whenKnow:
                // 修改认识日期
                DialogHelper.showDateDialogById(PersonDetailsEditActivity.this, personView.getWhenKnow(),
                        R.string.when_known, new DialogHelper.BundleCallback() {

                    @Override
                    public void onResult(Bundle result) {
                        // getLong returns 0 when the key is absent, and a 0 is replaced by 1
                        // before it is stored. The label is the date alone when getAgeText is
                        // empty; otherwise it is the date, so_far and the age text joined by
                        // spaces.
                        long whenKnow = result.getLong("extra.content");
                        whenKnow = whenKnow == 0 ? 1 : whenKnow;
                        String ageText = DateFormatUtils.getAgeText(whenKnow);
                        whenKnowText.setText(DateFormatUtils.formatYmd(whenKnow)
                                + (TextUtils.isEmpty(ageText) ? ""
                                : " " + getString(R.string.so_far) + " "
                                + ageText));
                        personView.setWhenKnow(whenKnow);
                        markDirty();
                    }
                });
                break;
            case R.id.btn_nation:
                // 修改民族
                int nationAnswerCount = 100;
                // LocaleInfo.isChina selects the list: the arr_nation resource, or the names from
                // NationSource with a count of 100.
                ArrayList<SimpleType> nationTypes = LocaleInfo.isChina()
                        ? SimpleType.getSimpleType(R.array.arr_nation)
                        : SimpleType.getSimpleType(new NationSource(this).getNationNames(), nationAnswerCount);
                DialogHelper.showSimpleTypeDialogDefault(PersonDetailsEditActivity.this, R.string.nation,
                        nationTypes, new DialogHelper.BundleCallback() {

                    @Override
                    public void onResult(Bundle result) {
                        SimpleType st = (SimpleType) result.getSerializable("extra.simple_type");
                        nationText.setText(st.getText());
                        personView.setNation(st.getId());
                        markDirty();
                    }
                });
                break;
            case R.id.btn_relige:
                // 修改宗教
                DialogHelper.showArrayTypeDialogWithOptions(PersonDetailsEditActivity.this, R.string.relige,
                        R.array.arr_relige, 0, true, 0, new DialogHelper.BundleCallback() {

                    @Override
                    public void onResult(Bundle result) {
                        SimpleType st = (SimpleType) result.getSerializable("extra.simple_type");
                        religeText.setText(st.getText());
                        personView.setRelige(st.getId());
                        markDirty();
                    }
                });
                break;
            case R.id.btn_nativePlace:
                // 修改籍贯
                String origin = personView.getNativePlace();
                // LocaleInfo.isChina selects a city picker or a country picker for both place
                // fields. Native place passes false and live place passes true as the fifth
                // argument, and both callbacks store the "extra.content" string as it comes.
                if (LocaleInfo.isChina()) {
                    DialogHelper.showCityPickerDialog(PersonDetailsEditActivity.this, null, origin,
                            R.string.native_place, false, new DialogHelper.BundleCallback() {

                        @Override
                        public void onResult(Bundle result) {
                            String place = result.getString("extra.content");
                            nativePlaceText.setText(place);
                            personView.setNativePlace(place);
                            markDirty();
                        }
                    });
                } else {
                    DialogHelper.showCountryPickerDialog(PersonDetailsEditActivity.this, null, origin,
                            R.string.native_place, false, new DialogHelper.BundleCallback() {

                        @Override
                        public void onResult(Bundle result) {
                            String place = result.getString("extra.content");
                            nativePlaceText.setText(place);
                            personView.setNativePlace(place);
                            markDirty();
                        }
                    });
                }

                break;
            case R.id.btn_livePlace:
                // 修改居住地
                String livePlace = personView.getLivePlace();

                if (LocaleInfo.isChina()) {
                    DialogHelper.showCityPickerDialog(this, null, livePlace, R.string.live_place, true,
                            new DialogHelper.BundleCallback() {

                        @Override
                        public void onResult(Bundle result) {
                            String place = result.getString("extra.content");

                            livePlaceText.setText(place);
                            personView.setLivePlace(place);
                            markDirty();
                        }
                    });
                } else {
                    DialogHelper.showCountryPickerDialog(this, null, livePlace, R.string.live_place, true,
                            new DialogHelper.BundleCallback() {

                        @Override
                        public void onResult(Bundle result) {
                            String place = result.getString("extra.content");

                            livePlaceText.setText(place);
                            personView.setLivePlace(place);
                            markDirty();
                        }
                    });
                }

                break;

            // Sets the person's level to whatever is chosen, lower or higher, unlike the
            // experience dialog's confirm, which only raises it.
            case R.id.btn_education:
                // 修改学历
                DialogHelper.showArrayTypeDialogWithOptions(this, R.string.education, R.array.arr_education,
                        1, true, 0, new DialogHelper.BundleCallback() {

                    @Override
                    public void onResult(Bundle result) {
                        SimpleType st = (SimpleType) result.getSerializable("extra.simple_type");
                        eduText.setText(st.getText());
                        personView.setEdu(st.getId());
                        markDirty();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * The person comes from the launch extra. Without it the activity finishes before initViews,
     * so no view fields are bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        personView = (PersonView) getIntent().getSerializableExtra("extra.person");
        if (personView == null) {
            finish();
            return;
        }

        // initialize views
        initViews();
    }

    /**
     * Binds every view field and listener. onDataRefresh dereferences these fields, so this must
     * run before it.
     */
    protected void initViews() {
        titleBar.setTitle(R.string.edit_detail);

        //-------------------------------------
        // tip
        //-------------------------------------
        final AppSettings st = new AppSettings(this);
        // The tip banner shows until it is tapped once. The tap opens the help page in
        // WebViewActivity and records the flag in AppSettings, so later visits start with the
        // banner hidden.
        warningView = findViewById(R.id.warning_layout);
        if (st.isDetailTipShown()) {
            warningView.setVisibility(View.GONE);
        } else {
            warningView.setVisibility(View.VISIBLE);
        }

        warningView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WebViewActivity.launch(PersonDetailsEditActivity.this, null,
                        getString(R.string.help_detail_url, 15), true);

                new AppSettings(PersonDetailsEditActivity.this).setDetailTipShown();
                warningView.setVisibility(View.GONE);
            }
        });

        //-------------------------------------
        // 基本信息
        //-------------------------------------
        nativePlaceText = (TextView) findViewById(R.id.btn_nativePlace);
        nativePlaceText.setOnClickListener(this);
        livePlaceText = (TextView) findViewById(R.id.btn_livePlace);
        livePlaceText.setOnClickListener(this);
        eduText = (TextView) findViewById(R.id.btn_education);
        eduText.setOnClickListener(this);
        communityEdit = (EditText) findViewById(R.id.edit_community);
        characterEdit = (EditText) findViewById(R.id.edit_character);
        hobbiesEdit = (EditText) findViewById(R.id.edit_hobbies);
        experienceEdit = (EditText) findViewById(R.id.edit_experience);
        achievementEdit = (EditText) findViewById(R.id.edit_achievement);
        familyEdit = (EditText) findViewById(R.id.edit_family);
        howKnowEdit = (EditText) findViewById(R.id.edit_howKnow);
        remarksEdit = (EditText) findViewById(R.id.edit_remarks);
        industryDesEdit = (EditText) findViewById(R.id.edit_trade_des);

        // Every free-text field except communityEdit is made multiline, matching the 1 codes given
        // to initInputHelper below.
        EditTextHelper.makeMultiline(characterEdit);
        EditTextHelper.makeMultiline(hobbiesEdit);
        EditTextHelper.makeMultiline(experienceEdit);
        EditTextHelper.makeMultiline(achievementEdit);
        EditTextHelper.makeMultiline(familyEdit);
        EditTextHelper.makeMultiline(howKnowEdit);
        EditTextHelper.makeMultiline(remarksEdit);
        EditTextHelper.makeMultiline(industryDesEdit);

        // 职业
        tradeText = (TextView) findViewById(R.id.btn_trade);
        tradeText.setOnClickListener(this);
        // 性别
        sexRadioGroup = (RadioGroup) findViewById(R.id.radioGroupSex);
        sexRadioGroup.setOnCheckedChangeListener(this);
        // 认识日期
        whenKnowText = (TextView) findViewById(R.id.btn_whenKnow);
        whenKnowText.setOnClickListener(this);
        // 民族
        nationText = (TextView) findViewById(R.id.btn_nation);
        nationText.setOnClickListener(this);
        // 宗教
        religeText = (TextView) findViewById(R.id.btn_relige);
        religeText.setOnClickListener(this);
        //-------------------------------------
        // 学校经历
        //-------------------------------------
        eduExpListView = (ListView) findViewById(R.id.list_eduExp);
        // An empty list shows the no_setting text.
        new ListEmptyHelper(this, eduExpListView).setEmptyText(R.string.no_setting);
        // Tapping a row edits that entry in place; tapping the section container below adds a new
        // one.
        eduExpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EduExp ee = (EduExp) parent.getAdapter().getItem(position);
                showEduExpDialog(ee);
            }
        });
        eduExpAdapter = new ExpEditAdapter<>(this, new ExpEditAdapter.OnDeleteListener() {

            @Override
            public void onDelete(int position) {
                // Removes by the row position the adapter reports, then refreshes so the adapter
                // and the list hold the same entries again.
                eduExpList.remove(position);
                markDirty();
                refreshEduExpList();
            }
        });
        eduExpListView.setAdapter(eduExpAdapter);
        findViewById(R.id.layout_eduExp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showEduExpDialog(null);
            }
        });

        //-------------------------------------
        // 工作经历
        //-------------------------------------
        workExpListView = (ListView) findViewById(R.id.list_workExp);
        new ListEmptyHelper(this, workExpListView).setEmptyText(R.string.no_setting);
        workExpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkExp we = (WorkExp) parent.getAdapter().getItem(position);
                showWorkExpDialog(we);
            }
        });
        // Same wiring as the education section, acting on workExpList.
        workExpAdapter = new ExpEditAdapter<>(this, new ExpEditAdapter.OnDeleteListener() {

            @Override
            public void onDelete(int position) {
                workExpList.remove(position);
                markDirty();
                refreshWorkExpList();
            }
        });
        workExpListView.setAdapter(workExpAdapter);
        findViewById(R.id.layout_workExp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWorkExpDialog(null);
            }
        });

        // 检测
        addWatchedFields(industryDesEdit, communityEdit, characterEdit, hobbiesEdit, experienceEdit,
                achievementEdit, familyEdit, howKnowEdit, remarksEdit);
        // The two lists are matched by index, so the views and their 0/1 codes must stay in the
        // same order.
        initInputHelper(new ArrayList<EditText>() {
            {
                add(industryDesEdit);
                add(communityEdit);
                add(characterEdit);
                add(hobbiesEdit);
                add(experienceEdit);
                add(achievementEdit);
                add(familyEdit);
                add(howKnowEdit);
                add(remarksEdit);
            }
        }, new ArrayList<Integer>() {
            {
                add(1); // industryDesEdit
                add(0); // communityEdit
                add(1); // characterEdit
                add(1); // hobbiesEdit
                add(1); // experienceEdit
                add(1); // achievementEdit
                add(1); // familyEdit
                add(1); // howKnowEdit
                add(1); // remarksEdit
            }
        });
    }

    /**
     * Fills every view from personView. Both experience lists are rebuilt from personView's stored
     * strings, which only validateInput updates, so a list edit not yet passed through
     * validateInput is replaced if this runs again.
     */
    @Override
    public void onDataRefresh() {
        // 基本信息
        nativePlaceText.setText(personView.getNativePlace());
        livePlaceText.setText(personView.getLivePlace());
        eduText.setText(Person.getEduText(personView.getEdu()));
        communityEdit.setText(personView.getCommunity());
        nationText.setText(Person.getNationText(personView.getNation()));
        religeText.setText(Person.getReligeText(personView.getRelige()));
        characterEdit.setText(personView.getCharacter());
        hobbiesEdit.setText(personView.getHobbies());
        experienceEdit.setText(personView.getExperience());
        achievementEdit.setText(personView.getAchievement());
        familyEdit.setText(personView.getFamily());
        howKnowEdit.setText(personView.getHowKnow());
        remarksEdit.setText(personView.getRemarks());
        tradeText.setText(Person.getIndustryText(personView.getIndustry()));
        industryDesEdit.setText(personView.getIndustryDes());
        // 认识时间
        if (!personView.hasWhenKnow()) {
            // With no when-known date the label is empty; otherwise it uses the same date-and-age
            // format as the btn_whenKnow callback.
            whenKnowText.setText("");
        } else {
            String ageText = DateFormatUtils.getAgeText(personView.getWhenKnow());
            whenKnowText.setText(DateFormatUtils.formatYmd(personView.getWhenKnow())
                    + (TextUtils.isEmpty(ageText) ? ""
                    : " " + getString(R.string.so_far) + " "
                    + ageText));
        }
        // check() fires onCheckedChanged with the stored value, which changes nothing and so does
        // not mark the form dirty. Sex values other than 1 or 2 clear the group.
        if (personView.getSex() == 1) {
            sexRadioGroup.check(R.id.radioMale);
        } else if (personView.getSex() == 2) {
            sexRadioGroup.check(R.id.radioFemale);
        } else {
            sexRadioGroup.clearCheck();
        }

        // 工作经历
        workExpList = WorkExp.parse(personView.getWorkExp());
        refreshWorkExpList();
        // 教育经历
        eduExpList = EduExp.parse(personView.getEduExp());
        refreshEduExpList();
    }
}
