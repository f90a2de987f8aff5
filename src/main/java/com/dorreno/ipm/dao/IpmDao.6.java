package com.dorreno.ipm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;
import f.d.a.util.LocaleInfo;
import app.db.DbAccess;
import app.util.ContactsHelper;
import app.util.StringUtils;
import com.dorreno.ipm.model.Affair;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.GroupContact;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonGroup;
import com.dorreno.ipm.model.PersonOrder;
import com.dorreno.ipm.model.Relationship;
import com.dorreno.ipm.model.RelationshipView;
import com.dorreno.ipm.model.SuperGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IpmDao extends DbAccess {

	private static final boolean DEBUG = LocaleInfo.debugLog;

    public boolean hasPerson(String personId) {
		Cursor c = readableDb.query("tbPerson", null, "PersonID=?", new String[]{personId}, null, null, null);
		// A null cursor is treated as the person not existing.
		if (c == null)
			return false;
		int count = c.getCount();
		c.close();
		return count > 0;
	}
	
	public int getMaxOrderClassId() {
		String sql = "select max(ID) from tbOrderClass;";
		Cursor c = readableDb.rawQuery(sql, null);
		return readCount(c);
	}

	public ArrayList<Person> getPersonsByGroups(List<Group> groups) {
		if (groups != null && groups.size() > 0) {
			// Joins the group IDs into a list, e.g. groups 3 and 7 give "3,7"; a null or empty
			// list returns null rather than an empty list.
			String groupIds = groups.get(0).getGroupID() + "";
			for (int i = 1; i < groups.size(); i++)
				groupIds += "," + groups.get(i).getGroupID();
			// DISTINCT keeps a person who belongs to several of the given groups from appearing
			// more than once.
			String sql = "select distinct a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.ContactPeriod,"
					+ "a.PersonLevel,a.HasBirthday,a.ToCall,a.Sex,a.ShowOrder "
					+ "from tbPerson a,tbPersonGroup c where c.GroupID in (" + groupIds + ") and a.PersonID=c.PersonID"
					+ " order by ShowOrder, PersonLevel desc, PersonNameJP;";
			return queryPersonsRaw(sql);
		}
		return null;
	}
	
	public void saveAffairs(List<Affair> affairs) {
		// Replaces the whole table: every row is deleted before the new ones are inserted, so an
		// empty list clears it.
		writableDb.delete("tbAffair", null, null);
		ContentValues values;
		for (Affair affair : affairs) {
			values = new ContentValues();
			values.put("AffairID", affair.getAffairID());
			values.put("OrderID", affair.getOrderID());
			values.put("AffairDate", affair.getAffairDate());
			values.put("AffairDone", affair.getAffairDone());
			values.put("RepeatCount", affair.getRepeatCount());
			writableDb.insert("tbAffair", null, values);
		}
	}

	public void updatePersonToCall(Person person) {
		ContentValues values = new ContentValues();
		values.put("ToCall", person.getToCall());
		writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});			
	}

	public List<Affair> getAffairs() {
		String sql = null;
		Cursor c = readableDb.query("tbAffair", null, sql, null, null, null, null);
		return cursorToAffairs(c);
	}
	
	public long getMaxOrderId() {
		String sql = "select max(OrderID) from tbOrder;";
		Cursor c = readableDb.rawQuery(sql, null);
		return readLong(c);
	}

	/**
	 * 获取重要性为特定级别的好友列表
	 * @param level 重要性
	 * @return 好友列表
	 */
	public ArrayList<Person> getPersonsByLevel(int level) {
		String condition = "PersonLevel=" + level;
		return queryPersonsOrderedByName(condition);
	}

	public void importPersonsFromSystem(List<Person> persons, boolean allCallHistory, boolean allSmsMessages) {
		if (persons != null && persons.size() > 0) {
			// All imports share one transaction; if any import throws, setTransactionSuccessful is
			// skipped and endTransaction in the finally block rolls everything back.
			writableDb.beginTransaction();
			try {
				for (int i = 0; i < persons.size(); i++) {
					Person p = persons.get(i);
					ContactHistory.importDataFromSystem(appContext, p, allCallHistory, allSmsMessages);
				}
				writableDb.setTransactionSuccessful();
			} finally {
				writableDb.endTransaction();
			}
		}
	}

	public void updatePersonWorkExp(Person person) {
		ContentValues values = new ContentValues();
		values.put("WorkExp", person.getWorkExp());
		writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});			
	}

	public List<ContactInfo> getContactInfos() {
		return queryContactInfos(null, null);
	}
	
	public long getMaxSuperGroupId() {
		String sql = "select max(GroupID) from tbSuperGroup;";
		Cursor c = readableDb.rawQuery(sql, null);
		return readLong(c);
	}

	public ArrayList<Person> getPersonsByOrderId(long orderId) {
		String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.ContactPeriod,"
					+ "a.PersonLevel,a.HasBirthday,a.ToCall,a.Sex,a.ShowOrder "
					+ "from tbPerson a,tbPersonOrder c where c.OrderID=" + orderId
					+ " and a.PersonID=c.PersonID order by ShowOrder, PersonLevel desc, PersonNameJP;";
		return queryPersonsRaw(sql);
	}

	/**
	 * 导入联系人的联系方式、联系记录、短信记录
	 */
	public void importContactsFromSystem(boolean allCallHistory, boolean allSmsMessages) {
		// Because of the finally block, a failed import leaves no partial changes behind.
		writableDb.beginTransaction();
		try {
			ContactHistory.importDataFromSystem(appContext, allCallHistory, allSmsMessages);
			writableDb.setTransactionSuccessful();
		} finally {
			writableDb.endTransaction();
		}
	}

	public void updateGroupPersons(long groupId, List<String> addPersonIds, List<String> removePersonIds) {
		writableDb.beginTransaction();
		// Removals run before additions, so a person listed in both lists ends up in the group.
		if (removePersonIds != null && removePersonIds.size() > 0) {
			List<String> personIds = new ArrayList<String>();
			List<String> sqlMarks = new ArrayList<String>();
			for (String personId : removePersonIds) {
				personIds.add(personId + "");
				sqlMarks.add("?");
			}
			// Builds one placeholder per ID, e.g. two IDs give "?,?", so the IDs are passed as
			// bound arguments.
			String placeHolson = StringUtils.join(sqlMarks.iterator(), ",");
			String sql = "GroupID = " + groupId + " and PersonID in (" + placeHolson + ")";
			writableDb.delete("tbPersonGroup", sql, (String[]) personIds.toArray(new String[0]));
		}
		
		if (addPersonIds != null && addPersonIds.size() > 0) {
			PersonGroup personGroup;
			for (String personId : addPersonIds) {
				personGroup = new PersonGroup();
				personGroup.setGroupID(groupId);
				personGroup.setPersonID(personId);
				savePersonGroup(personGroup);
			}
		}
		
		writableDb.setTransactionSuccessful();
		writableDb.endTransaction();
	}
	
	public List<Group> getAllGroups() {
		Cursor c = readableDb.query("tbGroup", null, null, null, null, null, null);
		return cursorToGroups(c);
	}

	public List<String> getLivePlaces() {
		List<String> livePlaces = new ArrayList<>();
		// Rows with a null or empty LivePlace are skipped; duplicates are kept, one entry per
		// person.
		String sql = "select LivePlace from tbPerson where LivePlace is not null and LivePlace!='';";
		Cursor cursor = readableDb.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				livePlaces.add(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return livePlaces;
	}
	
	public List<Person> getBirthdayPersons() {
		// Accepts HasBirthday values 1 through 3 inclusive; 0 and any other value are excluded.
		String condition = "HasBirthday>=1 and HasBirthday<=3";
		return listPersonsByLevel(condition);
	}

	public void saveContactInfos(List<ContactInfo> contactInfos, Map<String, String> idMap) {
		// The table is rebuilt from the list, so any contact info not in the list is lost.
		writableDb.delete("tbContactInfo", null, null);
		ContentValues values;
		for (ContactInfo contactInfo : contactInfos) {
			// A PersonID missing from idMap is kept as it is; one mapped to an empty string drops
			// the row.
			String personID = idMap.get(contactInfo.getPersonID());
			if (personID == null)
				personID = contactInfo.getPersonID();
			else if (personID.equals(""))
				continue;
			values = new ContentValues();
			values.put("PersonID", personID);
			values.put("Type", contactInfo.getType());
			values.put("Value1", contactInfo.getValue1());
			values.put("Value2", contactInfo.getValue2());
			values.put("Value3", contactInfo.getValue3());
			values.put("Remark", contactInfo.getRemark());
			writableDb.insert("tbContactInfo", null, values);
		}
	}

	public void updateWhenKnow(List<Person> persons) {
		writableDb.beginTransaction();
		for (Person person : persons) {
			ContentValues values = new ContentValues();
			// The time is read separately for each person, so persons in one call can get
			// timestamps that differ by a few milliseconds.
			values.put("WhenKnow", System.currentTimeMillis());
			writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
		}
		writableDb.setTransactionSuccessful();		
		writableDb.endTransaction();		
	}
	
	/**
	 * 获取订单分类
	 * @return 分类列表
	 */
	public List<OrderClass> getOrderClasses() {
		Cursor c = readableDb.query("tbOrderClass", null, null, null, null, null, null);
		// Returns null when there is no cursor, and an empty list when the table has no rows.
		if (c == null)
			return null;
		int indexID = c.getColumnIndex("ID");
		int indexName = c.getColumnIndex("Name");
		int indexColor = c.getColumnIndex("Color");
		List<OrderClass> orderClasses = new ArrayList<OrderClass>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			OrderClass orderClass = new OrderClass();
			orderClass.setId(c.getInt(indexID));
			orderClass.setName(c.getString(indexName));
			orderClass.setColor(c.getInt(indexColor));
			orderClasses.add(orderClass);
		}
		c.close();
		return orderClasses;
	}

	/**
	 * 获取好友重要程度的统计，结果的第0列为重要程度，1列为数量
	 * @return 好友重要程度的统计结果
	 */
	public Object[] getPersonLevelStats() {
		String sql = "select PersonLevel,count(PersonLevel) as cnt from tbPerson"
				+ " where PersonLevel>0 group by PersonLevel order by PersonLevel desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		// Only the first row is returned, which is the highest PersonLevel above 0 together with
		// its count; the result is null when no person has a positive level.
		if (c.moveToFirst())
			statValues = new Object[] { c.getInt(0), c.getInt(1) };
		c.close();
		return statValues;
	}

	/**
	 * 获取有居住地址的联系人
	 * @return 有居住地址的联系人列表
	 */
	public List<Person> getPersonsWithLivePlace() {
		return queryPersonsWhere("LivePlace is not null and LivePlace!=''");
	}
	
	/**
	 * 保存组别，清空后重新录入
	 * @param groups 要保存的组别列表
	 */
	public void saveGroups(List<Group> groups) {
		// Memberships are cleared together with the groups, so they must be saved again
		// afterwards, for example through savePersonGroups.
		writableDb.delete("tbPersonGroup", null, null);
		writableDb.delete("tbGroup", null, null);
		ContentValues values;
		for (Group group : groups) {
			values = new ContentValues();
			values.put("GroupID", group.getGroupID());
			values.put("GroupName", group.getGroupName());
			values.put("RemindTimeDay", group.getRemindTimeDay());
			values.put("ShowOrder", group.getShowOrder());
			values.put("SuperID", group.getSuperID());
			writableDb.insert("tbGroup", null, values);
		}
	}

	public void updateRelationship(RelationshipView relationShip) {
		ContentValues values = new ContentValues();
		values.put("Person1ID", relationShip.getPersonMaster().getPersonID());
		values.put("Person2ID", relationShip.getPersonSlave().getPersonID());
		values.put("Relationship", relationShip.getRelationship());
		values.put("Description", relationShip.getDescription());
		// Matches on the relationship's id and overwrites both persons, the type and the
		// description.
		writableDb.update("tbRelationship", values, "RelationshipID = " + relationShip.id, null);		
	}

	public List<Order> getActiveOrders() {
		// Enabled orders are kept unless they are type 1 with period type 0; those are kept only
		// while dayDiffToNowSql for OrderDate is at most 99 plus ContinueDays, e.g. ContinueDays 3
		// allows up to 102.
		String condition = "OrderEnable = 1 and (OrderType!=1 or OrderPeriodType!=0 or "
				+ dayDiffToNowSql("OrderDate")
						+ " <=99+ContinueDays)";
		Cursor c = readableDb.query("tbOrder", null, condition, null, null, null, null);
		if (c == null)
			return null;
		int indexOrderID = c.getColumnIndex("OrderID");
		int indexOrderDate = c.getColumnIndex("OrderDate");
		int indexContinueDays = c.getColumnIndex("ContinueDays");
		int indexGiftRemind = c.getColumnIndex("GiftRemind");
		// The stored column is CalendarShow but it fills the calendarHide field; saveOrders writes
		// getCalendarHide back into the same column, so the two stay symmetric.
		int indexCalendarHide = c.getColumnIndex("CalendarShow");
		int indexOrderTimeEnable = c.getColumnIndex("OrderTimeEnable");
		int indexRemindMin = c.getColumnIndex("RemindMin");
		int indexOrderDetail = c.getColumnIndex("OrderDetail");
		int indexOrderLevel = c.getColumnIndex("OrderLevel");
		int indexOrderPeriod = c.getColumnIndex("OrderPeriod");
		int indexOrderEnable = c.getColumnIndex("OrderEnable");
		int indexOrderPeriodType = c.getColumnIndex("OrderPeriodType");
		int indexOrderType = c.getColumnIndex("OrderType");
		int indexOrderClass = c.getColumnIndex("OrderClass");
		List<Order> orders = new ArrayList<Order>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			Order order = new Order();
			order.setOrderID(c.getLong(indexOrderID));
			order.setOrderDate(c.getLong(indexOrderDate));
			order.setContinueDays(c.getInt(indexContinueDays));
			order.setGiftRemind(c.getInt(indexGiftRemind));
			order.setCalendarHide(c.getInt(indexCalendarHide));
			order.setOrderTimeEnable(c.getInt(indexOrderTimeEnable));
			order.setRemindMin(c.getInt(indexRemindMin));
			order.setOrderDetail(c.getString(indexOrderDetail));
			order.setOrderLevel(c.getInt(indexOrderLevel));
			order.setOrderPeriod(c.getInt(indexOrderPeriod));
			order.setOrderEnable(c.getInt(indexOrderEnable));
			order.setOrderPeriodType(c.getInt(indexOrderPeriodType));
			order.setOrderType(c.getInt(indexOrderType));
			order.setOrderClassId(c.getInt(indexOrderClass));
			orders.add(order);
		}
		c.close();
		return orders;
	}

	public Object[] getNationStats() {
		String sql = "select Nation,count(Nation) as cnt from tbPerson"
				+ " where Nation>0 group by Nation order by cnt desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		// Rows are sorted by count descending, so the first row is the most common Nation above 0
		// and its count.
		if (c.moveToFirst())
			statValues = new Object[] { c.getInt(0), c.getInt(1) };
		c.close();
		return statValues;
	}

	public List<Person> getPersonsWithNativePlace() {

		return queryPersonsWhere("NativePlace is not null and NativePlace!=''");
	}

	/**
	 * Returns true only when every group and membership row has been written and committed; any
	 * exception returns false.
	 */
	public boolean saveGroupContacts(ArrayList<GroupContact> contacts) {
		try {
			writableDb.beginTransaction();
			for (GroupContact contact : contacts) {
				saveGroup(contact);
				// The new group's ID is taken as the highest GroupID, so this relies on saveGroup
				// having just inserted the row with the largest ID.
				contact.setGroupID(getMaxGroupId());
				for (String personID : contact.getPersonIds()) {
					// Each person is first removed from every group, so after this loop a person
					// belongs only to the last contact in the list that names them.
					writableDb.delete("tbPersonGroup", "PersonID = ?", new String[]{personID});
					ContentValues values = new ContentValues();
					values.put("PersonID", personID);
					values.put("GroupID", contact.getGroupID());
					writableDb.insert("tbPersonGroup", null, values);
				}
			}
			writableDb.setTransactionSuccessful();
			writableDb.endTransaction();			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void updateSuperGroup(SuperGroup superGroup) {
		ContentValues values = new ContentValues();
		values.put("GroupName", superGroup.getGroupName());
		values.put("ShowOrder", superGroup.getShowOrder());
		writableDb.update("tbSuperGroup", values, "GroupID = " + superGroup.getGroupID(), null);
	}
	
	/**
	 * 获取好友-组别关系
	 * @return 好友-组别关系列表
	 */
	public List<PersonGroup> getPersonGroups() {
		Cursor c = readableDb.query("tbPersonGroup", null, null, null, null, null, null);
		if (c == null)
			return null;
		int indexID = c.getColumnIndex("ID");
		int indexPersonID = c.getColumnIndex("PersonID");
		int indexGroupID = c.getColumnIndex("GroupID");
		List<PersonGroup> personGroups = new ArrayList<PersonGroup>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			PersonGroup personGroup = new PersonGroup();
			personGroup.id = c.getLong(indexID);
			personGroup.setPersonID(c.getString(indexPersonID));
			personGroup.setGroupID(c.getLong(indexGroupID));
			personGroups.add(personGroup);
		}
		c.close();
		return personGroups;
	}

	/**
	 * 获取好友关系的统计，结果的第0列为关系，1列为数量
	 * @return 好友关系的统计结果
	 */
	public Object[] getRelateStats() {
		String sql = "select Relate,count(Relate) as cnt from tbPerson"
				+ " where Relate>0 group by Relate order by cnt desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		// The first row is the most common Relate value above 0 and its count.
		if (c.moveToFirst())
			statValues = new Object[] { c.getInt(0), c.getInt(1) };
		c.close();
		return statValues;
	}

	public List<Person> getUngroupedPersons() {
		return getUngroupedPersonsIn(null);
	}

	public void saveOrderClasses(List<OrderClass> orderClasses) {
		writableDb.delete("tbOrderClass", null, null);
		ContentValues values;
		for (OrderClass orderClass : orderClasses) {
			values = new ContentValues();
			values.put("ID", orderClass.getId());
			values.put("Name", orderClass.getName());
			values.put("Color", orderClass.getColor());
			writableDb.insert("tbOrderClass", null, values);
		}
	}

	public void setGroupsSuperGroup(long superGroupId, List<Long> groupIds) {
		writableDb.beginTransaction();
		// All groups under this super group are detached to SuperID 0 first, so groupIds becomes
		// its complete member list; a null list just detaches them all.
		ContentValues values = new ContentValues();
		values.put("SuperID", 0);
		writableDb.update("tbGroup", values, "SuperID = " + superGroupId, null);
		if (groupIds != null) {
			for (long groupId : groupIds) {
				values = new ContentValues();
				values.put("SuperID", superGroupId);
				writableDb.update("tbGroup", values, "GroupID = " + groupId, null);
			}
		}
		writableDb.setTransactionSuccessful();
		writableDb.endTransaction();
	}

	/**
	 * 获取好友-重要日关系
	 * @return 好友-重要日关系列表
	 */
	public List<PersonOrder> getPersonOrders() {
		Cursor c = readableDb.query("tbPersonOrder", null, null, null, null, null, null);
		if (c == null)
			return null;
		int indexID = c.getColumnIndex("PersonOrderID");
		int indexPersonID = c.getColumnIndex("PersonID");
		int indexOrderID = c.getColumnIndex("OrderID");
		List<PersonOrder> personOrders = new ArrayList<PersonOrder>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			PersonOrder personOrder = new PersonOrder();
			personOrder.id = c.getLong(indexID);
			personOrder.setPersonID(c.getString(indexPersonID));
			personOrder.setOrderID(c.getLong(indexOrderID));
			personOrders.add(personOrder);
		}
		c.close();
		return personOrders;
	}

	public Object[] getTopRelatedPerson() {
		// UNION ALL counts a person once for each side they appear on, so A–B and A–C give A a
		// count of 2 and B and C a count of 1 each.
		String sql = "select pid, count(*) as cnt from (select Person1ID as pid from tbRelationship union all select Person2ID from tbRelationship) group by pid order by cnt desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		if (c.moveToFirst()) {
			// Only the top row is used; the result stays null when that ID has no row in tbPerson.
			Person person = findPersonById(c.getString(0));
			if (person != null)
				statValues = new Object[] { person.getPersonName(), c.getInt(1) };
		}
		c.close();
		return statValues;
	}

	public List<Person> getUngroupedPersonsIn(List<String> personIds) {
		// A person counts as ungrouped when they have no tbPersonGroup row at all.
		String condition = "(select count(1) from tbPersonGroup b where b.PersonID=tbPerson.PersonID) = 0";
		ArrayList<Person> persons = queryPersonsOrderedByName(condition);
		// A null list returns every ungrouped person; otherwise the name order is kept and only
		// the listed IDs remain, so an empty list gives an empty result.
		if (personIds == null)
			return persons;
		
		ArrayList<Person> unGroupedPersons = new ArrayList<Person>();
		for (Person person : persons) {
			if (personIds.contains(person.getPersonID()))
				unGroupedPersons.add(person);
		}
		return unGroupedPersons;
	}

	public void saveOrders(List<Order> orders) {
		// Person-order links and affairs are deleted along with the orders, so callers must save
		// them again after this call.
		writableDb.delete("tbPersonOrder", null, null);
		writableDb.delete("tbAffair", null, null);
		writableDb.delete("tbOrder", null, null);
		ContentValues values;
		for (Order order : orders) {
			values = new ContentValues();
			values.put("OrderID", order.getOrderID());
			values.put("OrderDate", order.getOrderDate());
			values.put("ContinueDays", order.getContinueDays());
			values.put("GiftRemind", order.getGiftRemind());
			values.put("CalendarShow", order.getCalendarHide());
			values.put("OrderTimeEnable", order.getOrderTimeEnable());
			values.put("RemindMin", order.getRemindMin());
			values.put("OrderPeriod", order.getOrderPeriod());
			values.put("OrderLevel", order.getOrderLevel());
			values.put("OrderDetail", order.getOrderDetail());
			values.put("OrderEnable", order.getOrderEnable());
			values.put("OrderPeriodType", order.getOrderPeriodType());
			values.put("OrderType", order.getOrderType());
			values.put("OrderClass", order.getOrderClassId());
			writableDb.insert("tbOrder", null, values);
		}
	}

	public List<Person> getPersonsWithDetails() {
		List<Person> persons = queryPersonsWhereArgs(null, null);
		if (persons == null)
			return null;
		for (Person person : persons) {
			long contactID = person.getContactID();
			// This makes one contacts lookup per person for phone numbers and another for the
			// photo, so the cost grows with the number of persons.
			person.setKeyDatas(ContactsHelper.getPhoneNumbersOfContact(appContext, contactID));
			byte[] photoBytes = ContactsHelper.getContactPhotoBytes(appContext, contactID);
			if (photoBytes != null) {
				// Base64.DEFAULT wraps lines, so the stored string contains line breaks; the photo
				// stays unset when the contact has no photo bytes.
				String photo = Base64.encodeToString(photoBytes, Base64.DEFAULT);
				person.setPhoto(photo);
			}
		}
		return persons;
	}

	/**
	 * 获取好友信仰的统计，结果的第0列为信仰，1列为数量
	 * @return 好友信仰的统计结果
	 */
	public Object[] getReligionStats() {
		String sql = "select Relige,count(Relige) as cnt from tbPerson"
				+ " where Relige>0 group by Relige order by cnt desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		// The first row is the most common Relige value above 0 and its count.
		if (c.moveToFirst())
			statValues = new Object[] { c.getInt(0), c.getInt(1) };
		c.close();
		return statValues;
	}

	public int getPersonCount() {
		return countPersons(null);
	}
	
	public void savePersonGroups(List<PersonGroup> personGroups, Map<String, String> idMap) {
		writableDb.delete("tbPersonGroup", null, null);
		ContentValues values;
		for (PersonGroup personGroup : personGroups) {
			// Same mapping rule as saveContactInfos: an unmapped ID is kept, and an ID mapped to
			// an empty string is skipped.
			String personID = idMap.get(personGroup.getPersonID());
			if (personID == null)
				personID = personGroup.getPersonID();
			else if (personID.equals(""))
				continue;
			values = new ContentValues();
			values.put("PersonID", personID);
			values.put("GroupID", personGroup.getGroupID());
			writableDb.insert("tbPersonGroup", null, values);
		}
	}

	/**
	 * 获取好友-关系列表
	 * @return 好友-关系列表
	 */
	public List<Relationship> getRelationships() {
		Cursor c = readableDb.query("tbRelationship", null, null, null, null, null, null);
		if (c == null)
			return null;
		int indexID = c.getColumnIndex("RelationshipID");
		int indexPerson1ID = c.getColumnIndex("Person1ID");
		int indexPerson2ID = c.getColumnIndex("Person2ID");
		int indexRelationship = c.getColumnIndex("Relationship");
		int indexDescription = c.getColumnIndex("Description");
		List<Relationship> personGroups = new ArrayList<Relationship>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			Relationship relationship = new Relationship();
			relationship.id = c.getLong(indexID);
			relationship.setPerson1ID(c.getString(indexPerson1ID));
			relationship.setPerson2ID(c.getString(indexPerson2ID));
			relationship.setRelationship(c.getInt(indexRelationship));
			relationship.setDescription(c.getString(indexDescription));
			personGroups.add(relationship);
		}
		c.close();
		return personGroups;
	}

	/**
	 * 获取好友性别的统计，结果的第0列为性别，1列为数量
	 * @return 好友性别的统计结果
	 */
	public Object[] getSexStats() {
		String sql = "select Sex,count(Sex) as cnt from tbPerson"
				+ " where Sex>0 group by Sex order by cnt desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		// The first row is the most common Sex value above 0 and its count.
		if (c.moveToFirst())
			statValues = new Object[] { c.getInt(0), c.getInt(1) };
		c.close();
		return statValues;
	}

	public int countPersons(String condition) {
		String sql = "select count(*) from tbPerson";
		// A null condition counts every person; otherwise the condition is appended unchanged
		// after WHERE.
		if (condition != null)
			sql += " where " + condition;
		sql += ";";
		Cursor cursor = readableDb.rawQuery(sql, null);
		return readCount(cursor);
	}

}
