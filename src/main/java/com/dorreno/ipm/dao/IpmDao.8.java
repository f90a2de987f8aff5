package com.dorreno.ipm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.dorreno.ipm.model.Affair;
import com.dorreno.ipm.model.BirthdayView;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonGroup;
import com.dorreno.ipm.model.PersonOrder;
import com.dorreno.ipm.model.RelationshipView;
import com.dorreno.ipm.model.SuperGroup;
import com.dorreno.ipm.model.Task;

import app.db.DbAccess;
import app.util.Refresher;
import app.util.StringUtils;
import app.util.lunar.DateUtils;
import app.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads go through readableDb and changes through writableDb. Methods that read rows themselves
 * close their cursor before returning.
 */
public class IpmDao extends DbAccess {

    private interface AffairTimeCallback {
        void onAffairTime(long affairTime, int affairType);
    }

    private interface OrderCallback {
        void onOrder(Order order);
    }

    public List<Integer> getAges() {
        // Age is only the difference of calendar years and ignores whether this year's birthday
        // has passed. Someone born 1990-12-31 counts as 34 on 2024-01-01. Birthday is stored in
        // milliseconds, hence /1000 for 'unixepoch'. HasBirthday=4 rows use BirthdayLunarYear
        // instead.
        String sql = "select CAST(strftime('%Y',date('now','localtime')) as INTEGER)-("
                + "case when HasBirthday=1 then " + "CAST(strftime('%Y',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)"
                + " else BirthdayLunarYear end"
                + ") as age from tbPerson where HasBirthday=1 or HasBirthday=4;";
        List<Integer> ageList = new ArrayList<>();
        Cursor cursor = readableDb.rawQuery(sql, null);
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ageList.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return ageList;
    }

    public List<Order> queryOrders(int orderType, int orderEnable, String search) {
        return queryOrdersFiltered(orderType, orderEnable, search, 0);
    }

    public void insertOrder(Order order) {
        ContentValues values = new ContentValues();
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
        writableDb.insert("tbOrder", "OrderID", values);
    }

    public int countRelated() {
        return countPersons("Relate>0");
    }

    /**
     * The like clause has three placeholders, matching the 3 passed in: detail, person name and
     * pinyin name. Unless filterDisabled is nonzero, only rows with OrderEnable=1 are returned.
     */
    public List<Order> queryOrdersFiltered(int orderType, int filterDisabled, String search, int limit) {
        Object[] selection = buildLikeSelection(
                search,
                "OrderDetail like ? "
                        + "or OrderID in (select distinct c.OrderID from tbPersonOrder c left join tbPerson d on d.PersonID=c.PersonID "
                        + "left join tbOrder e on e.OrderID=c.OrderID where d.PersonName like ? or d.PersonNameJP like ?)", 3);
        String where = "OrderType=" + orderType;
        // An empty search adds no like clause, so every order of the type matches.
        if (!TextUtils.isEmpty((String) selection[0])) {
            where = where + " and " + selection[0];
        }
        return queryOrdersLimited(
                filterDisabled == 0 ? "OrderEnable=1 and " + where : where,
                (String[]) selection[1],
                limit);
    }

    /**
     * Union already removes duplicates, so a person on both sides of any relationship is counted
     * once.
     */
    public int countDistinctRelatedPersons() {
        Cursor cursor = readableDb.rawQuery(
                "select count(distinct pid) from (select Person1ID as pid from tbRelationship union select Person2ID from tbRelationship);",
                null);
        return readCount(cursor);
    }

    public void saveGroup(PersonGroup group) {
        // The delete runs before the insert, so the delete cannot remove the row written here.
        deletePersonGroup(group);
        insertPersonGroup(group);
    }

    /**
     * Counts people matched by the solar or lunar birthday selection for the reference time. With
     * usePeriod it also counts the upcoming-birthday and lunar-gift matches.
     */
    public int countPersonsNeedingContact(long reference, boolean usePeriod) {
        String contactPeriodClause = usePeriod
                ? " or " + upcomingBirthdaySelection(reference) + " or " + upcomingLunarGiftSelection(reference)
                : "";
        String condition = birthdaySolarSelection(reference) + " or " + birthdayLunarSelection(reference) + contactPeriodClause;
        String sql = "select count(*) from tbPerson where " + condition + ";";
        return readCount(readableDb.rawQuery(sql, null));
    }

    /**
     * Unions the solar and lunar birthday queries for the date and for each day up to dayRange
     * before and after it. With includeGifts it also adds gift queries for the next 7 days. The
     * statement grows to 2 + 4*dayRange selects, plus 14 with gifts; dayRange 3 with gifts gives
     * 28.
     */
    public List<BirthdayView> getBirthdayViews(long date, int dayRange, boolean includeGifts) {
        // Solar selections are built with 1 and lunar ones with 2, and the loop reads that back
        // from the "type" column. The same person can appear once per matching day, because rows
        // from different days differ.
        String sql = buildPersonQuery(date, 1, birthdaySolarSelection(date))
                + " union " + buildPersonQuery(date, 2, birthdayLunarSelection(date));
        // add the days before and after the given date
        for (int offset = 1; offset <= dayRange; offset++) {
            long later = DateUtils.addDays(date, offset);
            String withLater = sql + " union " + buildPersonQuery(later, 1, birthdaySolarSelection(later))
                    + " union " + buildPersonQuery(later, 2, birthdayLunarSelection(later));
            long earlier = DateUtils.addDays(date, 0 - offset);
            sql = withLater + " union " + buildPersonQuery(earlier, 1, birthdaySolarSelection(earlier))
                    + " union " + buildPersonQuery(earlier, 2, birthdayLunarSelection(earlier));
        }
        if (includeGifts) {
            for (int offset = 1; offset <= 7; offset++) {
                long day = DateUtils.addDays(date, offset);
                sql = sql + " union " + buildPersonQuery(day, 1, giftSolarSelection(day))
                        + " union " + buildPersonQuery(day, 2, giftLunarSelection(day));
            }
        }
        String orderedSql = sql + " order by PersonLevel desc, timeshow;";
        Cursor cursor = readableDb.rawQuery(orderedSql, null);
        // A null cursor yields null, while no matching rows yields an empty list.
        if (cursor == null) {
            return null;
        }
        // getColumnIndex returns -1 for a missing column, and the getters below then fail.
        // buildPersonQuery must produce every column named here.
        int idIndex = cursor.getColumnIndex("PersonID");
        int nameIndex = cursor.getColumnIndex("PersonName");
        int nameJpIndex = cursor.getColumnIndex("PersonNameJP");
        int lastContactIndex = cursor.getColumnIndex("LastContactTime");
        int levelIndex = cursor.getColumnIndex("PersonLevel");
        int hasBirthdayIndex = cursor.getColumnIndex("HasBirthday");
        int birthdayIndex = cursor.getColumnIndex("Birthday");
        int remindTypeIndex = cursor.getColumnIndex("BirthdayRemindType");
        int giftRemindIndex = cursor.getColumnIndex("GiftRemind");
        int sexIndex = cursor.getColumnIndex("Sex");
        int typeIndex = cursor.getColumnIndex("type");
        int timeShowIndex = cursor.getColumnIndex("timeshow");
        ArrayList<BirthdayView> views = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BirthdayView view = new BirthdayView();
            view.setLastContactTime(cursor.getLong(lastContactIndex));
            view.setPersonID(cursor.getString(idIndex));
            view.setPersonName(cursor.getString(nameIndex));
            view.setPersonNameJP(cursor.getString(nameJpIndex));
            view.setPersonLevel(cursor.getInt(levelIndex));
            view.setHasBirthday(cursor.getInt(hasBirthdayIndex));
            view.setBirthday(cursor.getLong(birthdayIndex));
            view.setBirthdayType(cursor.getInt(typeIndex));
            view.setBirthdayShow(cursor.getLong(timeShowIndex));
            view.setBirthdayRemindType(cursor.getInt(remindTypeIndex));
            view.setGiftRemind(cursor.getInt(giftRemindIndex));
            view.setSex(cursor.getInt(sexIndex));
            views.add(view);
            cursor.moveToNext();
        }
        cursor.close();
        return views;
    }

    public int countGroupMembers(long groupId) {
        String sql = "select count(*) from tbPersonGroup c where c.GroupID=" + groupId + ";";
        return readCount(readableDb.rawQuery(sql, null));
    }

    public int countWithReligion() {
        return countPersons("Relige>0");
    }

    public int countDistinctGroupedPersons() {
        return readCount(readableDb.rawQuery("select count(*) from (select distinct PersonID from tbPersonGroup);", null));
    }

    public void insertOrderClass(OrderClass orderClass) {
        ContentValues values = new ContentValues();
        values.put("Name", orderClass.getName());
        values.put("Color", orderClass.getColor());
        writableDb.insert("tbOrderClass", "ID", values);
    }

    public Map<String, String> getPersonNameMap(List<Person> persons, boolean includeFullName) {
        Map<String, String> map = matchPersonIds(persons, includeFullName, null);
        Refresher.refresh();
        return map;
    }

    public int countWithSex() {
        return countPersons("Sex>0");
    }

    public void insertPersonGroup(PersonGroup group) {
        ContentValues values = new ContentValues();
        values.put("PersonID", group.getPersonID());
        values.put("GroupID", group.getGroupID());
        writableDb.insert("tbPersonGroup", "ID", values);
    }

    /**
     * Sets ShowOrder one below the current table minimum, so the person sorts before everyone
     * else. With a minimum of -3 the new value is -4. The in-memory person is changed as well as
     * the row.
     */
    public void decrementShowOrder(Person person) {
        long currentMin = queryMin("ShowOrder", "tbPerson", null);
        person.setShowOrder(currentMin - 1L);
        ContentValues values = new ContentValues();
        values.put("ShowOrder", person.getShowOrder());
        writableDb.update("tbPerson", values, "PersonID = ?", new String[] {person.getPersonID()});
    }

    public ArrayList<ContactInfo> getContactInfos(String personId) {
        return queryContactInfos("PersonID=?", new String[] {personId});
    }

    public int countWithDefaultFilter() {
        return countPersons(whenKnownCondition());
    }

    public void insertPersonOrder(PersonOrder order) {
        ContentValues values = new ContentValues();
        values.put("PersonID", order.getPersonID());
        values.put("OrderID", order.getOrderID());
        writableDb.insert("tbPersonOrder", "PersonOrderID", values);
    }

    /**
     * Returns two parallel lists: index i of the values list pairs with index i of the counts
     * list. Both lists are empty when the cursor is null. The other get*Counts methods follow the
     * same shape.
     */
    public Object[] getEduCounts() {
        String sql = "select Edu,count(Edu) as cnt from tbPerson where Edu>0 group by Edu order by Edu%11 desc;";
        List<Integer> values = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor c = readableDb.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                values.add(c.getInt(0));
                counts.add(c.getInt(1));
                c.moveToNext();
            }
            c.close();
        }
        return new Object[] { values, counts };
    }

    public Person findFirstPerson() {
        return queryFirstPerson(whenKnownCondition(), null, "WhenKnow");
    }

    /**
     * Writes only ID, name, pinyin name and HasBirthday=0. If the row conflicts on a key, replace
     * deletes the old row first, so every column not put here goes back to its default.
     */
    public void savePerson(Person person) {
        ContentValues values = new ContentValues();
        values.put("PersonID", person.getPersonID());
        values.put("PersonName", person.getPersonName());
        values.put("PersonNameJP", PinyinHelper.toPinyin(person.getPersonName()));
        values.put("HasBirthday", 0);
        writableDb.replace("tbPerson", null, values);
    }

    public int countPersonsWithoutGroup2() {
        // Counts people with no row at all in tbPersonGroup.
        return countPersons("(select count(1) from tbPersonGroup b where b.PersonID=tbPerson.PersonID) = 0");
    }

    public Object[] getGroupCounts() {
        // The left join keeps groups without members, and count(b.PersonID) skips the join's
        // nulls, so those groups report 0.
        String sql = "select a.GroupName,count(b.PersonID) as cnt from tbGroup a left join tbPersonGroup b on a.GroupID=b.GroupID group by a.GroupID order by cnt desc;";
        List<String> values = new ArrayList<String>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor c = readableDb.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                values.add(c.getString(0));
                counts.add(c.getInt(1));
                c.moveToNext();
            }
            c.close();
        }
        return new Object[] { values, counts };
    }

    public List<Person> getPersonsByEdu(int edu) {
        return queryPersonsOrderedByName("Edu=" + edu);
    }

    /**
     * Replaces the whole row as well. PersonNameJP is always recomputed from the name here, never
     * taken from the person.
     */
    public void savePersonFull(Person person) {
        ContentValues values = new ContentValues();
        values.put("PersonID", person.getPersonID());
        values.put("PersonName", person.getPersonName());
        values.put("PersonNameJP", PinyinHelper.toPinyin(person.getPersonName()));
        values.put("LastContactTime", person.getLastContactTime());
        values.put("ContactPeriod", person.getContactPeriod());
        values.put("PersonLevel", person.getPersonLevel());
        values.put("HasBirthday", person.getHasBirthday());
        values.put("Birthday", person.getBirthday());
        values.put("BirthdayLunarYear", person.getBirthdayLunarYear());
        values.put("BirthdayLunarMonth", person.getBirthdayLunarMonth());
        values.put("BirthdayLunarMonthLeap", person.getBirthdayLunarMonthLeap());
        values.put("BirthdayLunarDay", person.getBirthdayLunarDay());
        values.put("BirthdayRemindType", person.getBirthdayRemindType());
        values.put("GiftRemind", person.getGiftRemind());
        values.put("NativePlace", person.getNativePlace());
        values.put("LivePlace", person.getLivePlace());
        values.put("WorkExp", person.getWorkExp());
        values.put("Edu", person.getEdu());
        values.put("EduExp", person.getEduExp());
        values.put("Community", person.getCommunity());
        values.put("Character", person.getCharacter());
        values.put("Hobbies", person.getHobbies());
        values.put("Experience", person.getExperience());
        values.put("Achievement", person.getAchievement());
        values.put("Family", person.getFamily());
        values.put("HowKnow", person.getHowKnow());
        values.put("Remarks", person.getRemarks());
        values.put("ToCall", person.getToCall());
        values.put("Industry", person.getIndustry());
        values.put("IndustryDes", person.getIndustryDes());
        values.put("Sex", person.getSex());
        values.put("WhenKnow", person.getWhenKnow());
        values.put("Relate", person.getRelate());
        values.put("RelateDes", person.getRelateDes());
        values.put("Nation", person.getNation());
        values.put("Relige", person.getRelige());
        values.put("ShowOrder", person.getShowOrder());
        writableDb.replace("tbPerson", null, values);
    }

    /**
     * Sets 0 on both the object and the row.
     */
    public void resetShowOrder(Person person) {
        person.setShowOrder(0L);
        ContentValues values = new ContentValues();
        values.put("ShowOrder", person.getShowOrder());
        writableDb.update("tbPerson", values, "PersonID = ?", new String[] {person.getPersonID()});
    }

    public Object[] getLevelCounts() {
        String sql = "select PersonLevel,count(PersonLevel) as cnt from tbPerson where PersonLevel>0 group by PersonLevel order by PersonLevel;";
        List<Integer> levels = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor c = readableDb.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                levels.add(c.getInt(0));
                counts.add(c.getInt(1));
                c.moveToNext();
            }
            c.close();
        }
        return new Object[] { levels, counts };
    }

    public int countPersonsInOrder(long orderId) {
        String sql = "select count(*) from tbPerson a,tbPersonOrder c where a.PersonID=c.PersonID and c.OrderID="
                + orderId + ";";
        return readCount(readableDb.rawQuery(sql, null));
    }

    /**
     * Null or empty input returns null, not an empty list. The IDs ["a","b"] become PersonID in
     * ('a','b').
     */
    public List<Person> getPersonsByIds2(List<String> ids) {
        if (ids == null || ids.size() <= 0) {
            return null;
        }
        String selection = "PersonID in ('" + StringUtils.join(ids.iterator(), "','") + "')";
        return queryPersonsOrderedByName(selection);
    }

    public void insertRelationship(RelationshipView relation) {
        ContentValues values = new ContentValues();
        values.put("Person1ID", relation.getPersonMaster().getPersonID());
        values.put("Person2ID", relation.getPersonSlave().getPersonID());
        values.put("Relationship", relation.getRelationship());
        values.put("Description", relation.getDescription());
        writableDb.insert("tbRelationship", "RelationshipID", values);
    }

    public String getContactHistorySql() {
        // Same pattern as the note query: one row per pid, taken from its latest contact history
        // entry.
        return "select ID as ConHisID, time as ConHisTime, type as ConHisType, mark as ConHisMark, cnt as ConHisCnt, pid from "
                + "tbContactHistory"
                + " group by pid having time=max(time)";
    }

    /**
     * Marking an affair not done deletes it outright when countTaskAffairs finds none for it,
     * instead of updating it. Marking a new affair (ID <= 0) done inserts it. The ID is then taken
     * as the largest in the table, so this relies on the insert getting the highest ID.
     */
    public void toggleAffairDone(Affair affair) {
        if (affair.isAffairDone()) {
            affair.setAffairDone(0);
            if (countTaskAffairs(affair.getAffairID()) <= 0) {
                deleteAffair(affair.getAffairID());
                return;
            }
        } else {
            affair.setAffairDone(1);
            if (affair.getAffairID() <= 0) {
                saveAffair(affair);
                affair.setAffairID(queryMaxAffairId());
                return;
            }
        }
        updateAffair(affair);
    }

    public Object[] getNationCounts() {
        String sql = "select Nation,count(Nation) as cnt from tbPerson where Nation>0 group by Nation order by cnt desc;";
        List<Integer> nations = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor c = readableDb.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                nations.add(c.getInt(0));
                counts.add(c.getInt(1));
                c.moveToNext();
            }
            c.close();
        }
        return new Object[] { nations, counts };
    }

    /**
     * Returns the first match, or null when there is none.
     */
    public Person findPersonById(String personId) {
        List<Person> persons = queryPersonsOrderedByNameArgs("PersonID=?", new String[] {personId});
        return persons != null && persons.size() > 0 ? persons.get(0) : null;
    }

    public List<Person> getPersonsByIndustry(String industryName) {
        // quotes are doubled so the name stays inside the SQL literal
        String escapedName = industryName == null ? null : industryName.replace("'", "''");
        // The spaces around the name mean it only matches when it is surrounded by spaces inside
        // Industry.
        return queryPersonsOrderedByName("Industry like '% " + escapedName + " %'");
    }

    public void insertSuperGroup(SuperGroup group) {
        ContentValues values = new ContentValues();
        values.put("GroupName", group.getGroupName());
        values.put("ShowOrder", group.getShowOrder());
        writableDb.insert("tbSuperGroup", "GroupID", values);
    }

    public String getNoteSql() {
        // Keeps one row per pid. With max() present, SQLite takes the bare columns from the row
        // holding the largest time, so the having clause keeps that latest note. If two rows tie,
        // only one of them is returned.
        return "select nid as NoteID, time as NoteTime, content as NoteContent, pnum as NotePNum, pid from "
                + "tbNote, tbNotePerson"
                + " where tbNote.nid=tbNotePerson.noteId group by pid having time=max(time)";
    }

    /**
     * Moves every row that points at one of sourceIds (contact history, SMS, notes, groups,
     * orders, both relationship sides, contact info) over to targetId, then deletes the source
     * persons. The person rows go last so that nothing is still pointing at them when they are
     * removed. targetId must not be in sourceIds, or the final delete removes the merged person
     * too.
     */
    public void mergePersons(List<String> sourceIds, String targetId) {
        String ids = "'" + StringUtils.join(sourceIds.iterator(), "','") + "'";
        writableDb.execSQL("update tbContactHistory set pid=?"
                + " where pid in (" + ids + ");", new String[] {targetId});
        writableDb.execSQL("update tbSmsPerson set pid=?"
                + " where pid in (" + ids + ");", new String[] {targetId});
        // Default phones are dropped for the sources and for the target alike, so the merged
        // person has no default phone afterwards.
        writableDb.execSQL("delete from tbPersonDefaultPhone where pid in (" + ids + ");");
        writableDb.execSQL("delete from tbPersonDefaultPhone where pid = ?;", new String[] {targetId});
        writableDb.execSQL("update tbNotePerson set pid=?"
                + " where pid in (" + ids + ");", new String[] {targetId});
        ContentValues values = new ContentValues();
        values.put("PersonID", targetId);
        writableDb.update("tbPersonGroup", values, "PersonID in (" + ids + ")", null);
        values.clear();
        values.put("PersonID", targetId);
        writableDb.update("tbPersonOrder", values, "PersonID in (" + ids + ")", null);
        values.clear();
        values.put("Person1ID", targetId);
        writableDb.update("tbRelationship", values, "Person1ID in (" + ids + ")", null);
        values.clear();
        values.put("Person2ID", targetId);
        writableDb.update("tbRelationship", values, "Person2ID in (" + ids + ")", null);
        values.clear();
        values.put("PersonID", targetId);
        writableDb.update("tbContactInfo", values, "PersonID in (" + ids + ")", null);
        writableDb.delete("tbPerson", "PersonID in (" + ids + ")", null);
    }

    public Object[] getContactPeriodCounts() {
        // Each person falls under their own ContactPeriod when it is above 0, otherwise under the
        // RemindTimeDay from buildMinRemindSql. A person with ContactPeriod 0 and RemindTimeDay 30
        // is counted under 30. A person with neither is left out.
        String sql = "select p,count(p) as cnt from ("
                + "select CASE WHEN a.ContactPeriod>0 THEN a.ContactPeriod ELSE c.RemindTimeDay END as p "
                + "from (tbPerson a  left join (" + buildMinRemindSql() + ") c  on a.PersonID=c.PersonID) "
                + "where (a.ContactPeriod>0 or c.RemindTimeDay>0)) group by p order by p;";
        List<Integer> periods = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor c = readableDb.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                periods.add(c.getInt(0));
                counts.add(c.getInt(1));
                c.moveToNext();
            }
            c.close();
        }
        return new Object[] { periods, counts };
    }

    public Person findPersonByName(String personName) {
        List<Person> persons = queryPersonsOrderedByNameArgs("PersonName=?", new String[] {personName});
        return persons != null && persons.size() > 0 ? persons.get(0) : null;
    }

    public List<Person> getPersonsByNation(int nation) {
        return queryPersonsOrderedByName("Nation=" + nation);
    }

    public void insertTask(Task task) {
        ContentValues values = new ContentValues();
        values.put("OrderID", task.getOrderID());
        values.put("Detail", task.getDetail());
        writableDb.insert("TbTask", "TaskID", values);
    }

    public static interface PersonListsListener {
        void onPersonsLoaded(List<Person> birthdaySolar, List<Person> birthdayLunar, List<Person> gifts);
    }
}
