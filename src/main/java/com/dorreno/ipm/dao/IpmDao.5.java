package com.dorreno.ipm.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorreno.ipm.model.Affair;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.GroupView;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonGroup;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.RelationshipView;
import com.dorreno.ipm.model.SuperGroup;
import com.dorreno.ipm.model.Task;
import com.dorreno.ipm.model.TaskAffair;
import com.dorreno.ipm.model.TaskAffairView;

import app.db.DbAccess;
import app.util.StringUtils;
import app.util.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class IpmDao extends DbAccess {

    /**
     * Lists everyone who has a contact period or a group interval, due or not. It has no
     * RemindTimePassDay filter.
     */
    public ArrayList<PersonView> getPersonsToRemind() {
        return queryPersons("select a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,b.GroupName,c.RemindTimeDay,d.* from tbPerson a left join (" + buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c  on a.PersonID=c.PersonID left join (" + getContactHistorySql() + ") d  on a.PersonID=d.pid where (a.ContactPeriod>0 or c.RemindTimeDay>0) order by PersonLevel desc;");
    }

    /**
     * People whose PersonID is in ids are matched even when their name does not match the key. A
     * null or empty ids adds no extra condition.
     */
    public ArrayList<PersonView> searchPersons(String key, ArrayList<String> ids) {
        Object[] selResult = buildLikeSelection(key, "a.PersonName like ? or a.PersonNameJP like ?", 2);
        String selection = (String) selResult[0];
        if (ids != null && ids.size() > 0) {
            selection = selection + " or a.PersonID in ('" + StringUtils.join(ids.iterator(), "','") + "')";
        }
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.PersonLevel,a.HasBirthday,a.ToCall,a.Sex,b.GroupName,c.RemindTimeDay from (tbPerson a left join (" +
                buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c  on a.PersonID=c.PersonID) where " + selection + " order by PersonNameJP asc;";
        return queryPersonViewsRaw(sql, (String[]) selResult[1]);
    }

    public void updateOrderClass(OrderClass oClass) {
        ContentValues values = new ContentValues();
        values.put("Name", oClass.getName());
        values.put("Color", oClass.getColor());
        writeDb.update("tbOrderClass", values, "ID = " + oClass.getId(), null);
    }

    /**
     * Membership rows are removed before the group, so no tbPersonGroup row is left pointing at a
     * deleted GroupID.
     */
    public void deleteGroup(long groupId) {
        writeDb.delete("tbPersonGroup", "GroupID = " + groupId, null);
        writeDb.delete("tbGroup", "GroupID = " + groupId, null);
    }

    public ArrayList<GroupView> getGroupViews() {
        // A ShowOrder of 0 or null falls back to GroupID as the sort key, and GroupID breaks ties.
        // PersonCount is null for groups with no members because of the left join.
        String sql = "select a.GroupID,a.GroupName,a.RemindTimeDay,a.SuperID,CASE WHEN a.ShowOrder=0 or a.ShowOrder is null THEN a.GroupID ELSE a.ShowOrder END as show,b.cnt as PersonCount,c.GroupName as SuperName from tbGroup a left join (select GroupID, count(GroupID) as cnt from tbPersonGroup group by GroupID) b on b.GroupID=a.GroupID left join tbSuperGroup c on c.GroupID=a.SuperID order by show, a.GroupID;";
        Cursor cursor = readDb.rawQuery(sql, null);
        return cursorToGroupViews(cursor);
    }

    /**
     * RemindTimePassDay is the number of days since the last contact minus the person's own
     * ContactPeriod, or minus the smallest group RemindTimeDay when the person has no period of
     * their own. LastContactTime is in milliseconds, so it is divided by 1000 for 'unixepoch'.
     * Both sides go through date() first, so the difference is a count of whole local days. For
     * example, period 7 and last contact 6 days ago gives -1, which is kept: the filter >=-1 lists
     * people one day before they are due. A null LastContactTime makes the value null, and that
     * row is dropped.
     */
    public ArrayList<PersonView> getOverdueRemindPersons() {
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,b.GroupName,c.RemindTimeDay" + ",CASE WHEN a.ContactPeriod>0 THEN (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) ELSE (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-c.RemindTimeDay) END as RemindTimePassDay" + " from tbPerson a left join (" + buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c  on a.PersonID=c.PersonID" + " where (a.ContactPeriod>0 or c.RemindTimeDay>0) and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    /**
     * Filtering happens in Java after all people are loaded. A null ids returns everyone, and an
     * empty list returns nothing.
     */
    public ArrayList<PersonView> getPersonsByIds(List<String> ids) {
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP" +
                ",a.LastContactTime,a.PersonLevel,a.HasBirthday,a.ToCall,a.Sex" +
                ",b.GroupName,c.RemindTimeDay" +
                " from (tbPerson a left join (" + buildPersonGroupSql() + ") b" +
                "  on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c" +
                "  on a.PersonID=c.PersonID) order by PersonNameJP asc;";
        ArrayList<PersonView> source = queryPersonViewsRaw(sql, null);
        if (ids == null) return source;
        ArrayList<PersonView> result = new ArrayList<>();
        for (PersonView person : source) {
            if (ids.contains(person.getPersonID())) {
                result.add(person);
            }
        }
        return result;
    }

    public void updateBirthday(Person person) {
        ContentValues values = new ContentValues();
        values.put("HasBirthday", person.getHasBirthday());
        values.put("Birthday", person.getBirthday());
        values.put("BirthdayLunarDay", person.getBirthdayLunarDay());
        values.put("BirthdayLunarMonth", person.getBirthdayLunarMonth());
        values.put("BirthdayLunarMonthLeap", person.getBirthdayLunarMonthLeap());
        values.put("BirthdayLunarYear", person.getBirthdayLunarYear());
        values.put("BirthdayRemindType", person.getBirthdayRemindType());
        values.put("GiftRemind", person.getGiftRemind());
        writeDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

    /**
     * Affairs and person links are removed before the order row itself.
     */
    public void deleteOrder(long orderId) {
        writeDb.delete("tbAffair", "OrderID = " + orderId, null);
        writeDb.delete("tbPersonOrder", "OrderID = " + orderId, null);
        writeDb.delete("tbOrder", "OrderID = " + orderId, null);
    }

    /**
     * Puts the all-persons entry first and the no-group entry last, around the stored groups.
     * Returns null only when getGroupViews does.
     */
    public ArrayList<GroupView> getAllGroupViews() {
        ArrayList<GroupView> groups = getGroupViews();
        if (groups == null)
            return null;
        groups.add(0, allPersonsGroupView());
        groups.add(noGroupPersonsView());
        return groups;
    }

    public ArrayList<PersonView> getGroupRemindPersons(long groupId) {
        // Uses the same RemindTimePassDay rule as getOverdueRemindPersons, but the group interval
        // comes straight from this group rather than from the smallest interval across the
        // person's groups.
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,c.GroupName,c.RemindTimeDay" + ",CASE WHEN a.ContactPeriod>0 THEN (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) ELSE (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-c.RemindTimeDay) END as RemindTimePassDay" + " from tbPersonGroup b left join tbGroup c on b.GroupID=c.GroupID" + " left join tbPerson a on a.PersonID=b.PersonID" + " where  b.GroupID=" + groupId + " and (a.ContactPeriod>0 or c.RemindTimeDay>0) and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    public Object[] getRelationshipCounts() {
        List<String> list = new ArrayList<>();
        List<Integer> result = new ArrayList<>();
        // Each relationship counts once for each side because of union all. A row linking a person
        // to themself adds 2 to that person. The returned array holds two parallel lists, ids at
        // [0] and counts at [1], both in descending count order.
        String sql = "select pid, count(pid) as cnt from (" + "select Person1ID as pid from tbRelationship " + "union all " + "select Person2ID from tbRelationship)" + " group by pid order by cnt desc;";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getString(0));
                result.add(cursor.getInt(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        Object[] ret = new Object[2];
        ret[0] = list;
        ret[1] = result;
        return ret;
    }

    /**
     * PersonNameJP is recomputed from the new name so that sorting by PersonNameJP stays in step
     * with PersonName.
     */
    public void updatePersonName(Person person) {
        ContentValues values = new ContentValues();
        values.put("PersonName", person.getPersonName());
        values.put("PersonNameJP", PinyinHelper.toPinyin(person.getPersonName()));
        writeDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

    public void deleteOrderClass(int id) {
        writeDb.delete("tbOrderClass", "ID = " + id, null);
    }

    public ArrayList<Group> getGroups() {
        // Uses the same show-order fallback as getGroupViews.
        String sql = "select GroupID,GroupName,RemindTimeDay,SuperID,CASE WHEN ShowOrder=0 or ShowOrder is null THEN GroupID ELSE ShowOrder END as show from tbGroup order by show, GroupID;";
        Cursor cursor = readDb.rawQuery(sql, null);
        return cursorToGroupsSorted(cursor, "show");
    }

    public ArrayList<PersonView> getGroupPersonsWithRelations(long groupId) {
        // Same filter as getGroupRemindPersons, plus the d.* contact history columns joined on
        // pid.
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,c.GroupName,c.RemindTimeDay" + ",CASE WHEN a.ContactPeriod>0 THEN (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) ELSE (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-c.RemindTimeDay) END as RemindTimePassDay" + ",d.* from tbPersonGroup b left join tbGroup c on b.GroupID=c.GroupID" + " left join tbPerson a on a.PersonID=b.PersonID" + " left join (" + getContactHistorySql() + ") d on a.PersonID=d.pid" + " where b.GroupID=" + groupId + " and (a.ContactPeriod>0 or c.RemindTimeDay>0) and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    public ArrayList<RelationshipView> getRelationships(Person person) {
        String sql = "select a.*,b.PersonName as name1,c.PersonName as name2 from tbRelationship a "
                + "LEFT JOIN tbPerson b on a.Person1ID=b.PersonID "
                + "LEFT JOIN tbPerson c on a.Person2ID=c.PersonID "
                + "where a.Person1ID=? or a.Person2ID=?;";
        Cursor cursor = readDb.rawQuery(sql, new String[]{person.getPersonID(), person.getPersonID()});
        if (cursor == null) return null;
        int i_id = cursor.getColumnIndex("RelationshipID");
        int i_pid1 = cursor.getColumnIndex("Person1ID");
        int i_pid2 = cursor.getColumnIndex("Person2ID");
        int i_relate = cursor.getColumnIndex("Relationship");
        int i_des = cursor.getColumnIndex("Description");
        int i_name1 = cursor.getColumnIndex("name1");
        int i_name2 = cursor.getColumnIndex("name2");
        ArrayList<RelationshipView> relationships = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RelationshipView relationshipView = new RelationshipView();
            relationshipView.id = cursor.getLong(i_id);
            relationshipView.setRelationship(cursor.getInt(i_relate));
            relationshipView.setDescription(cursor.getString(i_des));
            relationshipView.setPersonMaster(person);
            // The other person is whichever side is not the given person. When Person1ID is the
            // given person, Person2ID and name2 are used instead.
            Person another;
            String anotherName;
            another = new Person(cursor.getString(i_pid1));
            if (!another.getPersonID().equals(person.getPersonID())) {
                anotherName = cursor.getString(i_name1);
            } else {
                another = new Person(cursor.getString(i_pid2));
                anotherName = cursor.getString(i_name2);
            }
            another.setPersonName(anotherName);
            relationshipView.setPersonSlave(another);
            relationships.add(relationshipView);
            cursor.moveToNext();
        }
        cursor.close();
        return relationships;
    }

    public void updateContactPeriod(Person person) {
        ContentValues values = new ContentValues();
        values.put("ContactPeriod", person.getContactPeriod());
        writeDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

    public void deletePersonGroup(PersonGroup personGroup) {
        writeDb.delete("tbPersonGroup", "PersonID = ? and GroupID = " + personGroup.getGroupID(), new String[]{personGroup.getPersonID()});
    }

    public int countGroups() {
        Cursor cursor = readDb.rawQuery("select count(*) from tbGroup;", null);
        return readCount(cursor);
    }

    public ArrayList<PersonView> getUngroupedRemindPersons() {
        // Ungrouped people have no group interval, so only their own ContactPeriod counts.
        // GroupName and RemindTimeDay are filled with '' and 0 so the columns match the grouped
        // queries.
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,'' as GroupName,0 as RemindTimeDay" + ",(julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) as RemindTimePassDay" + " from tbPerson a where a.ContactPeriod>0 and a.PersonID not in" + " (select distinct PersonID from tbPersonGroup)" + " and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    public List<SuperGroup> getSuperGroups() {
        Cursor cursor = readDb.query("tbSuperGroup", null, null, null, null, null, "ShowOrder,GroupID");
        return readSuperGroups(cursor);
    }

    /**
     * All updates commit together or not at all. An empty or null list does nothing.
     */
    public void updateContactPeriods(List<Person> persons) {
        if (persons != null && persons.size() > 0) {
            writeDb.beginTransaction();
            try {
                int i = 0;
                while (i < persons.size()) {
                    updateContactPeriod(persons.get(i));
                    i++;
                }
                writeDb.setTransactionSuccessful();
            } finally {
                writeDb.endTransaction();
            }
        }

    }

    public void removePersonFromGroup(String personId, long groupId) {
        writeDb.delete("tbPersonGroup", "PersonID = ? and GroupID = " + groupId, new String[]{personId});
    }

    public ArrayList<Group> getPersonGroups(String personID) {
        Cursor cursor = readDb.rawQuery("select a.* from tbGroup a,tbPersonGroup c where c.PersonID=? and a.GroupID=c.GroupID;", new String[]{personID});
        return cursorToGroups(cursor);
    }

    public ArrayList<PersonView> getUngroupedPersonsWithRelations() {
        // Same rows as getUngroupedRemindPersons, plus the d.* contact history columns.
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,'' as GroupName,0 as RemindTimeDay" + ",(julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) as RemindTimePassDay" + ",d.* from tbPerson a left join (" + getContactHistorySql() + ") d on a.PersonID=d.pid" + " where a.ContactPeriod>0 and a.PersonID not in (select distinct PersonID from tbPersonGroup)" + " and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    public int countTaskAffairs(long affairID) {
        String sql = "select count(*) from TbTaskAffair where AffairID=" + affairID + ";";
        Cursor cursor = readDb.rawQuery(sql, null);
        return readCount(cursor);
    }

    public void updatePersonDetails(Person person) {
        ContentValues cv = new ContentValues();
        cv.put("NativePlace", person.getNativePlace());
        cv.put("LivePlace", person.getLivePlace());
        cv.put("WorkExp", person.getWorkExp());
        cv.put("Edu", person.getEdu());
        cv.put("EduExp", person.getEduExp());
        cv.put("Community", person.getCommunity());
        cv.put("Character", person.getCharacter());
        cv.put("Hobbies", person.getHobbies());
        cv.put("Experience", person.getExperience());
        cv.put("Achievement", person.getAchievement());
        cv.put("Family", person.getFamily());
        cv.put("HowKnow", person.getHowKnow());
        cv.put("Remarks", person.getRemarks());
        cv.put("Industry", person.getIndustry());
        cv.put("IndustryDes", person.getIndustryDes());
        cv.put("Sex", person.getSex());
        cv.put("WhenKnow", person.getWhenKnow());
        cv.put("Relate", person.getRelate());
        cv.put("RelateDes", person.getRelateDes());
        cv.put("Nation", person.getNation());
        cv.put("Relige", person.getRelige());
        writeDb.update("tbPerson", cv, "PersonID = ?", new String[]{person.getPersonID()});
    }

    public void deletePersonGroups(String personID) {
        writeDb.delete("tbPersonGroup", "PersonID = ?", new String[]{personID});
    }

    /**
     * Only Edu values 1 to 10 are counted. Returns null when the cursor is null or when no row
     * matches.
     */
    public Object[] getEducationCounts() {
        Cursor cursor = readDb.rawQuery("select Edu,count(Edu) as cnt from tbPerson where Edu>0 and Edu<11 group by Edu order by Edu desc;", null);
        if (cursor == null) return null;
        // only the first row (highest education level) is returned
        Object[] result = null;
        if (cursor.moveToFirst()) {
            result = new Object[2];
            result[0] = cursor.getInt(0);
            result[1] = cursor.getInt(1);
        }
        cursor.close();
        return result;
    }

    public ArrayList<PersonView> getAllRemindPersons() {
        // Same overdue filter and ordering as getOverdueRemindPersons, with the d.* contact
        // history columns added.
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,b.GroupName,c.RemindTimeDay" + ",CASE WHEN a.ContactPeriod>0 THEN (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) ELSE (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-c.RemindTimeDay) END as RemindTimePassDay" + ",d.* from tbPerson a left join (" + buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c  on a.PersonID=c.PersonID" + " left join (" + getContactHistorySql() + ") d  on a.PersonID=d.pid" + " where (a.ContactPeriod>0 or c.RemindTimeDay>0) and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    /**
     * An AffairID of 0 or less means the affair has no stored task rows, so every view keeps its
     * default done state. When several TaskAffair rows share a TaskID, the first one wins.
     */
    public List<TaskAffairView> getTaskAffairViews(Affair affair) {
        if (affair == null) return null;
        List<Task> tasks = getTasks(affair.getOrderID());
        if (tasks == null) return null;
        List<TaskAffair> taskAffairs = null;
        if (affair.getAffairID() > 0) {
            taskAffairs = getTaskAffairs(affair.getAffairID());
        }
        List<TaskAffairView> taskAffairViews = new ArrayList<>();
        for (Task task : tasks) {
            TaskAffairView taskAffair = new TaskAffairView();
            taskAffair.setTask(task);
            taskAffair.setAffairID(affair.getAffairID());
            if (taskAffairs != null) {
                for (TaskAffair ta : taskAffairs) {
                    if (task.getTaskID() == ta.getTaskID()) {
                        taskAffair.setDone(ta.getDone());
                        break;
                    }
                }
            }
            taskAffairViews.add(taskAffair);
        }
        return taskAffairViews;
    }

    public void updateContactHistoryTime(ContactHistory contactHistory) {
        ContentValues values = new ContentValues();
        values.put("LastContactTime", contactHistory.time);
        writeDb.update("tbPerson", values, "PersonID = ?", new String[]{contactHistory.pid});
    }

    public void deletePersonOrder(long orderId) {
        writeDb.delete("tbPersonOrder", "OrderID = " + orderId, null);
    }

    /**
     * Runs the full overdue query just to count the rows.
     */
    public int countOverdueRemindPersons() {
        List<PersonView> persons = getOverdueRemindPersons();
        return persons.size();
    }

    public List<TaskAffair> getTaskAffairs(long affairId) {
        return queryTaskAffairs("AffairID=" + affairId);
    }

    /**
     * When the person has no contact history, LastContactTime is left unchanged.
     */
    public void updateLastContactFromHistory(String personID) {
        ContactHistory ch = ContactHistory.selectLast(personID);
        if (ch != null) {
            updateContactHistoryTime(ch);
        }
    }

    public void deleteRelationship(long id) {
        writeDb.delete("tbRelationship", "RelationshipID = " + id, null);
    }

    public List<Person> getPersonsByWhenKnown() {
        return queryPersonsWhereOrdered(whenKnownCondition(), null, "WhenKnow");
    }

    public int countGroupRemindPersons(long groupId) {
        List<PersonView> list = getGroupRemindPersons(groupId);
        return list.size();
    }

    public void updatePersonLastContact(Person person) {
        ContentValues values = new ContentValues();
        values.put("LastContactTime", person.getLastContactTime());
        writeDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

    /**
     * Member groups are moved to SuperID 0 before the super group is deleted, so none keep a
     * dangling SuperID.
     */
    public void deleteSuperGroup(long id) {
        ContentValues values = new ContentValues();
        values.put("SuperID", 0);
        writeDb.update("tbGroup", values, "SuperID = " + id, null);
        writeDb.delete("tbSuperGroup", "GroupID = " + id, null);
    }

    public List<Integer> getPersonAges() {
        List<Integer> ages = new ArrayList<>();
        // Counts whole years since WhenKnow and subtracts one while the current month is still
        // before the WhenKnow month. For example, known in month 8 and now month 5, five calendar
        // years later, gives 5 - 1 = 4. The day of the month is ignored, so reaching the same
        // month counts as a full year.
        String sql = "select CAST(strftime('%Y',date('now','localtime')) as INTEGER)-CAST(strftime('%Y',date(WhenKnow/1000,'unixepoch','localtime')) as INTEGER)" +
                "-(case when CAST(strftime('%m',date('now','localtime')) as INTEGER)>=CAST(strftime('%m',date(WhenKnow/1000,'unixepoch','localtime')) as INTEGER) then 0 " +
                "else 1 end) as age from tbPerson where " + whenKnownCondition() + ";";
        Cursor cursor = readDb.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int age = cursor.getInt(0);
                ages.add(age);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return ages;
    }

    public int countUngroupedRemindPersons() {
        List<PersonView> list = getUngroupedRemindPersons();
        return list.size();
    }

    public List<Task> getTasks(long orderId) {
        return queryTasks("OrderID=" + orderId);
    }

    public void updatePersonLevel(Person person) {
        ContentValues values = new ContentValues();
        values.put("PersonLevel", person.getPersonLevel());
        writeDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

    public void deleteTask(long id) {
        writeDb.delete("TbTask", "TaskID = " + id, null);
    }

    /**
     * Returns the first match, or null when the id is not found.
     */
    public Person getPersonById(String personId) {
        List<Person> persons = listPersonsByLevelArgs("PersonID=?", new String[]{personId});
        return persons != null && persons.size() > 0 ? persons.get(0) : null;
    }

    /**
     * Sets the same level on every member of the group, in one statement.
     */
    public void updateGroupPersonLevel(long groupId, int level) {
        String sql = "update tbPerson set PersonLevel=" + level +
                " where PersonID in (select PersonID from tbPersonGroup where GroupID=" + groupId + ")";
        writeDb.execSQL(sql);
    }

    public void deleteTaskAffair(long taskId, long affairId) {
        writeDb.delete("TbTaskAffair", "TaskID = " + taskId + " and AffairID = " + affairId, null);
    }

    public long getMaxGroupId() {
        Cursor cursor = readDb.rawQuery("select max(GroupID) from tbGroup;", null);
        return readLong(cursor);
    }

    /**
     * Sorted by ShowOrder, then higher PersonLevel first, then PersonNameJP.
     */
    public ArrayList<Person> getGroupPersons(long groupId) {
        return queryPersonsRaw("select a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.ToCall,a.Sex,a.ShowOrder" +
                " from tbPerson a,tbPersonGroup c where c.GroupID=" +
                groupId + " and a.PersonID=c.PersonID order by ShowOrder, PersonLevel desc, PersonNameJP;");
    }

    public void updatePersonRelation(Person person) {
        ContentValues values = new ContentValues();
        values.put("Relate", person.getRelate());
        values.put("RelateDes", person.getRelateDes());
        writeDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

}
