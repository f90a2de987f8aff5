/*
 * Lets the user edit a person's extended details, working on the PersonView passed in the
 * "extra.person" extra; if that extra is missing, the activity finishes without building views.
 * The nine free-text fields carry textWatcher and reach the person only when saveEdits copies them
 * across and hands the person to personManager.savePerson. The place, trade, education, nation,
 * religion and date fields are filled by NavigationHelper pickers, and the sex radio group is
 * handled in onCheckedChanged. Each of these writes into the person at once and then calls
 * markChanged. updateViews goes the other way, pushing the person's current values into every
 * view.
 */
package com.android.IPM.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.IPM.activity.base.FormActivity;
import com.android.IPM.model.Person;
import com.android.IPM.model.PersonView;
import com.android.IPM.model.SimpleType;
import com.android.IPM.util.NavigationHelper;
import com.android.IPM.util.ResultCallback;
import com.android.common.util.DateUtil;

/**
 * 人员详情(可编辑)
 *
 */
public class PersonDetailsEditActivity extends FormActivity implements
                View.OnClickListener,RadioGroup.OnCheckedChangeListener{


	
	/**
	 * Puts the person into the intent as a Serializable under "extra.person", the same key
	 * onCreate reads back; a null person makes the new activity finish at once.
	 */
	public static void start(Context context, PersonView person) {
		Intent intent = new Intent();
		intent.setClass(context, PersonDetailsEditActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("extra.person", person);
		intent.putExtras(b);
		NavigationHelper.startActivity(context, intent);
	}


	private RadioGroup sexGroup;

	/**
	 * The record being edited. Picker callbacks and the sex group change it as soon as the user
	 * chooses, while typed text is copied in only by saveEdits.
	 */
	protected PersonView person;

	private EditText workEdit;
	private EditText companyEdit;
	
	private EditText graduateSchoolEdit;
	
	private EditText communityEdit;
	
	private EditText hobbiesEdit;
	private EditText experienceEdit;
	private EditText achievementEdit;
	
	private EditText howKnowEdit;
	private EditText remarksEdit;
	
	/**
	 * These views show picker-chosen values. They take click listeners rather than text watchers,
	 * so their values arrive through the callbacks in onClick.
	 */
	TextView nativePlaceText;
	TextView livePlaceText;
	TextView educationText;
	TextView nationText;
	TextView religeText;
	TextView tradeText;
	TextView whenKnowText;
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_person_details_edit;
	}

	protected void initViews() {
		titleBar.setTitle("编辑详情");
		
		nativePlaceText = (TextView) findViewById(R.id.btn_nativePlace);
		nativePlaceText.setOnClickListener(this);
		livePlaceText = (TextView) findViewById(R.id.btn_livePlace);
		livePlaceText.setOnClickListener(this);
		
		workEdit = (EditText) findViewById(R.id.edit_work);
		workEdit.addTextChangedListener(textWatcher);
		companyEdit = (EditText) findViewById(R.id.edit_company);
		companyEdit.addTextChangedListener(textWatcher);
		
		educationText = (TextView) findViewById(R.id.btn_education);
		educationText.setOnClickListener(this);
		graduateSchoolEdit = (EditText) findViewById(R.id.edit_graduateSchool);
		graduateSchoolEdit.addTextChangedListener(textWatcher);
		
		communityEdit = (EditText) findViewById(R.id.edit_community);
		communityEdit.addTextChangedListener(textWatcher);
		nationText = (TextView) findViewById(R.id.btn_nation);
		nationText.setOnClickListener(this);
		religeText = (TextView) findViewById(R.id.btn_relige);
		religeText.setOnClickListener(this);
		
		hobbiesEdit = (EditText) findViewById(R.id.edit_hobbies);
		hobbiesEdit.addTextChangedListener(textWatcher);
		experienceEdit = (EditText) findViewById(R.id.edit_experience);
		experienceEdit.addTextChangedListener(textWatcher);
		achievementEdit = (EditText) findViewById(R.id.edit_achievement);
		achievementEdit.addTextChangedListener(textWatcher);
		howKnowEdit = (EditText) findViewById(R.id.edit_howKnow);
		howKnowEdit.addTextChangedListener(textWatcher);
		remarksEdit = (EditText) findViewById(R.id.edit_remarks);
		remarksEdit.addTextChangedListener(textWatcher);
		whenKnowText = (TextView) findViewById(R.id.btn_whenKnow);
		whenKnowText.setOnClickListener(this);
		tradeText = (TextView) findViewById(R.id.btn_trade);
		tradeText.setOnClickListener(this);
		sexGroup = (RadioGroup) findViewById(R.id.radioGroupSex);
		sexGroup.setOnCheckedChangeListener(this);
		
		// Only the nine free-text fields are passed to bindLabel; the picker-backed TextViews and
		// the sex group are not.
		bindLabel("Work", workEdit);
		bindLabel("Company", companyEdit);
		bindLabel("GraduateSchool", graduateSchoolEdit);
		bindLabel("Community", communityEdit);
		bindLabel("Hobbies", hobbiesEdit);
		bindLabel("Experience", experienceEdit);
		bindLabel("Achievement", achievementEdit);
		bindLabel("HowKnow", howKnowEdit);
		bindLabel("Remarks", remarksEdit);
	}


	@Override
	protected boolean saveEdits() {
		// Typed text is gathered here all at once, so edits made in the text fields reach the
		// person only on save. The picker fields and sex were already written into the person by
		// their callbacks.
		person.setWork(workEdit.getText().toString());
		person.setCompany(companyEdit.getText().toString());
		person.setGraduateSchool(graduateSchoolEdit.getText().toString());
		person.setCommunity(communityEdit.getText().toString());
		person.setHobbies(hobbiesEdit.getText().toString());
		person.setExperience(experienceEdit.getText().toString());
		person.setAchievement(achievementEdit.getText().toString());
		person.setHowKnow(howKnowEdit.getText().toString());
		person.setRemarks(remarksEdit.getText().toString());
		
		// Returns true unconditionally once savePerson has been called; nothing here produces a
		// false result.
		personManager.savePerson(person);
		return true;
	}


	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Sex is stored as 1 for radioMale and 2 for radioFemale, and any other checkedId leaves
		// it unchanged. markChanged runs only when the value really differs. For example, when
		// updateViews checks radioFemale for a person whose sex is already 2, the callback sets 2
		// again, finds it equals the old value, and does not mark a change. clearCheck reaches
		// neither branch.
		if (group == sexGroup){
			int oldSex = person.getSex();
			if (checkedId == R.id.radioMale){
				person.setSex(1);
			}else if (checkedId == R.id.radioFemale){
				person.setSex(2);
			}
			if (person.getSex() != oldSex){
				markChanged();
			}
		}
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nativePlace:{
			// The place input is opened pre-filled with the current value, and the chosen text
			// comes back under "extra.content". That text goes straight into both the label and
			// the person.
			NavigationHelper.inputPlace(this, person.getNativePlace(), "籍贯",  new ResultCallback() {
				@Override
				public void onResult(Bundle result) {
					String s = result.getString("extra.content");
					nativePlaceText.setText(s);
					person.setNativePlace(s);
					markChanged();
				}
			});
			break;
		}
		case R.id.btn_livePlace:{
			NavigationHelper.inputPlace(this, person.getLivePlace(),  "居住地", new ResultCallback() {
				@Override
				public void onResult(Bundle result) {
					String s = result.getString("extra.content");
					livePlaceText.setText(s);
					person.setLivePlace(s);
					markChanged();
				}
			});
			break;
		}
		case R.id.btn_trade:{
			// Trade is the only selector here that takes a title resource instead of a literal
			// title. It stores the chosen SimpleType's id, and updateViews turns that id back into
			// text through Person.getTradeText.
			NavigationHelper.selectSimpleTypeByTitleRes(this, R.string.window_title_selecttrade, R.array.trade,1,  new ResultCallback() {
				@Override
				public void onResult(Bundle result) {
					SimpleType data = (SimpleType)result.getSerializable("extra.simple_type");
					tradeText.setText(data.getText());
					person.setTrade(data.getId());
					markChanged();
				}
			});
			break;
		}
		case R.id.btn_education:{
			NavigationHelper.selectSimpleType(this,  "学历", R.array.education, 0, new ResultCallback() {
				@Override
				public void onResult(Bundle result) {
					SimpleType data = (SimpleType)result.getSerializable("extra.simple_type");
					educationText.setText(data.getText());
					// Education keeps the chosen text itself, not the id. This is why updateViews
					// shows getEducation directly, while nation, religion and trade go through
					// Person lookups.
					person.setEducation(data.getText());
					markChanged();
				}
			});
			break;
		}
		case R.id.btn_nation:
			NavigationHelper.selectSimpleType(this,  "民族", R.array.nation, 0,  new ResultCallback() {
				@Override
				public void onResult(Bundle result) {
					SimpleType data = (SimpleType)result.getSerializable("extra.simple_type");
					nationText.setText(data.getText());
					person.setNation(data.getId());
					markChanged();
				}
			});
			break;
		case R.id.btn_relige:
			NavigationHelper.selectSimpleType(this,  "宗教信仰", R.array.relige, 0, new ResultCallback() {
				@Override
				public void onResult(Bundle result) {
					SimpleType data = (SimpleType)result.getSerializable("extra.simple_type");
					religeText.setText(data.getText());
					person.setRelige(data.getId());
					markChanged();
				}
			});
			break;
		case R.id.btn_whenKnow:
			// The picked time comes back as a long under "extra.content". The label is the
			// formatted date, followed by " 至今" and the elapsed text only when formatElapsed
			// returns something non-empty. Unlike updateViews, this callback does not check
			// whether the time is 0 or below.
			NavigationHelper.selectDate(this,person.getWhenKnow(),  "何时认识", new ResultCallback() {
				@Override
				public void onResult(Bundle result) {
					long time = result.getLong("extra.content");
					String dateString = DateUtil.formatElapsed(time);
					whenKnowText.setText(DateUtil.formatDate(time) + (TextUtils.isEmpty(dateString) ? "" : (" 至今" + dateString)));
					person.setWhenKnow(time);
					markChanged();
				}
			});
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		// If the person is null, finish() is called and initViews is skipped, so none of the view
		// fields are assigned.
		person = (PersonView)intent.getSerializableExtra("extra.person");
		if (person != null) {
			initViews();
		} else {
			finish();
		}
	}

	@Override
	public void updateViews() {
		nativePlaceText.setText(person.getNativePlace());
		livePlaceText.setText(person.getLivePlace());
		
		workEdit.setText(person.getWork());
		companyEdit.setText(person.getCompany());
		educationText.setText(person.getEducation());
		graduateSchoolEdit.setText(person.getGraduateSchool());
		communityEdit.setText(person.getCommunity());
		nationText.setText(Person.getNationText(person.getNation()));
		
		religeText.setText(Person.getReligeText(person.getRelige()));
		hobbiesEdit.setText(person.getHobbies());
		experienceEdit.setText(person.getExperience());
		achievementEdit.setText(person.getAchievement());
		howKnowEdit.setText(person.getHowKnow());
		remarksEdit.setText(person.getRemarks());
		tradeText.setText(Person.getTradeText(person.getTrade()));
	
		// A whenKnow value of 0 or below counts as unset and shows an empty label. A positive
		// value uses the same date-plus-elapsed format as the picker callback.
		if (person.getWhenKnow() <= 0){
			whenKnowText.setText("");
		}else{
			String dateString = DateUtil.formatElapsed(person.getWhenKnow());
			whenKnowText.setText(DateUtil.formatDate(person.getWhenKnow()) + (TextUtils.isEmpty(dateString) ? "" : (" 至今" + dateString)));
		}
		// A sex value other than 1 or 2 clears the group. The check() calls here come back through
		// onCheckedChanged, which only marks a change when the value differs.
		if (person.getSex() == 1){
			sexGroup.check(R.id.radioMale);
		}else if (person.getSex() == 2){
			sexGroup.check(R.id.radioFemale);
		}else{
			sexGroup.clearCheck();
		}
	}
}
