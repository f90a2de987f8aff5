/*
 * Shows one contact's details, or steps through several contacts one at a time, with a title arrow
 * to move to the next. A caller packs the contacts into the launching Intent through the static
 * start methods. initData reads that list, and showNextPerson sets up a PersonView holding only
 * the next contact's ID. loadData then fetches the full record, the contact histories and the key
 * data on a worker thread, and hands them to the main thread. There bindPersonDetails fills every
 * row, or the screen finishes if the contact is gone. The loading flag and the personView and
 * contactHistories fields are shared between the load callback, handleMessage and the click
 * listeners.
 */
package com.android.IPM.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.helper.NavigationHelper;
import com.android.IPM.helper.ResultCallback;
import com.android.IPM.stats.ContactStats;
import com.android.IPM.model.ContactHistory;
import com.android.IPM.model.Person;
import com.android.IPM.model.PersonView;
import com.android.IPM.model.RelationshipView;
import com.android.common.base.ui.OnTitleRightClickListener;
import com.android.common.task.TaskExecutor;
import com.android.common.util.AppSession;
import com.android.common.util.DateUtil;
import com.android.common.util.PersonHelper;
import com.android.common.util.StringUtil;
import com.android.common.util.lunar.BirthdayInfo;
import com.android.common.util.lunar.LunarCalendar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PersonDetailsActivity extends BaseActivity implements OnTitleRightClickListener {
	public static void startWithPerson(Context context, Person person) {
		// A negative start type means no follow-up screen is opened once the details are shown.
		startWithPersonAndType(context, person, -1);
	}

	public static void startWithPersonAndType(Context context, Person person,
			int startType) {
		// A single contact is wrapped in a one-element list so that every entry point shares
		// startWithPersonsAndType.
		List<Person> persons = new ArrayList<Person>();
		persons.add(person);
		startWithPersonsAndType(context, persons, startType);
	}

	public static void startWithPersons(Context context, List<Person> persons) {
		startWithPersonsAndType(context, persons, -1);
	}

	// 查看页面启动入口
	public static void startWithPersonsAndType(Context context,
			List<Person> persons, int startType) {
		// An empty list starts nothing, so the details screen never opens without a contact to
		// show.
		if (persons.size() > 0) {
			Intent intent = new Intent();
			intent.setClass(context, PersonDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("extra.persons",
					(ArrayList<Person>) persons);
			intent.putExtras(bundle);
			// The start type is added only when it is zero or more. initData uses hasExtra to
			// detect it, so the -1 default leaves the extra out entirely.
			if (startType >= 0) {
				intent.putExtra("extra.start_type", startType);
			}
			// Starting an activity from a context that is not an Activity, such as a service or
			// the application, requires a new task.
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			NavigationHelper.open(context, intent);
		}
	}

	private View layoutPerson;

	// 联系人信息布局
	private ImageView personImage; // 联系人头像
	private TextView textName; // 联系人名字

	private View no_details;
	private View warningLayout;

	private View layoutContact;
	private View layoutHistory;
	private View layoutLevel;

	private View layoutGroup;
	private View layoutBirthday;
	private View layoutToCall;

	private View layoutRelationship;
	private View layoutNativePlace;
	private View layoutLivePlace;
	private View layoutTrade;
	private View layoutCompany;
	private View layoutWork;
	private View layoutEducation;
	private View layoutGraduateSchool;
	private View layoutCommunity;
	private View layoutNation;
	private View layoutReligion;
	private View layoutHobbies;
	private View layoutExperience;
	private View layoutAchievement;
	private View layoutHowKnow;
	private View layoutRemarks;
	private View layoutSex;
	private View layoutWhenKnow;
	private TextView textLastContact;
	private View layoutMark;
	private TextView textMark;

	private View layoutContactPeriod;
	private TextView textContactPeriod;
	private View btnDeleteContactPeriod;

	private RatingBar ratingBarLevel;
	private View btnDeleteLevel;

	private TextView textGroup;
	private View btnDeleteGroup;

	private TextView textBirthday;
	private TextView textBirthdayLunar;
	private TextView textBirthdayInfo;
	private View btnDeleteBirthday;
	private TextView textToCall;
	private TextView textRelationship;
	private TextView textNativePlace;
	private TextView textLivePlace;
	private TextView textTrade;
	private TextView textCompany;
	private TextView textWork;
	private TextView textEducation;
	private TextView textGraduateSchool;
	private TextView textCommunity;
	private TextView textNation;
	private TextView textReligion;
	private TextView textHobbies;
	private TextView textExperience;
	private TextView textAchievement;
	private TextView textHowKnow;
	private TextView textRemarks;
	private TextView textSex;
	private TextView textWhenKnow;

	private View layoutDetails;

	private TextView textFreq;
	private TextView textCloseDegree;
	private ImageView closeChangeImage;
	private View closeDegreeView;

	/**
	 * The contacts passed in the Intent, and the index of the one currently shown; position starts
	 * at -1 so that the first showNextPerson call lands on index 0.
	 */
	private List<Person> persons;
	private int position;
	/**
	 * The contact being shown. It is replaced wholesale by loadData and becomes null when the
	 * contact no longer exists; every click listener passes it on as it stands.
	 */
	PersonView personView;

	/**
	 * The current contact's history, used for the frequency and close-degree statistics. A reload
	 * that finds no contact leaves this list as it was.
	 */
	List<ContactHistory> contactHistories;

	/**
	 * True from the start of loadData until its main-thread callback has assigned the new data.
	 * handleMessage uses it to postpone work until the data is ready.
	 */
	private boolean loading;

	@Override
	public void handleMessage(Message msg) {
		// While data is still loading, the same message is posted again every 300 ms. A birthday
		// or mark screen requested at launch therefore opens only once personView has its loaded
		// values.
		if (loading) {
			handler.sendEmptyMessageDelayed(msg.what, 300);
			return;
		}
		// The person no longer exists and the screen is finishing.
		if (personView == null) {
			return;
		}
		// 1 opens the birthday editor and 2 opens the mark editor, matching the start types that
		// initData turns into delayed messages.
		switch (msg.what) {
		case 1:
			NavigationHelper.openBirthday(PersonDetailsActivity.this,
					personView);
			break;
		case 2:
			NavigationHelper.openMark(PersonDetailsActivity.this, personView);
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_person_details;
	}

	protected void initViews() {
		layoutPerson = findViewById(R.id.layout_person);
		layoutPerson.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.openPerson(PersonDetailsActivity.this,
						personView);
			}
		});
		personImage = (ImageView) findViewById(R.id.image);
		textName = (TextView) findViewById(R.id.textName);

		layoutContact = findViewById(R.id.layout_contact);
		// After the contact screen returns a result, the data is reloaded so that the last-contact
		// row and the statistics reflect the new entry.
		layoutContact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.openContact(PersonDetailsActivity.this, personView, new ResultCallback()
				{
					@Override
					public void onResult(Bundle bundle)
					{
						loadData();
					}
				});
			}
		});

		textLastContact = (TextView) findViewById(R.id.textlastcontact);

		layoutMark = findViewById(R.id.layout_mark);
		layoutMark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.openMark(PersonDetailsActivity.this, personView);
			}
		});

		textMark = (TextView) findViewById(R.id.textMark);

		layoutContactPeriod = findViewById(R.id.layout_contact_period);
		layoutContactPeriod.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.openContactPeriod(PersonDetailsActivity.this,
						personView);
			}
		});

		btnDeleteContactPeriod = findViewById(R.id.btn_delete_contact_period);
		btnDeleteContactPeriod.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.deleteContactPeriod(
						PersonDetailsActivity.this, personView);
			}
		});

		textContactPeriod = (TextView) findViewById(R.id.text_contact_period);

		layoutLevel = findViewById(R.id.layout_level);
		layoutLevel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.openLevel(PersonDetailsActivity.this,
						personView);
			}
		});

		btnDeleteLevel = findViewById(R.id.btn_deletelevel);
		btnDeleteLevel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.deleteLevel(PersonDetailsActivity.this,
						personView);
			}
		});

		ratingBarLevel = (RatingBar) findViewById(R.id.ratingBar_level);

		layoutGroup = findViewById(R.id.layout_group);
		layoutGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.openGroup(PersonDetailsActivity.this,
						personView);
			}
		});

		btnDeleteGroup = findViewById(R.id.btn_deletegroup);
		btnDeleteGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.deleteGroup(PersonDetailsActivity.this,
						personView);
			}
		});

		textGroup = (TextView) findViewById(R.id.textgroup);

		layoutBirthday = findViewById(R.id.layout_birthday);
		layoutBirthday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.openBirthday(PersonDetailsActivity.this,
						personView);
			}
		});

		btnDeleteBirthday = findViewById(R.id.btn_deletebirthday);
		btnDeleteBirthday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.deleteBirthday(PersonDetailsActivity.this,
						personView);
			}
		});

		textBirthday = (TextView) findViewById(R.id.textbirthday);
		textBirthdayLunar = (TextView) findViewById(R.id.textbirthdaynong);
		textBirthdayInfo = (TextView) findViewById(R.id.textbirthdayinfo);

		layoutToCall = findViewById(R.id.layout_tocall);
		layoutToCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				NavigationHelper.openToCall(PersonDetailsActivity.this,
						personView);
			}
		});

		textToCall = (TextView) findViewById(R.id.texttocall);

		layoutRelationship = findViewById(R.id.layout_relationship);
		layoutRelationship.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				PersonRelationshipActivity.start(PersonDetailsActivity.this,
						personView);
			}
		});

		textRelationship = (TextView) findViewById(R.id.textrelationship);

		layoutDetails = findViewById(R.id.layout_details);
		layoutDetails.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				PersonDetailsEditActivity.start(PersonDetailsActivity.this,
						personView);
			}
		});

		layoutHistory = findViewById(R.id.history);
		layoutHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ContactHistoryActivity.start(PersonDetailsActivity.this,
						personView);
			}
		});

		closeDegreeView = findViewById(R.id.closeDegree);
		closeDegreeView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				CloseDegreeActivity.start(PersonDetailsActivity.this,
						personView);
			}
		});

		// Opens a help page for the close-degree figure.
		findViewById(R.id.layout_closedegree).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						HelpDetailActivity.start(PersonDetailsActivity.this,
								14);
					}
				});

		textNativePlace = (TextView) findViewById(R.id.textNativePlace);
		textLivePlace = (TextView) findViewById(R.id.textLivePlace);
		textTrade = (TextView) findViewById(R.id.textTrade);
		textCompany = (TextView) findViewById(R.id.textCompany);
		textWork = (TextView) findViewById(R.id.textWork);
		textEducation = (TextView) findViewById(R.id.textEducation);
		textGraduateSchool = (TextView) findViewById(R.id.textGraduateSchool);
		textCommunity = (TextView) findViewById(R.id.textCommunity);
		textNation = (TextView) findViewById(R.id.textNation);
		textReligion = (TextView) findViewById(R.id.textRelige);
		textHobbies = (TextView) findViewById(R.id.textHobbies);
		textExperience = (TextView) findViewById(R.id.textExperience);
		textAchievement = (TextView) findViewById(R.id.textAchievement);
		textHowKnow = (TextView) findViewById(R.id.textHowKnow);
		textRemarks = (TextView) findViewById(R.id.textRemarks);
		textSex = (TextView) findViewById(R.id.textSex);
		textWhenKnow = (TextView) findViewById(R.id.textWhenKnow);

		textFreq = (TextView) findViewById(R.id.textFreq);
		textCloseDegree = (TextView) findViewById(R.id.textCloseDegree);
		closeChangeImage = (ImageView) findViewById(R.id.closeChange);

		layoutNativePlace = findViewById(R.id.layoutNativePlace);
		layoutLivePlace = findViewById(R.id.layoutLivePlace);
		layoutTrade = findViewById(R.id.layoutTrade);
		layoutCompany = findViewById(R.id.layoutCompany);
		layoutWork = findViewById(R.id.layoutWork);
		layoutEducation = findViewById(R.id.layoutEducation);
		layoutGraduateSchool = findViewById(R.id.layoutGraduateSchool);
		layoutCommunity = findViewById(R.id.layoutCommunity);
		layoutNation = findViewById(R.id.layoutNation);
		layoutReligion = findViewById(R.id.layoutRelige);
		layoutHobbies = findViewById(R.id.layoutHobbies);
		layoutExperience = findViewById(R.id.layoutExperience);
		layoutAchievement = findViewById(R.id.layoutAchievement);
		layoutHowKnow = findViewById(R.id.layoutHowKnow);
		layoutRemarks = findViewById(R.id.layoutRemarks);
		layoutSex = findViewById(R.id.layoutSex);
		layoutWhenKnow = findViewById(R.id.layoutWhenKnow);

		no_details = findViewById(R.id.no_details);
		warningLayout = findViewById(R.id.warning_layout);
	}

	/**
	 * Reads the contact list from the Intent. It finishes at once when the list is missing or
	 * empty, otherwise it configures the title and shows the first contact.
	 */
	protected void initData() {
		Intent intent = getIntent();
		persons = (List<Person>) intent
				.getSerializableExtra("extra.persons");
		if (persons == null) {
			finish();
		} else {
			int size = persons.size();
			if (size <= 0) {
				finish();
			} else {
				// With one contact the title is fixed. With several, a right arrow is added, and
				// showNextPerson rewrites the title with the position, for example "(2/3)".
				if (size == 1) {
					titleBar.setTitle("联系人详情");
				} else {
					titleBar.setRightButton(R.drawable.arrow_right_white, this);
				}
				// The follow-up screen is requested through the handler 300 ms later, not opened
				// directly. handleMessage keeps deferring it while loading is true.
				if (intent.hasExtra("extra.start_type")) {
					int startType = intent.getIntExtra(
							"extra.start_type", 0);
					if (startType == 1) {
						handler.sendEmptyMessageDelayed(1, 300);
					} else if (startType == 2) {
						handler.sendEmptyMessageDelayed(2, 300);
					}
				}
				// -1 makes the increment in showNextPerson select index 0.
				position = -1;
				showNextPerson();
			}
		}
	}

	/**
	 * Fills every row from personView and contactHistories. It is called only from the loadData
	 * callback, after personView has been checked as non-null. Optional detail rows are hidden
	 * when empty, and the no-details placeholder appears only if none of them is shown.
	 */
	protected void bindPersonDetails() {
		// Cleared by any optional detail row that turns out to have a value.
		boolean noDetails = true;

		// The warning row is shown whenever the contact has no key data, including when
		// getKeyDatas returns null.
		if (personView.getKeyDatas() != null && personView.getKeyDatas().size() > 0) {
			warningLayout.setVisibility(View.GONE);
		} else {
			warningLayout.setVisibility(View.VISIBLE);
		}

		personImage.setImageBitmap(PersonHelper.loadAvatar(this, personView));

		textName.setText(personView.getPersonName());

		// A last-contact time of zero or less is treated as never contacted. The mark row is then
		// hidden because there is no contact to attach a mark to.
		if (personView.getLastContactTime() > 0) {

			textLastContact
					.setText(DateUtil.formatDate(personView.getLastContactTime())
							+ " "
							+ Person.getContactTypeText(personView
									.getLastContactType()));

			textMark.setText(personView.getLastContactMark());

			layoutMark.setVisibility(View.VISIBLE);
		} else {
			textLastContact.setText("未联系");
			layoutMark.setVisibility(View.GONE);
		}

		// The trend arrow is hidden first, so that it only appears when the comparison below sets
		// it.
		closeChangeImage.setVisibility(View.GONE);
		if (contactHistories != null && contactHistories.size() > 0) {
			// A negative frequency is treated as bad data. Otherwise the frequency is shown in
			// days with at most one decimal, for example 12.0 gives "12天" and 3.26 gives "3.3天".
			double frequency = ContactStats.getFrequency(contactHistories, 0);
			if (frequency >= 0) {
				textFreq.setText(new DecimalFormat("#.#天").format(frequency));
				double closeDegree = ContactStats.getCloseDegree(frequency);
				// The close degree is truncated to a whole percent, for example 0.756 gives "75%".
				textCloseDegree.setText((int) (closeDegree * 100) + "%");

				// With fewer than five histories, the frequency is shown but the close degree is
				// replaced by "数据不足".
				if (contactHistories.size() >= 5) {
					double l5Frequency;

					// The overall frequency is compared with a five-entry window. With 10 or more
					// histories the window starts at index 5. With 5 to 9 histories it starts at
					// size - 5, for example at index 2 for 7 histories, so the window always fits
					// in the list.
					if (contactHistories.size() >= 10) {
						l5Frequency = ContactStats.getFrequency(contactHistories, 5, 5);
					} else {
						l5Frequency = ContactStats.getFrequency(contactHistories,
								contactHistories.size() - 5, 5);
					}

					// The frequency is measured in days, so a larger overall value than the
					// window's means contact has become less frequent. A gap of at least one day
					// shows the down arrow, and a gap below -1 shows the up arrow. Anything in
					// between shows no arrow.
					if (frequency - l5Frequency >= 1) {
						closeChangeImage.setVisibility(View.VISIBLE);
						closeChangeImage.setImageResource(R.drawable.down);
					} else if (frequency - l5Frequency < -1) {
						closeChangeImage.setVisibility(View.VISIBLE);
						closeChangeImage.setImageResource(R.drawable.up);
					}
				} else {
					textCloseDegree.setText("数据不足");
				}
			} else {
				textFreq.setText("数据有误");
				textCloseDegree.setText("数据有误");
			}
		} else {
			textFreq.setText("无数据");
			textCloseDegree.setText("无数据");
		}

		// A personal contact period wins. Without one, the group's reminder period is shown as the
		// fallback, but only when the contact is in a real group (ID > 0) that has a period set.
		// Only a personal period can be deleted.
		if (personView.getContactPeriod() > 0) {
			textContactPeriod.setText(personView.getContactPeriod() + "天");
			btnDeleteContactPeriod.setVisibility(View.VISIBLE);
		} else {
			if (personView.getGroup() != null
					&& personView.getGroup().getGroupID() > 0
					&& personView.getGroup().getRemindTimeDay() > 0) {
				textContactPeriod.setText("未设置，按分组周期("
						+ personView.getGroup().getRemindTimeDay() + "天)进行提醒");
			} else {
				textContactPeriod.setText("未设置");
			}
			btnDeleteContactPeriod.setVisibility(View.GONE);
		}

		// A level of zero or less shows an empty rating and hides the delete button.
		ratingBarLevel.setRating(personView.getPersonLevel());
		if (personView.getPersonLevel() > 0) {
			btnDeleteLevel.setVisibility(View.VISIBLE);
		} else {
			btnDeleteLevel.setVisibility(View.GONE);
		}

		// A group ID of zero or less counts as no group.
		if (personView.getGroup() != null
				&& personView.getGroup().getGroupID() > 0) {
			textGroup.setText(personView.getGroup().getGroupName());
			btnDeleteGroup.setVisibility(View.VISIBLE);
		} else {
			textGroup.setText("未分组");
			btnDeleteGroup.setVisibility(View.GONE);
		}

		// Each birthday mode shows only the text views it fills, so values left over from a
		// previously shown contact stay hidden. Any value other than 1 to 4 is shown as not set.
		switch (personView.getHasBirthday()) {
		case 1:
			// 阳历
			textBirthday.setText(DateUtil.formatDate(personView.getBirthday()));
			textBirthdayLunar.setText(DateUtil.formatLunar(personView
					.getBirthday()));
			textBirthdayInfo.setText("属"
					+ BirthdayInfo.getZodiac(personView.getBirthday()) + " "
					+ BirthdayInfo.getYearGanzhi(personView.getBirthday())
					+ " " + BirthdayInfo.getAge(personView.getBirthday()) + "岁");
			textBirthday.setVisibility(View.VISIBLE);
			textBirthdayLunar.setVisibility(View.VISIBLE);
			textBirthdayInfo.setVisibility(View.VISIBLE);
			break;
		case 2:
			// 公历月-日
			textBirthday.setText(DateUtil.formatMonthDay(personView
					.getBirthday()));
			textBirthday.setVisibility(View.VISIBLE);
			textBirthdayLunar.setVisibility(View.GONE);
			textBirthdayInfo.setVisibility(View.GONE);
			break;
		case 3:
			// 农历月-日
			textBirthdayLunar.setText(DateUtil.formatLunarMonthDay(
					personView.getBirthdayLunarMonth(),
					personView.getBirthdayLunarDay(),
					personView.getBirthdayLunarMonthLeap() == 1));
			textBirthday.setVisibility(View.GONE);
			textBirthdayLunar.setVisibility(View.VISIBLE);
			textBirthdayInfo.setVisibility(View.GONE);
			break;
		case 4:
			// 农历
			textBirthday.setText(String.valueOf(personView
					.getBirthdayLunarYear()));
			textBirthdayLunar.setText(LunarCalendar.getGanzhi(personView
					.getBirthdayLunarYear()));
			textBirthdayInfo.setText(BirthdayInfo.getAgeByYear(personView
					.getBirthdayLunarYear()) + "岁");
			textBirthday.setVisibility(View.VISIBLE);
			textBirthdayLunar.setVisibility(View.VISIBLE);
			textBirthdayInfo.setVisibility(View.VISIBLE);
			break;
		default:
			textBirthdayInfo.setText("未设置");
			textBirthday.setVisibility(View.GONE);
			textBirthdayLunar.setVisibility(View.GONE);
			textBirthdayInfo.setVisibility(View.VISIBLE);
			break;
		}

		// An empty form of address falls back to the contact's name.
		if (!StringUtil.isEmpty(personView.getToCall())) {
			textToCall.setText(personView.getToCall());
		} else {
			textToCall.setText(personView.getPersonName());
		}

		// Only the first relationship's other person is named, together with the total count. For
		// example, three relationships whose first is with A gives "与 A 等3人具有人脉关系".
		if (personView.getRelationships().size() <= 0) {
			textRelationship.setText("未设置");
		} else {
			textRelationship.setText("与 "
					+ ((RelationshipView) personView.getRelationships().get(0)).getPersonSlave()
							.getPersonName() + " 等"
					+ personView.getRelationships().size() + "人具有人脉关系");
		}

		if (StringUtil.isEmpty(personView.getNativePlace())) {
			layoutNativePlace.setVisibility(View.GONE);
		} else {
			layoutNativePlace.setVisibility(View.VISIBLE);
			textNativePlace.setText(personView.getNativePlace());
			noDetails = false;
		}

		if (StringUtil.isEmpty(personView.getLivePlace())) {
			layoutLivePlace.setVisibility(View.GONE);
		} else {
			layoutLivePlace.setVisibility(View.VISIBLE);
			textLivePlace.setText(personView.getLivePlace());
			noDetails = false;
		}

		// Trade, nation and religion are stored as codes. A code of zero or less means unset, and
		// a positive code is turned into text through Person.
		if (personView.getTrade() <= 0) {
			layoutTrade.setVisibility(View.GONE);
		} else {
			layoutTrade.setVisibility(View.VISIBLE);
			textTrade.setText(Person.getTradeText(personView.getTrade()));
			noDetails = false;
		}

		if (StringUtil.isEmpty(personView.getCompany())) {
			layoutCompany.setVisibility(View.GONE);
		} else {
			layoutCompany.setVisibility(View.VISIBLE);
			textCompany.setText(personView.getCompany());
			noDetails = false;
		}

		if (StringUtil.isEmpty(personView.getWork())) {
			layoutWork.setVisibility(View.GONE);
		} else {
			layoutWork.setVisibility(View.VISIBLE);
			textWork.setText(personView.getWork());
			noDetails = false;
		}

		if (StringUtil.isEmpty(personView.getEducation())) {
			layoutEducation.setVisibility(View.GONE);
		} else {
			layoutEducation.setVisibility(View.VISIBLE);
			textEducation.setText(personView.getEducation());
			noDetails = false;
		}

		if (StringUtil.isEmpty(personView.getGraduateSchool())) {
			layoutGraduateSchool.setVisibility(View.GONE);
		} else {
			layoutGraduateSchool.setVisibility(View.VISIBLE);
			textGraduateSchool.setText(personView.getGraduateSchool());
			noDetails = false;
		}

		if (StringUtil.isEmpty(personView.getCommunity())) {
			layoutCommunity.setVisibility(View.GONE);
		} else {
			layoutCommunity.setVisibility(View.VISIBLE);
			textCommunity.setText(personView.getCommunity());
			noDetails = false;
		}

		if (personView.getNation() <= 0) {
			layoutNation.setVisibility(View.GONE);
		} else {
			layoutNation.setVisibility(View.VISIBLE);
			textNation.setText(Person.getNationText(personView.getNation()));
			noDetails = false;
		}

		if (personView.getRelige() <= 0) {
			layoutReligion.setVisibility(View.GONE);
		} else {
			layoutReligion.setVisibility(View.VISIBLE);
			textReligion.setText(Person.getReligeText(personView.getRelige()));
			noDetails = false;
		}

		if (StringUtil.isEmpty(personView.getHobbies())) {
			layoutHobbies.setVisibility(View.GONE);
		} else {
			layoutHobbies.setVisibility(View.VISIBLE);
			textHobbies.setText(personView.getHobbies());
			noDetails = false;
		}

		if (StringUtil.isEmpty(personView.getExperience())) {
			layoutExperience.setVisibility(View.GONE);
		} else {
			layoutExperience.setVisibility(View.VISIBLE);
			textExperience.setText(personView.getExperience());
			noDetails = false;
		}

		if (StringUtil.isEmpty(personView.getAchievement())) {
			layoutAchievement.setVisibility(View.GONE);
		} else {
			layoutAchievement.setVisibility(View.VISIBLE);
			textAchievement.setText(personView.getAchievement());
			noDetails = false;
		}
		
		if (StringUtil.isEmpty(personView.getHowKnow())) {
			layoutHowKnow.setVisibility(View.GONE);
		} else {
			layoutHowKnow.setVisibility(View.VISIBLE);
			textHowKnow.setText(personView.getHowKnow());
			noDetails = false;
		}

		if (StringUtil.isEmpty(personView.getRemarks())) {
			layoutRemarks.setVisibility(View.GONE);
		} else {
			layoutRemarks.setVisibility(View.VISIBLE);
			textRemarks.setText(personView.getRemarks());
			noDetails = false;
		}

		if (personView.getSex() <= 0) {
			layoutSex.setVisibility(View.GONE);
		} else {
			layoutSex.setVisibility(View.VISIBLE);
			// Only 1 maps to 男. Any other positive value shows 女.
			textSex.setText(personView.getSex() == 1 ? "男" : "女");
			noDetails = false;
		}

		if (personView.getWhenKnow() <= 0) {
			layoutWhenKnow.setVisibility(View.GONE);
		} else {
			layoutWhenKnow.setVisibility(View.VISIBLE);
			// The time-since text is appended after " 至今" only when it is non-empty. Otherwise
			// just the date is shown.
			String sinceText = DateUtil.formatTimeSince(personView.getWhenKnow());
			textWhenKnow.setText(DateUtil.formatDate(personView.getWhenKnow())
					+ (TextUtils.isEmpty(sinceText) ? "" : " 至今" + sinceText));
			noDetails = false;
		}

		no_details.setVisibility(noDetails ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title-button setup runs before super.onCreate. initViews must run before initData,
		// because initData ends in loadData, whose callback binds into the views that initViews
		// looks up.
		setTitleButtons(true, new int[] { 1, 0 });

		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}

	@Override
	public void onTitleRightClick() {
		showNextPerson();
	}

	/**
	 * Moves to the next contact in the list, and finishes the screen once past the last one. The
	 * right arrow is hidden when the last contact is reached, so in normal use the finish branch
	 * is not reached from the arrow.
	 */
	private void showNextPerson() {
		position++;
		if (position >= persons.size()) {
			finish();
		} else {
			if (position == persons.size() - 1) {
				titleBar.setRightVisible(false);
			}
			if (persons.size() != 1) {
				titleBar.setTitle("联系人详情(" + (position + 1) + "/"
						+ persons.size() + ")");
			}
			// A fresh PersonView carrying only the ID replaces the previous contact's, and
			// loadData reads that ID to fetch the full record.
			personView = new PersonView();
			personView.setPersonID(persons.get(position).getPersonID());
			loadData();
		}

	}

	@Override
	public void loadData() {
		showLoading();
		loading = true;
		// The ID is read from this captured reference, not from the field, because the field is
		// reassigned only on the main thread when the load finishes.
		final PersonView current = personView;
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The loaded view is built on the worker thread and assigned to personView on the
				// main thread afterwards. It is null when the person no longer exists.
				final PersonView loaded = personService.getPersonView(current
						.getPersonID());
				final List<ContactHistory> histories;

				// Histories and key data are fetched only for a contact that still exists.
				// Otherwise the previous histories are kept, and the callback below finishes the
				// screen.
				if (loaded != null) {
					histories = ContactHistory.select(loaded
							.getPersonID());
					loaded.setKeyDatas(PersonHelper.getKeyDatas(PersonDetailsActivity.this, loaded.getPersonID()));
				} else {
					histories = contactHistories;
				}

				// All field writes and view updates happen on the main thread. Clearing loading
				// here releases any messages that handleMessage has been re-posting.
				AppSession.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						hideLoading();
						personView = loaded;
						contactHistories = histories;
						loading = false;
						if (personView != null) {
							bindPersonDetails();
						} else {
							// 联系人已不存在
							finish();
						}
					}
				});
			}
		}, this);
	}
}
