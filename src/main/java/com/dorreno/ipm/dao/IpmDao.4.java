package com.dorreno.ipm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.ipm.contacts.ContactsReader;
import com.dorreno.ipm.model.Affair;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.GroupView;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.NotePerson;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonSearchCondition;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.model.SmsPerson;
import com.dorreno.ipm.model.SmsSignature;
import com.dorreno.ipm.model.TaskAffair;

import f.d.a.util.LocaleInfo;
import app.db.DbAccess;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 联系人、分组、事务等数据的数据库访问类。
public class IpmDao extends DbAccess {

    // ==========================================================
    // 内部辅助方法
    // ==========================================================

    /**
     * 将联系人与系统联系人按关键字段匹配，记录 ID 变化到 personIds 映射。
     * refresh 为 true 时，把未匹配的联系人写入系统联系人后再匹配一次。
     */
    private Map<String, String> matchPersonIds(List<Person> newPersons, boolean refresh,
            Map<String, String> personIds) {
        if (personIds == null) {
            personIds = new HashMap<String, String>();
        }
        List<Person> androidContacts = ContactsReader.readContacts(appContext);
        if (androidContacts == null) {
            return personIds;
        }
        List<Person> addContacts = new ArrayList<Person>();
        for (Iterator<Person> it = newPersons.iterator(); it.hasNext();) {
            Person p = it.next();
            if (p == null) {
                continue;
            }
            String newPersonId = p.getPersonID();
            if (TextUtils.isEmpty(newPersonId)) {
                continue;
            }
            if (LocaleInfo.debugLog) {
                String msg = "getPersonMap person " + newPersonId;
            }
            int i = 0;
            for (; i < androidContacts.size(); i++) {
                Person androidContact = androidContacts.get(i);
                if (p.equalsByKey(androidContact)) {
                    if (!newPersonId.equals(androidContact.getPersonID())) {
                        personIds.put(newPersonId, androidContact.getPersonID());
                    }
                    break;
                }
            }
            if (i < androidContacts.size()) {
                androidContacts.remove(i);
            } else {
                if (LocaleInfo.debugLog) {}
                if (refresh) {
                    addContacts.add(p);
                } else {
                    personIds.put(newPersonId, "");
                }
            }
        }
        if (addContacts.size() > 0) {
            if (LocaleInfo.debugLog) {}
            // 添加新联系人后 Android 联系人ID 会不一致
            boolean saved = ContactsReader.saveContacts(appContext, addContacts);
            if (saved) {
                return matchPersonIds(addContacts, false, personIds);
            }
        }
        return personIds;
    }

    /**
     * Every row carries the given type and timeShow as the constant columns type and timeshow. The
     * where text is appended as is, so it must be a complete condition without the word where.
     */
    private String buildPersonQuery(long timeShow, int type, String where) {
        return "select distinct PersonID,PersonName,PersonNameJP,LastContactTime,PersonLevel,"
                + "HasBirthday,Birthday,BirthdayLunarYear,BirthdayLunarMonth,BirthdayLunarMonthLeap,BirthdayLunarDay,BirthdayRemindType,GiftRemind,Sex,"
                + type + " as type," + timeShow + " as timeshow from tbPerson where " + where;
    }

    /** 构建"联系人分组名" SQL */
    private String buildPersonGroupSql() {
        // Gives one row per person with all group names joined by commas. Persons in no group have
        // no row here, so an outer left join on it yields a null GroupName.
        return "select pg.PersonID,group_concat(gr.GroupName) as GroupName from tbPersonGroup pg"
                + " left join tbGroup gr on pg.GroupID = gr.GroupID group by pg.PersonID";
    }

    /** 统计整数二进制表示中 1 的个数 */
    private int countBits(int value) {
        int count = 0;
        // value &= value - 1 clears the lowest set bit, so the loop runs once per set bit. For
        // example 12 (1100) becomes 8 (1000), then 0, giving 2. A negative value also ends, after
        // at most 32 rounds.
        for (; value != 0; value &= value - 1) {
            count++;
        }
        return count;
    }

    /** 构建"联系人最小提醒周期天数" SQL */
    private String buildMinRemindSql() {
        // Groups whose RemindTimeDay is 0 or null are filtered out before min. A person in groups
        // with 3 and 7 days gets 3. A person whose groups all have 0 gets no row.
        return "select pg.PersonID,min(gr.RemindTimeDay) as RemindTimeDay from tbPersonGroup pg"
                + " left join tbGroup gr on pg.GroupID = gr.GroupID where gr.RemindTimeDay>0 group by pg.PersonID";
    }

    /** 已填写认识时间的条件 */
    private String whenKnownCondition() {
        // Both null and 0 count as not filled in.
        return "WhenKnow is not null and WhenKnow!=0";
    }

    /**
     * 统计每种性别的联系人数（供统计分析页使用）。
     * 返回 Object[2]: Object[0] = 字段值列表, Object[1] = 计数列表
     */
    public Object[] sexCounts() {
        // Only values above 0 are counted. The two lists are parallel, so index i in both refers
        // to the same value, ordered by count descending. A null cursor gives two empty lists.
        List<Integer> values = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor cursor = readableDb.rawQuery(
                "select Sex,count(Sex) as cnt from tbPerson where Sex>0 group by Sex order by cnt desc;", null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                values.add(cursor.getInt(0));
                counts.add(cursor.getInt(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return new Object[] { values, counts };
    }

    /**
     * 统计每种关系的联系人数。
     */
    public Object[] relateCounts() {
        List<Integer> values = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor cursor = readableDb.rawQuery(
                "select Relate,count(Relate) as cnt from tbPerson where Relate>0 group by Relate order by cnt desc;",
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                values.add(cursor.getInt(0));
                counts.add(cursor.getInt(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return new Object[] { values, counts };
    }

    /**
     * 统计每种行业的联系人数。
     */
    public Object[] tradeCounts() {
        List<Integer> values = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor cursor = readableDb.rawQuery(
                "select Trade,count(Trade) as cnt from tbPerson where Trade>0 group by Trade order by cnt desc;",
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                values.add(cursor.getInt(0));
                counts.add(cursor.getInt(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return new Object[] { values, counts };
    }

    /**
     * 统计每种信仰的联系人数。
     */
    public Object[] religeCounts() {
        List<Integer> values = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor cursor = readableDb.rawQuery(
                "select Relige,count(Relige) as cnt from tbPerson where Relige>0 group by Relige order by cnt desc;",
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                values.add(cursor.getInt(0));
                counts.add(cursor.getInt(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return new Object[] { values, counts };
    }

    /**
     * 查询联系人最多的分组。
     * 返回 Object[2]: Object[0] = String 分组名, Object[1] = Integer 人数；没有分组时返回 null
     */
    public Object[] groupMemberCounts() {
        SQLiteDatabase db = this.readableDb;
        int cntIdx = 1;
        // The left join keeps groups with no members, and count(b.PersonID) skips nulls, so such
        // groups count 0. Only the first row is read. Among equal counts, whichever row SQLite
        // returns first wins.
        Cursor cursor = db.rawQuery(
                "select a.GroupName,count(b.PersonID) as cnt from tbGroup a "
                        + "left join tbPersonGroup b on a.GroupID=b.GroupID "
                        + "group by a.GroupID order by cnt desc;", null);
        if (cursor == null) {
            return null;
        }
        Object[] result = null;
        // An empty tbGroup returns null, not an empty array.
        if (cursor.moveToFirst()) {
            String groupName = cursor.getString(0);
            result = new Object[] { groupName, cursor.getInt(cntIdx) };
        }
        cursor.close();
        return result;
    }

    // ==========================================================
    // 事务操作
    // ==========================================================

    /**
     * 切换事务完成状态。
     * 如果已完成则标记为未完成并删除关联；否则标记为完成并创建关联（必要时先保存事务）。
     * 取消完成后若事务不再关联任何任务则删除事务。
     */
    public void toggleAffairDone(TaskAffair ta, Affair affair) {
        // The link takes the affair's ID first, so an affair not yet stored (ID 0 or less) is
        // detected below.
        ta.setAffairID(affair.getAffairID());
        if (ta.isDone()) {
            ta.setDone(0);
            deleteTaskAffair(ta.getTaskID(), ta.getAffairID());
            // The count runs after the link is deleted, so the affair is removed once its last
            // task link is gone.
            if (countTaskAffairs(ta.getAffairID()) <= 0) {
                deleteAffair(ta.getAffairID());
            }
        } else {
            ta.setDone(1);
            if (ta.getAffairID() <= 0) {
                // saveAffair gives back no ID, so the largest AffairID is taken as the new one.
                // This relies on no other affair row being inserted between the two calls.
                saveAffair(affair);
                long affairId = queryMaxAffairId();
                affair.setAffairID(affairId);
                ta.setAffairID(affairId);
            }
            insertTaskAffair(ta);
        }
    }

    /**
     * 更新事务。
     */
    public void updateAffair(Affair affair) {
        ContentValues values = new ContentValues();
        values.put("OrderID", affair.getOrderID());
        values.put("AffairDate", affair.getAffairDate());
        values.put("AffairDone", affair.getAffairDone());
        values.put("RepeatCount", affair.getRepeatCount());
        writableDb.update("tbAffair", values, "AffairID = " + affair.getAffairID(), null);
    }

    /**
     * 删除事务。
     */
    public void deleteAffair(long affairId) {
        writableDb.delete("tbAffair", "AffairID = " + affairId, null);
    }

    // ==========================================================
    // 联系人查询
    // ==========================================================

    /**
     * 按联系周期查询联系人列表。
     */
    public List<Person> findPersonsByContactPeriod(int contactPeriod) {
        // A person's own ContactPeriod wins when above 0. Otherwise the smallest group reminder
        // applies: ContactPeriod 0 in groups of 7 and 30 days gives p = 7. Persons with neither
        // have a null p and never match.
        String sql = "select a.*, CASE WHEN a.ContactPeriod>0 THEN a.ContactPeriod"
                + " ELSE c.RemindTimeDay END as p from (tbPerson a"
                + "  left join (" + buildMinRemindSql() + ") c"
                + "  on a.PersonID=c.PersonID) where p=" + contactPeriod + ";";
        return readBasicPersons(readableDb.rawQuery(sql, null));
    }

    /**
     * 查询指定分组中的联系人（带分组信息）。
     */
    public ArrayList<PersonView> listPersonsByGroup(long groupId) {
        // The join on tbPersonGroup d with the GroupID filter keeps only members of the group.
        // Column b still lists every group of each person, not only this one.
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,"
                + "a.LastContactTime,a.ContactPeriod,a.PersonLevel,"
                + "a.HasBirthday,a.ToCall,a.Sex,a.ShowOrder,"
                + "b.GroupName,c.RemindTimeDay from tbPerson a"
                + " left join (" + buildPersonGroupSql() + ") b "
                + " on a.PersonID=b.PersonID"
                + " left join (" + buildMinRemindSql() + ") c "
                + " on a.PersonID=c.PersonID"
                + " left join tbPersonGroup d "
                + " on a.PersonID=d.PersonID"
                + " where d.GroupID=" + groupId
                + " order by ShowOrder, PersonLevel desc, PersonNameJP;";
        return queryPersons(sql);
    }

    /**
     * 获取所有联系人的 PersonView 列表。
     */
    public ArrayList<PersonView> getAllPersonViews() {
        return getPersonsByIds(null);
    }

    /**
     * 按 PersonID 列表查询联系人视图。
     */
    public ArrayList<PersonView> findPersonViewsByIds(ArrayList<String> ids) {
        return searchPersonViewsByIds(ids, null);
    }

    /**
     * 按 PersonID 列表查询联系人视图，可选额外过滤。
     */
    public ArrayList<PersonView> searchPersonViewsByIds(ArrayList<String> ids, PersonSearchCondition condition) {
        // Each ID is put between quotes inside the in list. ids must not be null.
        String idWhere = " a.PersonID in ('" + StringUtils.join(ids.iterator(), "','") + "')";
        String conditionWhere = buildSearchWhereClause(condition, "a.");
        // The extra condition is added with and only when it produces text. An empty condition
        // leaves the ID filter alone.
        String where = !TextUtils.isEmpty(conditionWhere) ? idWhere + " and " + conditionWhere : idWhere;
        return queryPersonsWithArgs("select a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,b.GroupName,c.RemindTimeDay from (tbPerson a left join ("
                + buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql()
                + ") c  on a.PersonID=c.PersonID) where " + where + " order by PersonNameJP asc;", null);
    }

    /**
     * 查询所有联系人。
     */
    public List<Person> findAllPersons() {
        return queryPersonsWhere(null);
    }

    /**
     * 按性别查询联系人列表。
     */
    public List<Person> findPersonsBySex(int sex) {
        return queryPersonsOrderedByName("Sex=" + sex);
    }

    /**
     * 按关系查询联系人列表。
     */
    public List<Person> findPersonsByRelate(int relate) {
        return queryPersonsOrderedByName("Relate=" + relate);
    }

    /**
     * 按行业查询联系人列表。
     */
    public List<Person> findPersonsByTrade(int trade) {
        return queryPersonsOrderedByName("Trade=" + trade);
    }

    /**
     * 按信仰查询联系人列表。
     */
    public List<Person> findPersonsByRelige(int relige) {
        return queryPersonsOrderedByName("Relige=" + relige);
    }

    /**
     * 查询指定事项关联的联系人姓名。
     */
    public String getOrderPersonName(long orderId) {
        String sql = "select a.PersonName from tbPerson a,tbOrder b,tbPersonOrder c where b.OrderID='" + orderId
                + "' and a.PersonID=c.PersonID and b.OrderID=c.OrderID;";
        return readCursorString(readableDb.rawQuery(sql, null));
    }

    /**
     * 查询指定事项关联的第一个联系人的姓名和拼音，可按关键字过滤。
     * 返回 String[2]: 姓名, 拼音；没有结果时返回 null
     */
    public String[] findOrderPersonName(long orderId, String keyword, boolean option) {
        // The two keyword arguments bind to the two placeholders in the like clause. Only the
        // first matching row is used. A null PersonNameJP becomes an empty string, so the second
        // element is never null.
        boolean empty = TextUtils.isEmpty(keyword);
        String defaultNameJP = "";
        String[] args;
        String keywordWhere;
        if (!empty) {
            Object[] whereAndArgs = DbAccess.buildKeywordWhereOption(keyword,
                    "a.PersonName like ? or a.PersonNameJP like ?", 2, option);
            String where = (String) whereAndArgs[0];
            args = (String[]) whereAndArgs[1];
            keywordWhere = !TextUtils.isEmpty(where) ? " and (" + where + ")" : "";
        } else {
            keywordWhere = "";
            args = null;
        }
        String sql = "select a.PersonName, a.PersonNameJP from tbPerson a,tbOrder b,tbPersonOrder c where b.OrderID='"
                + orderId + "' and a.PersonID=c.PersonID and b.OrderID=c.OrderID" + keywordWhere + ";";
        Cursor cursor = readableDb.rawQuery(sql, args);
        if (cursor == null) {
            return null;
        }
        String name;
        String nameJP;
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
            nameJP = cursor.getString(1);
        } else {
            name = null;
            nameJP = null;
        }
        cursor.close();
        if (name == null) {
            return null;
        }
        return new String[] { name, nameJP != null ? nameJP : defaultNameJP };
    }

    /**
     * 获取待提醒的联系人列表（有联系周期或分组设置了提醒天数）。
     */
    public ArrayList<PersonView> listRemindPersonsByGroup(long groupId) {
        // Starting from tbPersonGroup keeps only members of the group. Here c is this one group,
        // not the minimum across groups. A person is kept when either their own period or this
        // group's reminder is above 0.
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,"
                + "a.LastContactTime,a.ContactPeriod,a.PersonLevel,"
                + "a.HasBirthday,a.Sex,c.GroupName,c.RemindTimeDay,d.*"
                + " from tbPersonGroup b"
                + " left join tbGroup c on b.GroupID=c.GroupID"
                + " left join tbPerson a on a.PersonID=b.PersonID"
                + " left join (" + getContactHistorySql() + ") d "
                + " on a.PersonID=d.pid"
                + " where  b.GroupID=" + groupId
                + " and (a.ContactPeriod>0 or c.RemindTimeDay>0)"
                + " order by PersonLevel desc;";
        return queryPersons(sql);
    }

    /**
     * 获取未分组的联系人列表（联系周期大于0）。
     */
    public ArrayList<PersonView> listUngroupedContactPersons() {
        // Constant GroupName and RemindTimeDay columns give these rows the same columns as the
        // grouped lists, so the same row reader maps them.
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,"
                + "a.LastContactTime,a.ContactPeriod,a.PersonLevel,"
                + "a.HasBirthday,a.Sex,'' as GroupName,0 as RemindTimeDay,d.*"
                + " from tbPerson a"
                + " left join (" + getContactHistorySql() + ") d "
                + " on a.PersonID=d.pid"
                + " where a.ContactPeriod>0 and a.PersonID not in (select distinct PersonID from tbPersonGroup)"
                + " order by PersonLevel desc;";
        return queryPersons(sql);
    }

    /**
     * 获取包含联系人详细信息的列表（含分组和最近联系历史）。
     */
    public ArrayList<PersonView> listPersonsByGroupDetailed(long groupId) {
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,"
                + "a.LastContactTime,a.ContactPeriod,a.PersonLevel,"
                + "a.HasBirthday,a.ToCall,a.Sex,a.ShowOrder,"
                + "b.GroupName,c.RemindTimeDay,e.*, f.* from tbPerson a"
                + " left join (" + buildPersonGroupSql() + ") b "
                + " on a.PersonID=b.PersonID"
                + " left join (" + buildMinRemindSql() + ") c "
                + " on a.PersonID=c.PersonID"
                + " left join tbPersonGroup d "
                + " on a.PersonID=d.PersonID"
                + " left join (" + getContactHistorySql() + ") e "
                + " on a.PersonID=e.pid"
                + " left join (" + getNoteSql() + ") f "
                + " on a.PersonID=f.pid"
                + " where d.GroupID=" + groupId
                + " order by ShowOrder, PersonLevel desc, PersonNameJP;";
        return queryPersons(sql);
    }

    /**
     * 获取指定联系人的 PersonView。
     */
    public PersonView findPersonView(String personId) {
        String sql = "select a.*,b.GroupName,c.RemindTimeDay"
                + " from (tbPerson a left join (" + buildPersonGroupSql() + ") b "
                + " on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c "
                + " on a.PersonID=c.PersonID) where a.PersonID=?"
                + " limit 1;";
        return queryFirstPersonView(sql, new String[] { personId });
    }

    // ==========================================================
    // 分组
    // ==========================================================

    /**
     * 按 ID 查询分组。
     */
    public Group findGroup(long groupId) {
        return cursorToGroup(readableDb.query("tbGroup", null, "GroupID=?", new String[] { String.valueOf(groupId) },
                null, null, null));
    }

    /**
     * 更新分组。
     */
    public void updateGroup(Group group) {
        ContentValues values = new ContentValues();
        values.put("GroupName", group.getGroupName());
        values.put("RemindTimeDay", group.getRemindTimeDay());
        values.put("ShowOrder", group.getShowOrder());
        values.put("SuperID", group.getSuperID());
        writableDb.update("tbGroup", values, "GroupID = " + group.getGroupID(), null);
    }

    /**
     * "全部联系人"分组视图。
     */
    public GroupView getAllPersonsGroup() {
        GroupView view = new GroupView();
        view.setGroupID(0L);
        view.setGroupName(appContext.getString(R.string.all_persons));
        view.setPersonCount(getPersonCount());
        return view;
    }

    /**
     * "未分组联系人"分组视图。
     */
    public GroupView getUngroupedPersonsGroup() {
        GroupView view = new GroupView();
        // ID 0 stands for all persons and Long.MAX_VALUE for ungrouped persons. A real group with
        // either ID would be mistaken for these.
        view.setGroupID(Long.MAX_VALUE);
        view.setGroupName(appContext.getString(R.string.no_group_persons));
        view.setPersonCount(countPersonsWithoutGroup2());
        return view;
    }

    // ==========================================================
    // 事务操作
    // ==========================================================

    /**
     * 创建事务与任务的关联。
     */
    public void insertTaskAffair(TaskAffair ta) {
        ContentValues values = new ContentValues();
        values.put("TaskID", ta.getTaskID());
        values.put("AffairID", ta.getAffairID());
        values.put("Done", ta.getDone());
        writableDb.insert("TbTaskAffair", null, values);
    }

    /**
     * 更新事项。
     */
    public void updateOrder(Order order) {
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
        writableDb.update("tbOrder", values, "OrderID = " + order.getOrderID(), null);
    }

    // ==========================================================
    // 联系方式
    // ==========================================================

    /**
     * 更新联系方式。
     */
    public void updateContactInfo(ContactInfo info) {
        ContentValues values = new ContentValues();
        values.put("PersonID", info.getPersonID());
        values.put("Type", info.getType());
        values.put("Value1", info.getValue1());
        values.put("Value2", info.getValue2());
        values.put("Value3", info.getValue3());
        values.put("Remark", info.getRemark());
        writableDb.update("tbContactInfo", values, "ID = " + info.id, null);
    }

    /**
     * 删除联系方式。
     */
    public void deleteContactInfo(long id) {
        writableDb.delete("tbContactInfo", "ID = " + id, null);
    }

    // ==========================================================
    // 数据同步
    // ==========================================================

    /**
     * 清空所有本地数据。
     */
    public void clearAll() {
        writableDb.delete("tbPersonGroup", null, null);
        writableDb.delete("tbPersonOrder", null, null);
        writableDb.delete("tbRelationship", null, null);
        writableDb.delete("tbContactInfo", null, null);
        writableDb.delete("tbPerson", null, null);
        writableDb.delete("tbGroup", null, null);
        writableDb.delete("tbSuperGroup", null, null);
        writableDb.delete("tbAffair", null, null);
        writableDb.delete("tbOrder", null, null);
        writableDb.delete("tbOrderClass", null, null);
        SmsPerson.clear();
        SmsHistory.clear();
        SmsSignature.clear();
        ContactHistory.clear();
        NotePerson.clear();
        Note.clear();
    }

    /**
     * 将所有联系人的联系周期清零。
     */
    public void clearContactPeriods() {
        ContentValues values = new ContentValues();
        values.put("ContactPeriod", 0);
        writableDb.update("tbPerson", values, null, null);
    }

    /**
     * 同步本地联系人数据与系统联系人。
     * 通过回调给出删除、更新、新增的联系人列表。
     */
    public void syncContacts(PersonListsListener listener) {
        if (writableDb == null) {
            return;
        }
        // Deletes, updates, inserts and ID swaps all run inside one transaction.
        writableDb.beginTransaction();
        List<Person> delContacts = new ArrayList<Person>();
        List<Person> updContacts = new ArrayList<Person>();
        // addContacts starts as every system contact. Entries are removed as they match, so what
        // remains after the loop is new.
        List<Person> addContacts = ContactsReader.readContactsBasic(appContext);
        List<Person> oldContacts = findAllPersons();
        if (oldContacts != null && oldContacts.size() > 0) {
            for (Person oldContact : oldContacts) {
                // contacted stays true when no system contact has the same ID. That old person is
                // then deleted.
                boolean contacted = true;
                for (Person contact : addContacts) {
                    if (oldContact.getPersonID().equals(contact.getPersonID())) {
                        contacted = false;
                        // The list being iterated is changed here, and the break right after stops
                        // the loop before it advances over the changed list.
                        addContacts.remove(contact);
                        // Only matched contacts whose details differ are updated. Identical ones
                        // are left alone.
                        if (!oldContact.equalsByInfo(contact)) {
                            updContacts.add(contact);
                        }
                        break;
                    }
                }
                if (contacted) {
                    delContacts.add(oldContact);
                }
            }
        }
        // 可能新增的联系人ID与已存在的数据一致（相同名字），需要ID转换
        Map<Person, Person> exList = new HashMap<Person, Person>();
        // A new contact and a deleted one with the same name are treated as one person whose ID
        // changed. The first deleted match wins, and new contacts with an empty name are never
        // paired.
        if (addContacts.size() > 0 && delContacts.size() > 0) {
            for (Person add : addContacts) {
                if (TextUtils.isEmpty(add.getPersonName())) {
                    continue;
                }
                for (Person del : delContacts) {
                    if (add.getPersonName().equals(del.getPersonName())) {
                        exList.put(add, del);
                        break;
                    }
                }
            }
        }
        if (exList.size() > 0) {
            // 需要交换ID的联系人不需要进行删除更新
            addContacts.removeAll(exList.keySet());
            delContacts.removeAll(exList.values());
        }
        deletePersons(delContacts);
        updatePersons(updContacts);
        insertPersons(addContacts);
        exchangePersonIds(exList);
        writableDb.setTransactionSuccessful();
        writableDb.endTransaction();
        // The listener is called after the transaction has ended. It receives the same lists that
        // were written.
        if (listener != null) {
            listener.onPersonsLoaded(delContacts, updContacts, addContacts);
        }
    }

    // ==========================================================
    // 回调接口
    // ==========================================================

    /**
     * 联系人列表加载完成回调。
     */
    public interface PersonListsListener {
        void onPersonsLoaded(List<Person> delContacts, List<Person> updContacts,
                List<Person> addContacts);
    }

    // ==========================================================
    // 搜索
    // ==========================================================

    /**
     * 使用关键字搜索联系人列表。
     * @param mode 0 仅搜索 PersonName/PersonNameJP, 其他值搜索全部字段
     */
    public ArrayList<PersonView> searchPersons(String keyword, int mode, PersonSearchCondition condition,
            boolean includeTask, List<String> taskPersonIds) {
        return searchPersonViews(keyword, mode, condition, includeTask, taskPersonIds, 0);
    }

    /**
     * 使用关键字和筛选条件搜索联系人列表，limit 大于 0 时限制条数。
     * 没有任何条件且 includeTask 为 false 时返回 null；taskPersonIds 不为 null 时只保留其中的联系人。
     */
    public ArrayList<PersonView> searchPersonViews(String keyword, int mode, PersonSearchCondition condition,
            boolean includeTask, List<String> taskPersonIds, int limit) {
        int argCount;
        String likeClause;
        // argCount must equal the number of ? in likeClause: 2 for names only, 18 for all fields
        // including the group name.
        if (mode == 0) {
            argCount = 2;
            likeClause = "a.PersonName like ? or a.PersonNameJP like ?";
        } else {
            argCount = 18;
            likeClause = "a.PersonName like ? or a.PersonNameJP like ? or a.NativePlace like ? or a.LivePlace like ? or a.WorkExp like ? or a.EduExp like ? or a.Community like ? or a.Character like ? or a.Hobbies like ? or a.Experience like ? or a.Achievement like ? or a.Family like ? or a.HowKnow like ? or a.Remarks like ? or a.IndustryDes like ? or a.RelateDes like ? or a.ToCall like ? or b.GroupName like ?";
        }
        Object[] whereAndArgs = DbAccess.buildKeywordWhere(keyword, likeClause, argCount);
        String keywordWhere = (String) whereAndArgs[0];
        String conditionWhere = buildSearchWhereClause(condition, "a.");
        boolean noCondition = TextUtils.isEmpty(conditionWhere);
        boolean noKeyword = TextUtils.isEmpty(keywordWhere);
        // With no keyword, no condition and includeTask false, null is returned rather than an
        // empty list.
        if (!includeTask && noCondition && noKeyword) {
            return null;
        }
        // 1=1 lets each later part be added with a plain and.
        String where = " where 1=1 ";
        if (!noCondition) {
            where = " where 1=1  and " + conditionWhere;
        }
        String fullWhere = !noKeyword ? where + " and " + keywordWhere : where;
        String[] args = (String[]) whereAndArgs[1];
        // The limit applies in SQL before the taskPersonIds filter, so the filtered result can be
        // shorter than limit.
        String limitSql = limit > 0 ? " limit " + limit : "";
        ArrayList<PersonView> persons = queryPersonViewsWithArgs("select a.*,b.GroupName,c.RemindTimeDay from (tbPerson a left join ("
                + buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql()
                + ") c  on a.PersonID=c.PersonID) " + fullWhere + " order by PersonNameJP asc " + limitSql + ";", args);
        if (taskPersonIds == null) {
            return persons;
        }
        ArrayList<PersonView> filtered = new ArrayList<PersonView>();
        Iterator<PersonView> iterator = persons.iterator();
        while (iterator.hasNext()) {
            PersonView person = iterator.next();
            // contains on a List scans it once for each row.
            if (taskPersonIds.contains(person.getPersonID())) {
                filtered.add(person);
            }
        }
        return filtered;
    }

    /**
     * 使用关键字搜索联系人（不限条数）。
     */
    public List<PersonView> searchPersonsByKeyword(String keyword, int mode) {
        return searchPersonsByKeywordLimited(keyword, mode, 0);
    }

    /**
     * 使用关键字搜索联系人，limit 大于 0 时限制条数；关键字为空时返回 null。
     */
    public List<PersonView> searchPersonsByKeywordLimited(String keyword, int mode, int limit) {
        int argCount;
        String likeClause;
        if (mode == 0) {
            argCount = 2;
            likeClause = "PersonName like ? or PersonNameJP like ?";
        } else {
            // 17 rather than 18 because this query has no group join, so the group name is not
            // searched.
            argCount = 17;
            likeClause = "PersonName like ? or PersonNameJP like ? or NativePlace like ? or LivePlace like ? or WorkExp like ? or EduExp like ? or Community like ? or Character like ? or Hobbies like ? or Experience like ? or Achievement like ? or Family like ? or HowKnow like ? or Remarks like ? or IndustryDes like ? or RelateDes like ? or ToCall like ?";
        }
        Object[] whereAndArgs = DbAccess.buildKeywordWhere(keyword, likeClause, argCount);
        String keywordWhere = (String) whereAndArgs[0];
        // An empty keyword returns null. The caller must handle null, not an empty list.
        if (TextUtils.isEmpty(keywordWhere)) {
            return null;
        }
        return queryPersonViewsWithArgs("select * from tbPerson where " + keywordWhere
                + (limit > 0 ? " limit " + limit : "") + ";", (String[]) whereAndArgs[1]);
    }

}
