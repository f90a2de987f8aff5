/*
 * Holds one contact's record and translates its coded int fields (sex, religion, relation,
 * education, trade, nation) into display text, read from the application's string resources
 * through ToastHelper. The merge method folds a second record into this one field by field: empty
 * fields are filled from the other record, and clashing single-value fields stop the merge with
 * the string resource ID of that field. Industry codes are kept in one string, joined by spaces
 * with a space before and after, and setIndustries, setTrade, getIndustries and getIndustryText
 * all depend on that shape. The record's identity is a string form of a numeric contact ID.
 */
package com.dorreno.ipm.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;

import app.core.common.util.ArrayUtils;
import app.util.NationSource;
import app.util.StringUtils;
import app.util.NumberMatcher;
import app.util.lunar.BirthdayUtils;
import app.util.lunar.DateFormatUtils;

import f.d.a.util.LocaleInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Person implements Serializable {
	/**
	 * Keeping this serialVersionUID fixed lets serialized instances still be read after compatible
	 * field changes; changing it makes objects serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 425324651638353326L;

	/**
	 * Decimal text of a contact ID: toPersonID turns IDs of zero or below into an empty string,
	 * and toContactID turns text it cannot parse into 0.
	 */
	protected String personID;
	protected String personName;
	protected String personNameJP;
	/**
	 * Milliseconds used by age() for HAS_BIRTHDAY_COMPLETE; for HAS_BIRTHDAY_GREGORIAN_NO_YEAR
	 * merge compares only its month and day.
	 */
	protected long birthday;
	/**
	 * Compared pair by pair with NumberMatcher in equalsByKey; merge also checks whether a name
	 * appears in this list.
	 */
	protected ArrayList<String> keyDatas;
	protected long lastContactTime;
	protected int contactPeriod;
	protected int sex;
	protected int personLevel;
	protected int relate;
	protected int nation;
	protected int relige;
	protected int edu;
	protected String nativePlace;
	protected String livePlace;
	protected String photo;
	protected String education;
	protected String graduateSchool;
	protected String company;
	protected String work;
	protected String workExp;
	protected String community;
	protected String character;
	protected String hobbies;
	protected String experience;
	protected String achievement;
	protected String family;
	protected String howKnow;
	protected long whenKnow;
	protected String remarks;
	protected String eduExp;
	protected String relateDes;
	protected int birthdayLunarDay;
	protected int birthdayLunarMonth;
	/**
	 * Also serves as the year for HAS_BIRTHDAY_ONLY_YEAR, both in age() and in merge.
	 */
	protected int birthdayLunarYear;
	protected int birthdayLunarMonthLeap;
	protected int birthdayRemindType;
	/**
	 * One of the HAS_BIRTHDAY_* values; it decides which birthday fields age() and merge read.
	 */
	protected int hasBirthday;
	protected int giftRemind;
	protected String industryDes;
	/**
	 * Index into arr_industry and arr_industry_code; setTrade may derive industry from it.
	 */
	protected int trade;
	protected String toCall;
	/**
	 * Space-separated industry codes, with a space before and after, so that a code can be found
	 * as a whole word.
	 */
	protected String industry;

	/**
	 * merge keeps the smaller of two values, and zero counts as a real value here.
	 */
	protected long showOrder;

	public static final int SEX_MALE = 1;
	public static final int SEX_FEMALE = 2;

	public static final int VALUE_FALSE = 0;
	public static final int VALUE_TRUE = 1;
	/**
	 * setRelate, setRelige and setEdu store this in place of any value above their MAX_VALUE_*
	 * limit.
	 */
	public static final int VALUE_OTHER = 999;

	public static final int MAX_VALUE_RELATE = 25;
	public static final int MAX_VALUE_RELIGE = 6;
	public static final int MAX_VALUE_EDU = 10;

	public static final int MAX_MARK_LENGTH = 100;

	public static final int HAS_BIRTHDAY_NONE = 0;
	public static final int HAS_BIRTHDAY_COMPLETE = 1;
	public static final int HAS_BIRTHDAY_LUNAR_NO_YEAR = 3;
	public static final int HAS_BIRTHDAY_GREGORIAN_NO_YEAR = 2;
	public static final int HAS_BIRTHDAY_ONLY_YEAR = 4;

	public static final int BIRTHDAY_REMIND_ALL = 0;
	public static final int BIRTHDAY_REMIND_NONE = 1;
	public static final int BIRTHDAY_REMIND_GREGORIAN = 2;
	public static final int BIRTHDAY_REMIND_LUNAR = 3;

	/**
	 * Nation values below this index arr_nation directly; values at or above it index the
	 * NationSource names after subtracting it, so 105 selects entry 5.
	 */
	public static final int WORLD_NATION_START_ID = 100;

	public Person(){
	}

	public Person(final String personID){
		this.personID = personID;
	}

	/**
	 * A whenKnow of 0 means "not set"; merge depends on this so that an unset time does not win as
	 * the earlier one.
	 */
	public boolean hasWhenKnow(){
		return 0 != whenKnow;
	}

	/**
	 * Only complete and year-only birthdays give an age; a missing birthday, or a month and day
	 * without a year, returns 0.
	 */
	public int age(){
		int maxAge = 0;
		int birthdayType = getHasBirthday();
		switch (birthdayType){
		case HAS_BIRTHDAY_COMPLETE:
			maxAge = BirthdayUtils.getAgeFromMillis(getBirthday());
			break;
		case HAS_BIRTHDAY_ONLY_YEAR:
			maxAge = BirthdayUtils.getAge(getBirthdayLunarYear());
			break;
		}
		return maxAge;
	}

	/**
	 * Compares only personName; two null names count as equal.
	 */
	public boolean equalsByInfo(final Person p){
		boolean result = false;
		if(null != p){
			if((null == this.personName && null == p.personName)
					|| (null != this.personName && this.personName.equals(p.personName))
					){
				result = true;
			}
		}
		return result;
	}

	/**
	 * When both records have non-empty keyDatas, the result is true as soon as any pair of keys
	 * matches; both loops stop at the first match. If either list is missing or empty, it falls
	 * back to exact name equality, and there a null name never matches.
	 */
	public boolean equalsByKey(final Person p){
		boolean result = false;
		if(null != p){
			if(null != this.keyDatas && this.keyDatas.size() > 0
					&& null != p.keyDatas && p.keyDatas.size() > 0){
				for(String k : this.keyDatas){
					for(String kk : p.keyDatas){
						if(NumberMatcher.matches(k, kk)){
							result = true;
							break;
						}
					}
					if(result){
						break;
					}
				}
			}else{
				if(null != personName && personName.equals(p.personName)){
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * A null, non-numeric or overflowing ID is caught and gives 0: "123" gives 123, and "abc"
	 * gives 0.
	 */
	public static long toContactID(final String personID){
		long contactID = 0;
		try{
			contactID = Long.parseLong(personID);
		}catch(Exception e){
		}
		return contactID;
	}

	/**
	 * An ID of zero or less becomes an empty string, so 0 becomes "" and toContactID("") gives 0
	 * again.
	 */
	public static String toPersonID(long contactID){
		String personID = "";
		if(contactID > 0){
			personID = String.valueOf(contactID);
		}
		return personID;
	}

	public long getContactID(){
		return toContactID(personID);
	}

	public void setContactID(long contactID){
		personID = toPersonID(contactID);
	}

	public String getPersonName() {
		return personName;
	}

	public long getBirthday() {
		return birthday;
	}

	public ArrayList<String> getKeyDatas() {
		return keyDatas;
	}

	public long getLastContactTime() {
		return lastContactTime;
	}

	public int getContactPeriod() {
		return contactPeriod;
	}

	public int getSex() {
		return sex;
	}

	public String getPersonID() {
		return personID;
	}

	public int getPersonLevel() {
		return personLevel;
	}

	public int getRelate(){
		return relate;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public String getLivePlace() {
		return livePlace;
	}

	public int getNation(){
		return nation;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPersonName(final String personName) {
		this.personName = personName;
	}

	public String getPersonNameJP() {
		return personNameJP;
	}

	public void setPersonNameJP(String personNameJP) {
		this.personNameJP = personNameJP;
	}

	public void setBirthday(final long birthday) {
		this.birthday = birthday;
	}

	public void setKeyDatas(final ArrayList<String> keyDatas) {
		this.keyDatas = keyDatas;
	}

	public void setLastContactTime(final long lastContactTime) {
		this.lastContactTime = lastContactTime;
	}

	public void setContactPeriod(final int contactPeriod) {
		this.contactPeriod = contactPeriod;
	}

	public void setSex(final int sex) {
		this.sex = sex;
	}

	public void setPersonID(final String personID) {
		this.personID = personID;
	}

	public void setPersonLevel(final int level){
		this.personLevel = level;
	}

	/**
	 * Values above 25 become VALUE_OTHER, so 30 is stored as 999; values of 25 or less, negatives
	 * included, are kept as given.
	 */
	public void setRelate(final int relate){
		this.relate = relate > MAX_VALUE_RELATE ? VALUE_OTHER : relate;
	}

	public void setNativePlace(final String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public void setLivePlace(final String livePlace) {
		this.livePlace = livePlace;
	}

	public void setNation(final int nation){
		this.nation = nation;
	}

	public void setPhoto(final String photo) {
		this.photo = photo;
	}

	public String getAchievement() {
		return achievement;
	}

	public String getCommunity() {
		return community;
	}

	public String getCharacter() {
		return character;
	}

	public String getHobbies() {
		return hobbies;
	}

	public String getExperience() {
		return experience;
	}

	public String getCompany() {
		return company;
	}

	public String getEducation() {
		return education;
	}

	public String getGraduateSchool() {
		return graduateSchool;
	}

	public String getWork(){
		return work;
	}

	public String getWorkExp() {
		return workExp;
	}

	public void setWorkExp(String workExp) {
		this.workExp = workExp;
	}

	public String getFamily() {
		return family;
	}

	public String getHowKnow() {
		return howKnow;
	}

	public long getWhenKnow() {
		return whenKnow;
	}

	public String getRemarks() {
		return remarks;
	}

	public int getRelige() {
		return relige;
	}

	public String getEduExp() {
		return eduExp;
	}

	public int getEdu() {
		return edu;
	}

	public String getRelateDes() {
		return relateDes;
	}

	public int getBirthdayLunarDay() {
		return birthdayLunarDay;
	}

	public int getBirthdayLunarMonth() {
		return birthdayLunarMonth;
	}

	public int getBirthdayLunarYear() {
		return birthdayLunarYear;
	}

	public int getBirthdayLunarMonthLeap() {
		return birthdayLunarMonthLeap;
	}

	public int getHasBirthday() {
		return hasBirthday;
	}

	public int getBirthdayRemindType() {
		return birthdayRemindType;
	}

	public int getGiftRemind() {
		return giftRemind;
	}

	public void setEduExp(String eduExp) {
		this.eduExp = eduExp;
	}

	public void setAchievement(final String achievement) {
		this.achievement = achievement;
	}

	public void setCommunity(final String community) {
		this.community = community;
	}

	public void setCharacter(final String character) {
		this.character = character;
	}

	public void setHobbies(final String hobbies) {
		this.hobbies = hobbies;
	}

	public void setExperience(final String experience) {
		this.experience = experience;
	}

	public void setCompany(final String company) {
		this.company = company;
	}

	public void setEducation(final String education) {
		this.education = education;
	}

	public void setGraduateSchool(final String graduateSchool) {
		this.graduateSchool = graduateSchool;
	}

	public void setWork(final String work){
		this.work = work;
	}

	/**
	 * Any value other than SEX_MALE or SEX_FEMALE, unset 0 included, gives an empty string.
	 */
	public static String getSexText(final int sex) {
		String s = "";
		switch (sex){
		case SEX_MALE:
			s = ToastHelper.getApplication().getString(R.string.male);
			break;
		case SEX_FEMALE:
			s = ToastHelper.getApplication().getString(R.string.female);
			break;
		}
		return s;
	}

	public static String getReligeText(final int relige){
		return ArrayUtils.getArrayText(ToastHelper.getApplication(), R.array.arr_relige, relige);
	}

	public static String getRelateText(final int relate){
		return ArrayUtils.getArrayText(ToastHelper.getApplication(), R.array.arr_relate_names, relate);
	}

	public static String getEduText(final int edu){
		return ArrayUtils.getArrayText(ToastHelper.getApplication(), R.array.arr_education, edu);
	}

	/**
	 * An index outside the arr_industry array gives an empty string instead of throwing.
	 */
	public static String getTradeText(final int trade){
		String[] trades = ToastHelper.getApplication().getResources().getStringArray(R.array.arr_industry);
		String text = "";
		if(trade >= 0 && trade < trades.length){
			text = trades[trade];
		}
		return text;
	}

	public static String getNationText(final int nation){
		String text = "";
		if(nation == 0 && !LocaleInfo.isChina()){
			// 非中国地区时，未设置的国籍不显示
		}else{
			// Negative nations also take this branch, and the bounds check turns them into an
			// empty string; outside China a nation of 0 is caught earlier, but in China it shows
			// arr_nation[0].
			if(nation < WORLD_NATION_START_ID){
				int i = nation;
				String[] nations = ToastHelper.getApplication().getResources().getStringArray(R.array.arr_nation);
				if(i >= 0 && i < nations.length){
					text = nations[i];
				}
			}else{
				NationSource nationSource = new NationSource(ToastHelper.getApplication());
				int i = nation - WORLD_NATION_START_ID;
				List<String> nations = nationSource.getNationNames();
				if(i >= 0 && i < nations.size()){
					text = nations.get(i);
				}
			}
		}
		return text;
	}

	/**
	 * 可以支持一个词对应多个行业
	 * @param industries 前后和中间都是行业的缩写码，中间用空格分开
	 */
	public static String getIndustryText(final String industries){
		// Both arrays are looked up by the same index, so arr_industry must have at least as many
		// entries as arr_industry_code.
		Resources res = ToastHelper.getApplication().getResources();
		String[] trades = res.getStringArray(R.array.arr_industry);
		String[] tradeCodes = res.getStringArray(R.array.arr_industry_code);
		if(TextUtils.isEmpty(industries)){
			return "";
		}else{
			// Padding both the input and each code with spaces matches whole codes only: for "IT
			// FIN" the text " IT FIN " contains " IT " and " FIN ", but a code such as "I" finds
			// no " I " in it.
			String temp = " " + industries.trim() + " ";
			List<String> ret = new ArrayList<String>();
			boolean hasFound = false;
			// The loop starts at 1, so the code at index 0 is never matched.
			int i = 1;
			String t = "";
			for(; i < tradeCodes.length; i++){
				t = " " + tradeCodes[i] + " ";
				hasFound = temp.contains(t);
				if(hasFound){
					ret.add(trades[i]);
				}
			}
			// Names come out in array order, not input order, joined by " / "; if no code matches
			// the result is an empty string.
			return ret.size() > 0 ? TextUtils.join(" / ", ret) : "";
		}
	}

	/**
	 * Returns 0 when the other record is null or merged without a clash; otherwise returns the
	 * string resource ID of the first clashing field. Checks run in a fixed order and fields
	 * handled before a clash have already been changed, so a clash in livePlace returns after
	 * giftRemind and nativePlace were already taken.
	 */
	public int merge(final Person person){
		if(null == person){
			return 0;
		}else{
			int errorID = 0;
			// 生日类型不同或同类型但生日不同
			if((HAS_BIRTHDAY_NONE != person.hasBirthday)){
				// With no birthday here, every birthday field, remind type included, is copied as
				// one unit, so the fields stay consistent with hasBirthday.
				if(HAS_BIRTHDAY_NONE == this.hasBirthday){
					this.hasBirthday = person.hasBirthday;
					this.birthday = person.birthday;
					this.birthdayLunarDay = person.birthdayLunarDay;
					this.birthdayLunarMonth = person.birthdayLunarMonth;
					this.birthdayLunarMonthLeap = person.birthdayLunarMonthLeap;
					this.birthdayLunarYear = person.birthdayLunarYear;
					this.birthdayRemindType = person.birthdayRemindType;
				}else{
					if(this.hasBirthday != person.hasBirthday){
						errorID = R.string.birthday;
					}else{
						if(HAS_BIRTHDAY_COMPLETE == this.hasBirthday && this.birthday != person.birthday){
							errorID = R.string.birthday;
						}else if(HAS_BIRTHDAY_ONLY_YEAR == this.hasBirthday && this.birthdayLunarYear != person.birthdayLunarYear){
							errorID = R.string.birthday;
						}else if(HAS_BIRTHDAY_GREGORIAN_NO_YEAR == this.hasBirthday){
							// Comparing formatted month and day means two no-year dates stored
							// with different years still count as equal.
							if(!StringUtils.equalsNullSafe(
									DateFormatUtils.formatMd(this.birthday), DateFormatUtils.formatMd(person.birthday))){
								errorID = R.string.birthday;
							}
						}else if(HAS_BIRTHDAY_LUNAR_NO_YEAR == this.hasBirthday){
							if(
									(this.birthdayLunarDay != person.birthdayLunarDay)
									||
									(this.birthdayLunarMonth != person.birthdayLunarMonth)
									||
									(this.birthdayLunarMonthLeap != person.birthdayLunarMonthLeap)
									){
								errorID = R.string.birthday;
							}
						}
					}
				}
			}
			// A birthday clash returns before anything is written, so in that case this record is
			// left unchanged.
			if(0 == errorID){
			} else {
				return errorID;
			}
			// 礼物提醒
			if(this.giftRemind < person.giftRemind){
				this.giftRemind = person.giftRemind;
			}
			// 祖籍
			if(!TextUtils.isEmpty(person.nativePlace)){
				if(TextUtils.isEmpty(this.nativePlace)){
					this.nativePlace = person.nativePlace;
				}else{
					if(!nativePlace.equals(person.nativePlace)){
						errorID = R.string.native_place;
					}
				}
			}
			if(0 == errorID){
			} else {
				return errorID;
			}
			// 现居地
			if(!TextUtils.isEmpty(person.livePlace)){
				if(TextUtils.isEmpty(this.livePlace)){
					this.livePlace = person.livePlace;
				}else{
					if(!livePlace.equals(person.livePlace)){
						errorID = R.string.live_place;
					}
				}
			}
			if(0 == errorID){
			} else {
				return errorID;
			}
			// 称呼
			if(!TextUtils.isEmpty(person.toCall)){
				if(TextUtils.isEmpty(this.toCall)){
					this.toCall = person.toCall;
				}else{
					if(!toCall.equals(person.toCall)){
						errorID = R.string.call;
					}
				}
			}
			if(0 == errorID){
			} else {
				return errorID;
			}
			// 行业
			if(!TextUtils.isEmpty(person.industry)){
				if(TextUtils.isEmpty(this.industry)){
					this.industry = person.industry;
				}else{
					if(!industry.equals(person.industry)){
						errorID = R.string.trade;
					}
				}
			}
			if(0 == errorID){
			} else {
				return errorID;
			}
			// A clash in industryDes reports the same resource as a clash in industry.
			if(!TextUtils.isEmpty(person.industryDes)){
				if(TextUtils.isEmpty(this.industryDes)){
					this.industryDes = person.industryDes;
				}else{
					if(!industryDes.equals(person.industryDes)){
						errorID = R.string.trade;
					}
				}
			}
			if(0 == errorID){
			} else {
				return errorID;
			}
			// 社会关系
			if(person.relate > 0){
				if(this.relate <= 0){
					this.relate = person.relate;
				}else{
					if(this.relate != person.relate){
						errorID = R.string.relation_type;
					}
				}
			}
			if(0 == errorID){
			} else {
				return errorID;
			}
			// 国籍
			if(person.nation > 0){
				if(this.nation <= 0){
					this.nation = person.nation;
				}else{
					if(this.nation != person.nation){
						errorID = R.string.nation;
					}
				}
			}
			if(0 == errorID){
			} else {
				return errorID;
			}
			// 信仰
			if(person.relige > 0){
				if(this.relige <= 0){
					this.relige = person.relige;
				}else{
					if(this.relige != person.relige){
						errorID = R.string.relige;
					}
				}
			}
			if(0 == errorID){
			} else {
				return errorID;
			}
			// 性别
			if(person.sex > 0){
				if(this.sex <= 0){
					this.sex = person.sex;
				}else{
					if(this.sex != person.sex){
						errorID = R.string.sex;
					}
				}
			}
			if(0 == errorID){
			} else {
				return errorID;
			}
			// 学历
			if(person.edu > 0){
				if(this.edu <= 0){
					this.edu = person.edu;
				}else{
					if(this.edu != person.edu){
						errorID = R.string.education;
					}
				}
			}
			if(0 == errorID){
			} else {
				return errorID;
			}
			// 联系人姓名
			boolean isDifferent = false;
			// The name is merged only when the other record has keyDatas and a non-empty name that
			// is not one of its own keys.
			if(null != person.keyDatas && !TextUtils.isEmpty(person.personName) && !person.keyDatas.contains(person.personName)){
				if(!TextUtils.isEmpty(this.personName)){
					// A name here that is one of this record's own keys is replaced outright and
					// not joined, because isDifferent stays false.
					if(null != this.keyDatas && this.keyDatas.contains(this.personName)){
						this.personName = person.personName;
						this.personNameJP = person.personNameJP;
					}else{
						if(!this.personName.equals(person.personName)){
							isDifferent = true;
						}
					}
					if(isDifferent){
						// Names that differ are joined with a space, so "Li" and "Wang" give "Li
						// Wang"; the JP readings are joined with no separator, or copied when this
						// one is null.
						this.personName += " " + person.personName;
						if(null == this.personNameJP){
							this.personNameJP = person.personNameJP;
						}else if(null != person.personNameJP){
							this.personNameJP += person.personNameJP;
						}
					}
				}else{
					this.personName = person.personName;
					this.personNameJP = person.personNameJP;
				}
			}
			// 最近有联系的时间
			if(this.lastContactTime < person.lastContactTime){
				this.lastContactTime = person.lastContactTime;
			}
			// 构想的联系周期
			if(person.contactPeriod > 0 && (this.contactPeriod <= 0 || this.contactPeriod > person.contactPeriod)){
				// 取较小的周期
				this.contactPeriod = person.contactPeriod;
			}
			// 联系人等级
			if(this.personLevel < person.personLevel){
				// 取较高的等级
				this.personLevel = person.personLevel;
			}
			// 教育经历
			this.eduExp = Exp.merge(this.eduExp, person.eduExp);
			// 工作经历
			this.workExp = Exp.merge(this.workExp, person.workExp);
			// 加入的社区或组织
			if(!TextUtils.isEmpty(person.community)){
				// Free-text fields never clash: a different value is appended after four spaces,
				// so "chess" and "golf" give "chess    golf". The check is exact equality only, so
				// text already contained in a longer value is still appended.
				if(TextUtils.isEmpty(this.community)){
					this.community = person.community;
				}else if(!this.community.equals(person.community)){
					this.community += "    " + person.community;
				}
			}
			// 性格
			if(!TextUtils.isEmpty(person.character)){
				if(TextUtils.isEmpty(this.character)){
					this.character = person.character;
				}else if(!this.character.equals(person.character)){
					this.character += "    " + person.character;
				}
			}
			// 爱好
			if(!TextUtils.isEmpty(person.hobbies)){
				if(TextUtils.isEmpty(this.hobbies)){
					this.hobbies = person.hobbies;
				}else if(!this.hobbies.equals(person.hobbies)){
					this.hobbies += "    " + person.hobbies;
				}
			}
			// 经验
			if(!TextUtils.isEmpty(person.experience)){
				if(TextUtils.isEmpty(this.experience)){
					this.experience = person.experience;
				}else if(!this.experience.equals(person.experience)){
					this.experience += "    " + person.experience;
				}
			}
			// 成就
			if(!TextUtils.isEmpty(person.achievement)){
				if(TextUtils.isEmpty(this.achievement)){
					this.achievement = person.achievement;
				}else if(!this.achievement.equals(person.achievement)){
					this.achievement += "    " + person.achievement;
				}
			}
			// 家庭情况
			if(!TextUtils.isEmpty(person.family)){
				if(TextUtils.isEmpty(this.family)){
					this.family = person.family;
				}else if(!this.family.equals(person.family)){
					this.family += "    " + person.family;
				}
			}
			// 如何认识联系人的
			if(!TextUtils.isEmpty(person.howKnow)){
				if(TextUtils.isEmpty(this.howKnow)){
					this.howKnow = person.howKnow;
				}else if(!this.howKnow.equals(person.howKnow)){
					this.howKnow += "    " + person.howKnow;
				}
			}
			// 备注
			if(!TextUtils.isEmpty(person.remarks)){
				if(TextUtils.isEmpty(this.remarks)){
					this.remarks = person.remarks;
				}else if(!this.remarks.equals(person.remarks)){
					this.remarks += "    " + person.remarks;
				}
			}
			// 社会关系描述
			if(!TextUtils.isEmpty(person.relateDes)){
				if(TextUtils.isEmpty(this.relateDes)){
					this.relateDes = person.relateDes;
				}else if(!this.relateDes.equals(person.relateDes)){
					this.relateDes += "    " + person.relateDes;
				}
			}
			// 认识时间，取较旧的时间
			if(person.hasWhenKnow() && (!hasWhenKnow() || this.whenKnow > person.whenKnow)){
				this.whenKnow = person.whenKnow;
			}
			// 显示顺序，取较小值
			if(this.showOrder > person.showOrder){
				this.showOrder = person.showOrder;
			}
			return 0;
		}
	}

	public void setGiftRemind(int giftRemind) {
		this.giftRemind = giftRemind;
	}

	public void setHasBirthday(int hasBirthday) {
		this.hasBirthday = hasBirthday;
	}

	public void setBirthdayLunarDay(int birthdayLunarDay) {
		this.birthdayLunarDay = birthdayLunarDay;
	}

	public void setBirthdayLunarMonth(int birthdayLunarMonth) {
		this.birthdayLunarMonth = birthdayLunarMonth;
	}

	public void setBirthdayLunarYear(int birthdayLunarYear) {
		this.birthdayLunarYear = birthdayLunarYear;
	}

	public void setBirthdayLunarMonthLeap(int birthdayLunarMonthLeap) {
		this.birthdayLunarMonthLeap = birthdayLunarMonthLeap;
	}

	public void setBirthdayRemindType(int birthdayRemindType) {
		this.birthdayRemindType = birthdayRemindType;
	}

	public void setRelige(final int relige) {
		this.relige = relige > MAX_VALUE_RELIGE ? VALUE_OTHER : relige;
	}

	public void setRelateDes(String relateDes) {
		this.relateDes = relateDes;
	}

	public void setEdu(int edu) {
		this.edu = edu > MAX_VALUE_EDU ? VALUE_OTHER : edu;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setHowKnow(String howKnow) {
		this.howKnow = howKnow;
	}

	public void setWhenKnow(long whenKnow) {
		this.whenKnow = whenKnow;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public long getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(long showOrder) {
		this.showOrder = showOrder;
	}

	/**
	 * Checks only these descriptive fields; personName, keyDatas, sex, toCall, relateDes,
	 * whenKnow, giftRemind, showOrder and other fields are not considered.
	 */
	public boolean isEmpty(){
		return
				lastContactTime == 0 &&
				contactPeriod <= 0 &&
				personLevel <= 0 &&
				hasBirthday <= 0 &&

				TextUtils.isEmpty(nativePlace) &&
				TextUtils.isEmpty(livePlace) &&
				TextUtils.isEmpty(eduExp) &&
				TextUtils.isEmpty(workExp) &&
				TextUtils.isEmpty(community) &&
				TextUtils.isEmpty(character) &&
				TextUtils.isEmpty(hobbies) &&
				TextUtils.isEmpty(experience) &&
				TextUtils.isEmpty(achievement) &&
				TextUtils.isEmpty(family) &&
				TextUtils.isEmpty(howKnow) &&
				TextUtils.isEmpty(remarks) &&
				TextUtils.isEmpty(industry) &&
				TextUtils.isEmpty(industryDes) &&

				relate <= 0 &&
				nation <= 0 &&
				relige <= 0 &&
				edu <= 0
				;
	}

	public void setToCall(String toCall) {
		this.toCall = toCall;
	}

	public String getToCall() {
		return toCall;
	}

	public void setIndustryDes(String industryDes) {
		this.industryDes = industryDes;
	}

	public String getIndustryDes() {
		return industryDes;
	}

	/**
	 * Fills industry only when trade is positive and industry is empty, so an industry already set
	 * is kept. The code is padded with spaces to match the format used by setIndustries, and trade
	 * must be a valid index into arr_industry_code.
	 */
	public void setTrade(int trade) {
		this.trade = trade;
		if(trade > 0 && TextUtils.isEmpty(industry)){
			industry = " " + ToastHelper.getApplication().getResources().getStringArray(R.array.arr_industry_code)[trade] + " ";
		}
	}

	public int getTrade() {
		return trade;
	}

	/**
	 * 行业缩写码用空格连接，前后各加一个空格
	 */
	public void setIndustries(final String[] industries) {
		// A null or empty array leaves industry null, not an empty string; {"IT","FIN"} gives " IT
		// FIN ".
		String r = null;
		if(null != industries){
			if(industries.length > 0){
				r = " " + TextUtils.join(" ", industries) + " ";
			}
		}
		this.industry = r;
	}

	public String[] getIndustries() {
		String[] ret = null;
		if(!TextUtils.isEmpty(industry)){
			// Because of the leading space the split gives an empty first element, so callers must
			// skip empty entries; a null or empty industry gives null.
			ret = TextUtils.split(industry, "\\s+");
		}
		return ret;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getIndustry(){
		return industry;
	}

	/**
	 * Includes only the ID, name, last contact time and keys.
	 */
	@Override
	public String toString() {
		return "Person{" +
				"personID=" + personID +
				", personName='" + personName + '\'' +
				", lastContactTime=" + lastContactTime +
				", keyDatas=" + keyDatas +
				'}';
	}
}
