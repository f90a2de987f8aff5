/*
 * Declares the SQLite schema of the app's local database, interpersonalmanager.db at version 27,
 * as SQL text that the SchemaHelper base class receives through two overrides: getCreateSql for a
 * database built from nothing, and getUpgradeSql, with one ordered entry of statements per version
 * step. Private builders return CREATE TABLE statements. Eight of them are called from both
 * overrides, so editing one changes fresh installs and any upgrade that passes through that step
 * alike. Four more builders return UPDATE statements that copy older free-text person columns into
 * the Edu, EduExp, WorkExp and Industry columns; two of them read string arrays from the app's
 * resources. Child tables point at tbPerson, tbOrder and others through foreign keys that cascade
 * on delete and update.
 */
package com.dorreno.ipm.dao;

import android.content.Context;
import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.model.SmsPerson;
import com.dorreno.ipm.model.User;

import app.db.SchemaHelper;

/**
 * Has no fields; all of its behaviour lies in the strings its overrides return, so the schema
 * changes only by editing those strings together with the version number.
 */
public class InterpersonalDatabaseHelper extends SchemaHelper {

    public InterpersonalDatabaseHelper(Context context) {
        // The version 27 equals the number of entries getUpgradeSql returns and the label of its
        // last entry, 'to version 27'. A new step is a new entry at the end of that array, with
        // this number raised to match.
        super(context, "interpersonalmanager.db", 27);
    }

    /**
     * Called only from getCreateSql, so it gives the fresh-install shape; upgraded databases reach
     * these columns through ALTER steps, for example ShowOrder at version 18 and Character at 27.
     * PersonID is a text primary key, not an integer one, so it is no alias of the rowid and the
     * database generates no value for it. 'BIG INT' contains INT and so takes integer affinity in
     * SQLite, and SQLite does not enforce varchar lengths.
     */
    private String createPersonTableSql() {
        return "CREATE TABLE IF NOT EXISTS tbPerson "
                + "(PersonID varchar(100) primary key,"
                + "PersonName varchar(100),"
                + "PersonNameJP varchar(100),"
                + "LastContactTime BIG INT default 0,"
                + "ContactPeriod integer,"
                + "PersonLevel integer,"
                + "HasBirthday integer,"
                + "Birthday BIG INT,"
                + "BirthdayLunarYear integer,"
                + "BirthdayLunarMonth integer,"
                + "BirthdayLunarMonthLeap integer,"
                + "BirthdayLunarDay integer,"
                + "BirthdayRemindType integer default 0,"
                + "GiftRemind integer,"
                + "NativePlace varchar(100),"
                + "LivePlace varchar(100),"
                + "Community varchar(100),"
                + "Character varchar(200),"
                + "Hobbies varchar(200),"
                + "Experience varchar(200),"
                + "Achievement varchar(200),"
                + "Family varchar(200),"
                + "HowKnow varchar(100),"
                + "Remarks varchar(500),"
                + "ToCall varchar(100),"
                + "Trade integer,"
                + "Industry varchar(100),"
                + "IndustryDes varchar(200),"
                + "Sex integer,"
                + "WhenKnow BIG INT,"
                + "Relate integer,"
                + "RelateDes varchar(200),"
                + "Nation integer,"
                + "Relige integer,"
                + "Edu integer,"
                + "WorkExp text,"
                + "EduExp text,"
                + "ShowOrder integer default 0);" ;
    }

    /**
     * Only the fresh-install path uses this; upgraded databases gain ShowOrder at version 18,
     * where existing rows get the default 0, and SuperID at version 25. SuperID carries no foreign
     * key, so deleting a tbSuperGroup row leaves the SuperID values of its groups unchanged.
     */
    private String createGroupTableSql() {
        return "CREATE TABLE IF NOT EXISTS tbGroup "
                + "(GroupID integer primary key autoincrement,"
                + "GroupName varchar(50),"
                + "RemindTimeDay integer,"
                + "SuperID integer,"
                + "ShowOrder integer default 0);";
    }
    
    /**
     * Links people to groups, one row per membership. Nothing makes the pair (PersonID, GroupID)
     * unique, so inserting the same pair twice gives two rows with different IDs. The version-17
     * step also calls this, after renaming the old table, to rebuild tbPersonGroup with these
     * foreign keys, because SQLite's ALTER TABLE cannot add a foreign key to existing columns.
     */
    private String createPersonGroupTableSql() {
        return "CREATE TABLE IF NOT EXISTS tbPersonGroup "
                + "(ID integer primary key autoincrement,"
                + "PersonID varchar(100),"
                + "GroupID integer," +
                " FOREIGN KEY (PersonID) REFERENCES tbPerson (PersonID) ON DELETE CASCADE ON UPDATE CASCADE," +
                " FOREIGN KEY (GroupID) REFERENCES tbGroup (GroupID) ON DELETE CASCADE ON UPDATE CASCADE);" ;
    }

    /**
     * Shared with the version-25 step, which creates this table and then adds SuperID to tbGroup.
     */
    private String createSuperGroupTableSql() {
        return "CREATE TABLE IF NOT EXISTS tbSuperGroup "
                + "(GroupID integer primary key autoincrement,"
                + "GroupName varchar(50),"
                + "ShowOrder integer default 0);";
    }

    /**
     * Shared with the version-11 step, which creates this table and then adds OrderClass to
     * tbOrder. OrderClass is a plain integer with no foreign key to this table's ID.
     */
    private String createOrderClassTableSql() {
        return "CREATE TABLE IF NOT EXISTS tbOrderClass "
                + "(ID integer primary key autoincrement,"
                + "Name varchar(30),"
                + "Color integer " + ");";
    }

    /**
     * Only getCreateSql uses this. The version-3 step creates tbOrder with six columns, and steps
     * 4, 10, 11, 12 and 20 add the other eight. ContinueDays has no default here, so on a fresh
     * install a row inserted without it holds null. boolean is not a SQLite type; the declared
     * name gives the column numeric affinity.
     */
    private String createOrderTableSql() {
        return "CREATE TABLE IF NOT EXISTS tbOrder "
                + "(OrderID integer primary key autoincrement,"
                + "OrderDate BIG INT,"
                + "ContinueDays integer,"
                + "GiftRemind integer,"
                + "CalendarShow boolean,"
                + "OrderTimeEnable boolean,"
                + "RemindMin integer,"
                + "OrderPeriod integer,"
                + "OrderLevel integer,"
                + "OrderDetail varchar(100) ,"
                + "OrderEnable boolean,"
                + "OrderPeriodType integer,"
                + "OrderType integer,"
                + "OrderClass integer);";
    }
    
    /**
     * Also called in the version-3 step, so a column added here also appears in databases that
     * upgrade through version 3; adding the same column again with a later ALTER would then fail
     * there as a duplicate column. Deleting a person or an order removes its rows here through the
     * cascades, as long as the connection has SQLite foreign-key enforcement on.
     */
    private String createPersonOrderTableSql() {
        return "CREATE TABLE IF NOT EXISTS tbPersonOrder "
                + "(PersonOrderID integer primary key autoincrement,"
                + "PersonID varchar(100),"
                + "OrderID integer," +
                " FOREIGN KEY (PersonID) REFERENCES tbPerson (PersonID) ON DELETE CASCADE ON UPDATE CASCADE," +
                " FOREIGN KEY (OrderID) REFERENCES tbOrder (OrderID) ON DELETE CASCADE ON UPDATE CASCADE);";
    }

    /**
     * Only getCreateSql uses this; the version-3 step builds tbAffair without RepeatCount, which
     * version 10 adds. Each affair points at one tbOrder row. With foreign keys enforced, deleting
     * that order also deletes its affairs, and through TbTaskAffair their task links.
     */
    private String createAffairTableSql() {
        return "CREATE TABLE IF NOT EXISTS tbAffair "
                + "(AffairID integer primary key autoincrement,"
                + "OrderID integer,"
                + "AffairDate BIG INT,"
                + "RepeatCount integer,"
                + "AffairDone boolean," +
                " FOREIGN KEY (OrderID) REFERENCES tbOrder (OrderID) ON DELETE CASCADE ON UPDATE CASCADE" +
                ");";
    }

    /**
     * Stores a relationship as a pair of person IDs plus an integer and a description. Deleting
     * either person deletes the row. Shared with the version-7 step.
     */
    private String createRelationshipTableSql() {
        return "CREATE TABLE IF NOT EXISTS tbRelationship "
                + "(RelationshipID integer primary key autoincrement,"
                + "Person1ID varchar(100)," + "Person2ID varchar(100)," + "Relationship integer,"
                + "Description varchar(100) ," +
                " FOREIGN KEY (Person1ID) REFERENCES tbPerson (PersonID) ON DELETE CASCADE ON UPDATE CASCADE," +
                " FOREIGN KEY (Person2ID) REFERENCES tbPerson (PersonID) ON DELETE CASCADE ON UPDATE CASCADE" +
                ");";
    }

    /**
     * A person may own any number of rows here, each with an integer Type, three text value slots
     * and a remark. Shared with the version-26 step.
     */
    private String createContactInfoTableSql() {
        return "CREATE TABLE IF NOT EXISTS tbContactInfo "
                + "(ID integer primary key autoincrement,"
                + "PersonID varchar(100)," + "Type integer,"
                + "Value1 varchar(200)," + "Value2 varchar(200)," + "Value3 varchar(200),"
                + "Remark varchar(200)," +
                " FOREIGN KEY (PersonID) REFERENCES tbPerson (PersonID) ON DELETE CASCADE ON UPDATE CASCADE);";
    }

    /**
     * SQLite table names ignore case, so TbTask and tbTask name the same table. Shared with the
     * version-15 step, which runs it before createTaskAffairTableSql.
     */
    private String createTaskTableSql() {
        return "CREATE TABLE IF NOT EXISTS TbTask "
                + "(TaskID integer primary key autoincrement,"
                + "OrderID integer,"
                + "Detail varchar(100)," +
                " FOREIGN KEY (OrderID) REFERENCES tbOrder (OrderID) ON DELETE CASCADE ON UPDATE CASCADE" +
                ");";
    }

    /**
     * The composite primary key allows one row per task-and-affair pair; inserting the same pair
     * again fails with a constraint error unless the insert asks to replace or ignore. A row
     * disappears when either its task or its affair is deleted.
     */
    private String createTaskAffairTableSql() {
        return "CREATE TABLE IF NOT EXISTS TbTaskAffair "
                + "(TaskID integer,"
                + "AffairID integer,"
                + "Done boolean," +
                " FOREIGN KEY (AffairID) REFERENCES tbAffair (AffairID) ON DELETE CASCADE ON UPDATE CASCADE," +
                " FOREIGN KEY (TaskID) REFERENCES TbTask (TaskID) ON DELETE CASCADE ON UPDATE CASCADE," +
                " PRIMARY KEY (TaskID,AffairID)" +
                ");";
    }

    /**
     * Builds the version-14 UPDATE that turns the free-text Education column into the integer Edu
     * code: text equal to entry i of arr_education gets i, and any other non-blank text gets 999.
     * With an array of '', 'A', 'B', a row with Education 'B' gets 2, 'C' gets 999, and null or ''
     * keeps Edu as it is.
     */
    private String buildEduUpdateSql() {
        // The array resolves for the device's current configuration, so only text matching that
        // resolved array gets an index. ToastHelper.getApplication() must return a usable
        // application whenever getUpgradeSql runs, because this method is called while that array
        // is built.
        String[] arrCode = ToastHelper.getApplication().getResources().getStringArray(R.array.arr_education);
        String sql = "UPDATE tbPerson SET Edu = (CASE";
        // Starting at 1 leaves index 0 without a WHEN, so no row is given code 0; non-blank text
        // equal to entry 0 falls through to 999.
        for (int i = 1; i < arrCode.length; i++) {
            // Empty entries are skipped; otherwise a WHEN Education = '' branch would give blank
            // Education a code.
            if (!TextUtils.isEmpty(arrCode[i])) {
                // Single quotes are doubled so they stay inside the SQL literal: a'b becomes
                // 'a''b'. CASE takes the first matching WHEN, so if two entries are equal, the
                // lower index wins.
                sql += " WHEN Education = '" + arrCode[i].replace("'", "''") + "' THEN " + i;
            }
        }
        // The last WHEN catches the remaining non-blank text, but only where Edu is 0 or null;
        // ELSE Edu keeps the current value. In the version-14 step Edu has just been added and is
        // null on every row, so the 999 branch applies to all unmatched text.
        sql += " WHEN Education is not null and Education != '' and (Edu=0 or Edu is null) THEN 999 ELSE Edu END);";
        return sql;
    }

    /**
     * Builds the version-14 UPDATE that sets EduExp to '||' + Edu code + '|' + school + '||' for
     * rows with a non-blank GraduateSchool; other rows keep EduExp null. Edu 3 with school 'X|Y'
     * gives '||3|X Y||', because pipes in the school become spaces. Edu null or 0 leaves the code
     * slot empty, giving '|||X Y||'. It reads Edu, so it must run after buildEduUpdateSql's
     * statement, which is the order the version-14 entry uses.
     */
    private String buildEduExpUpdateSql() {
        String sql = "update tbPerson set EduExp = '||' || (case when Edu > 0 then Edu else '' end) " +
                "|| '|' || replace(GraduateSchool,'|',' ') || '||' " +
                "where GraduateSchool is not null and GraduateSchool != '';";
        return sql;
    }

    /**
     * Builds the version-24 UPDATE that fills Industry from the integer Trade: Trade i takes entry
     * i of arr_industry_code with one space on each side, so Trade 2 with entry 'C' gives ' C '.
     * Only rows with Trade above 0 change, and a Trade beyond the array's last index gets '' from
     * the ELSE branch. Like buildEduUpdateSql, it reads resources for the current configuration
     * each time getUpgradeSql runs.
     */
    private String buildIndustryUpdateSql() {
        StringBuilder sb =  new StringBuilder("update tbPerson set Industry = (case ");
        String[] arrCode = ToastHelper.getApplication().getResources().getStringArray(R.array.arr_industry_code);
        for (int i = 1; i < arrCode.length; i++) {
            String v = " " + arrCode[i] +" ";
            sb.append("when Trade = " + i + " then '" + v + "' ");
        }
        sb.append(" else '' end) where Trade>0");
        return sb.toString();
    }

    /**
     * Builds the version-14 UPDATE that sets WorkExp to '||' + Work + '|' + Company + '||', the
     * same layout as EduExp. Each side is guarded against blanks, so Work 'W' with Company null
     * gives '||W|||', and Company 'A|B' alone gives '|||A B||', since pipes inside either value
     * become spaces. Rows where both Work and Company are blank keep WorkExp null.
     */
    private String buildWorkExpUpdateSql() {
        String sql = "update tbPerson set WorkExp = '||' || (case when Work is not null and Work != '' then replace(Work,'|',' ') else '' end) " +
                "|| '|' || (case when Company is not null and Company != '' then replace(Company,'|',' ') else '' end) || '||' " +
                "where (Work is not null and Work != '') or (Company is not null and Company != '');";
        return sql;
    }

    /**
     * Fresh installs get only what this method returns. So tbPerson here has no Work,
     * GraduateSchool, Company or Education column, while upgraded databases still carry
     * those from older steps. ALTER appends columns at the end, so column order also differs
     * between fresh and upgraded databases; read columns by name, not by position.
     */
    @Override
    protected String[] getCreateSql() {
        // Every statement after createTaskAffairTableSql() is copied into the version-16 or
        // version-19 step, there without the columns that later steps add, so edit both places
        // together. In tbAffairNotify, the foreign key names OrderID while the column is declared
        // orderId; SQLite column names are case-insensitive, so both refer to the same column.
        return new String[] {
                createPersonTableSql(),
                createGroupTableSql(),
                createPersonGroupTableSql(),
                createSuperGroupTableSql(),
                createOrderClassTableSql(),
                createOrderTableSql(),
                createPersonOrderTableSql(),
                createAffairTableSql(),
                createRelationshipTableSql(),
                createContactInfoTableSql(),
                createTaskTableSql(),
                createTaskAffairTableSql(),
                "CREATE TABLE IF NOT EXISTS tbNotify (" +
                        "ID integer primary key autoincrement, " +
                        "time BIG INT, " +
                        "type integer, " +
                        "user varchar(100), " +
                        "comm text, " +
                        "read integer" +
                        ");",

                "CREATE TABLE IF NOT EXISTS tbNote (" +
                        "nid integer primary key autoincrement, " +
                        "time BIG INT, " +
                        "content text, " +
                        "pname varchar(100), " +
                        "pnum integer" +
                        ");",

                "CREATE TABLE IF NOT EXISTS tbNotePerson (" +
                        "noteId integer, " +
                        "pid varchar(100), " +
                        "name varchar(100)," +
                        "    FOREIGN KEY (noteId ) REFERENCES tbNote ( nid ) ON DELETE CASCADE ON UPDATE CASCADE," +
                        "    PRIMARY KEY (noteId , pid )" +
                        ");",

                "CREATE TABLE IF NOT EXISTS tbAffairNotify (" +
                        "ID integer primary key autoincrement, " +
                        "orderId integer, " +
                        "affairTime BIG INT, " +
                        "remindMin integer, " +
                        "state integer, " +
                        "orderDetail text," +
                        "    FOREIGN KEY (OrderID ) REFERENCES tbOrder (OrderID ) ON DELETE CASCADE ON UPDATE CASCADE" +
                        ");",

                "CREATE TABLE IF NOT EXISTS tbPersonDefaultPhone (" +
                        "    pid varchar(100) PRIMARY KEY," +
                        "    defaultPhone text" +
                        ");",

                "CREATE TABLE IF NOT EXISTS tbCommonNumber " +
                        "(" +
                        "type BIG INT," +
                        "number varchar(100)," +
                        "name varchar(100)" +
                        ");",

                "CREATE TABLE IF NOT EXISTS tbContactHistory " +
                        "(ID integer primary key autoincrement," +
                        "    time BIG INT," +
                        "    type integer," +
                        "    mark text," +
                        "    pid varchar(100)," +
                        "    cnt integer" +
                        ");",

                "CREATE TABLE IF NOT EXISTS tbSmsHistory " +
                        "(ID integer primary key autoincrement," +
                        "    time BIG INT," +
                        "    state integer," +
                        "    type integer," +
                        "    content text," +
                        "    pName varchar(100)," +
                        "    pNum integer," +
                        "    simSub integer," +
                        "    interval integer," +
                        "    pno integer," +
                        "    pause integer" +
                        ");",

                "CREATE TABLE IF NOT EXISTS tbSmsPerson (" +
                        "    ID integer primary key autoincrement," +
                        "    smsId integer," +
                        "    pid varchar(100)," +
                        "    name varchar(100)," +
                        "    state integer," +
                        "    number varchar(100)," +
                        "    FOREIGN KEY (smsId ) REFERENCES tbSmsHistory ( ID ) ON DELETE CASCADE ON UPDATE CASCADE" +
                        ");",

                "CREATE TABLE IF NOT EXISTS tbUser (" +
                        "    ID integer primary key autoincrement," +
                        "    loginTime BIG INT," +
                        "    token varchar(100)," +
                        "    name varchar(100)," +
                        "    country varchar(3)," +
                        "    mobile varchar(12)," +
                        "    saler integer," +
                        "    type integer," +
                        "    autorenew integer," +
                        "    expiredate BIG INT," +
                        "    lastBackupTime BIG INT," +
                        "    lastRestoreTime BIG INT" +
                        ");",

                "CREATE TABLE IF NOT EXISTS tbSmsSignature " +
                        "(ID integer primary key autoincrement," +
                        "    title varchar(100)," +
                        "    content text" +
                        ");"
        };

    }
    
    /**
     * Entry N-1 holds the statements that bring the schema to version N, as the 'to version N'
     * labels show; versions 1 and 6 have empty entries that still keep their slots. The whole
     * nested array is built on every call, so every builder, both resource reads and the
     * SmsHistory, SmsPerson and User constant arrays are evaluated each time. Those arrays need at
     * least 3, 4 and 3 elements, or building fails with ArrayIndexOutOfBoundsException.
     */
    @Override
    protected String[][] getUpgradeSql() {
        // Statement order inside an entry matters. In version 14, the ALTERs add Edu, WorkExp and
        // EduExp before the UPDATEs that write them. In version 17, tbPersonGroup is first renamed
        // to temp, since the IF NOT EXISTS in createPersonGroupTableSql would otherwise skip the
        // existing table; the rows are then copied, with IDs assigned afresh, and temp is dropped.
        // ALTER ADD COLUMN gives existing rows the column default, so after version 20 every old
        // tbOrder row reads ContinueDays as 1.
        return new String[][] {
                new String[] {}, // to version 1
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN PersonLevel integer;"
                }, // to version 2
                new String[] {
                    "CREATE TABLE IF NOT EXISTS tbOrder "
                            + "(OrderID integer primary key autoincrement,"
                            + "OrderDate BIG INT,"
                            + "OrderPeriod integer,"
                            + "OrderLevel integer,"
                            + "OrderDetail varchar(100) ,"
                            + "OrderEnable boolean);",
                    createPersonOrderTableSql(),
                    "CREATE TABLE IF NOT EXISTS tbAffair "
                            + "(AffairID integer primary key autoincrement,"
                            + "OrderID integer,"
                            + "AffairDate BIG INT,"
                            + "AffairDone boolean," +
                            " FOREIGN KEY (OrderID) REFERENCES tbOrder (OrderID) ON DELETE CASCADE ON UPDATE CASCADE" +
                            ");",
                }, // to version 3
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN HasBirthday integer;",
                    "ALTER TABLE tbPerson ADD COLUMN Birthday BIG INT;",
                    "ALTER TABLE tbPerson ADD COLUMN BirthdayLunarYear integer;",
                    "ALTER TABLE tbPerson ADD COLUMN BirthdayLunarMonth integer;",
                    "ALTER TABLE tbPerson ADD COLUMN BirthdayLunarDay integer;",
                    "ALTER TABLE tbPerson ADD COLUMN NativePlace varchar(100);",
                    "ALTER TABLE tbPerson ADD COLUMN Work varchar(100);",
                    "ALTER TABLE tbPerson ADD COLUMN GraduateSchool varchar(100);",
                    "ALTER TABLE tbPerson ADD COLUMN Hobbies varchar(200);",
                    "ALTER TABLE tbPerson ADD COLUMN Remarks varchar(500);",
                    "ALTER TABLE tbOrder ADD COLUMN OrderPeriodType integer;",
                    "ALTER TABLE tbOrder ADD COLUMN OrderType integer;"
                }, // to version 4
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN ToCall varchar(100);"
                }, // to version 5
                new String[] {
                    // nothing to do
                }, // to version 6
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN ContactPeriod integer;",
                    "ALTER TABLE tbPerson ADD COLUMN BirthdayLunarMonthLeap integer;",
                    "ALTER TABLE tbPerson ADD COLUMN LivePlace varchar(100);",
                    "ALTER TABLE tbPerson ADD COLUMN Company varchar(100);",
                    "ALTER TABLE tbPerson ADD COLUMN Education varchar(100);",
                    "ALTER TABLE tbPerson ADD COLUMN Community varchar(100);",
                    "ALTER TABLE tbPerson ADD COLUMN Experience varchar(200);",
                    "ALTER TABLE tbPerson ADD COLUMN Achievement varchar(200);",
                    "ALTER TABLE tbPerson ADD COLUMN HowKnow varchar(100);",
                    createRelationshipTableSql(),
                }, // to version 7
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN Trade integer;"
                }, // to version 8
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN Sex integer;",
                    "ALTER TABLE tbPerson ADD COLUMN WhenKnow BIG INT;",
                    "ALTER TABLE tbPerson ADD COLUMN Nation integer;",
                    "ALTER TABLE tbPerson ADD COLUMN Relige integer;",
                }, // to version 9
                new String[] {
                    "ALTER TABLE tbAffair ADD COLUMN RepeatCount integer;",
                    "ALTER TABLE tbOrder ADD COLUMN OrderTimeEnable boolean;",
                    "ALTER TABLE tbOrder ADD COLUMN RemindMin integer;"
                }, // to version 10
                new String[] {
                    createOrderClassTableSql(),
                    "ALTER TABLE tbOrder ADD COLUMN OrderClass integer;"
                }, // to version 11
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN GiftRemind integer;",
                    "ALTER TABLE tbOrder ADD COLUMN GiftRemind integer;",
                }, // to version 12
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN Family varchar(200);",
                    "ALTER TABLE tbPerson ADD COLUMN Relate integer;",
                }, // to version 13
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN Edu integer;",
                    "ALTER TABLE tbPerson ADD COLUMN WorkExp text;",
                    "ALTER TABLE tbPerson ADD COLUMN EduExp text;",
                    buildEduUpdateSql(),
                    buildEduExpUpdateSql(),
                    buildWorkExpUpdateSql(),
                }, // to version 14
                new String[] {
                        createTaskTableSql(),
                        createTaskAffairTableSql(),
                }, // to version 15
                new String[] {
                    "CREATE TABLE IF NOT EXISTS tbNotify (" +
                            "ID integer primary key autoincrement, " +
                            "time BIG INT, " +
                            "type integer, " +
                            "user varchar(100), " +
                            "comm text, " +
                            "read integer" +
                            ");",

                    "CREATE TABLE IF NOT EXISTS tbNote (" +
                            "nid integer primary key autoincrement, " +
                            "time BIG INT, " +
                            "content text, " +
                            "pname varchar(100), " +
                            "pnum integer" +
                            ");",

                    "CREATE TABLE IF NOT EXISTS tbNotePerson (" +
                            "noteId integer, " +
                            "pid varchar(100), " +
                            "name varchar(100)," +
                            "    FOREIGN KEY (noteId ) REFERENCES tbNote ( nid ) ON DELETE CASCADE ON UPDATE CASCADE," +
                            "    PRIMARY KEY (noteId , pid )" +
                            ");",

                    "CREATE TABLE IF NOT EXISTS tbAffairNotify (" +
                            "ID integer primary key autoincrement, " +
                            "orderId integer, " +
                            "affairTime BIG INT, " +
                            "remindMin integer, " +
                            "state integer, " +
                            "orderDetail text," +
                            "    FOREIGN KEY (OrderID ) REFERENCES tbOrder (OrderID ) ON DELETE CASCADE ON UPDATE CASCADE" +
                            ");",

                    "CREATE TABLE IF NOT EXISTS tbPersonDefaultPhone (" +
                            "    pid varchar(100) PRIMARY KEY," +
                            "    defaultPhone text" +
                            ");",

                    "CREATE TABLE IF NOT EXISTS tbCommonNumber " +
                            "(" +
                            "type BIG INT," +
                            "number varchar(100)," +
                            "name varchar(100)" +
                            ");",

                    "CREATE TABLE IF NOT EXISTS tbContactHistory " +
                            "(ID integer primary key autoincrement," +
                            "    time BIG INT," +
                            "    type integer," +
                            "    mark text," +
                            "    pid varchar(100)," +
                            "    cnt integer" +
                            ");",

                    "CREATE TABLE IF NOT EXISTS tbSmsHistory " +
                            "(ID integer primary key autoincrement," +
                            "    time BIG INT," +
                            "    state integer," +
                            "    type integer," +
                            "    content text," +
                            "    pName varchar(100)," +
                            "    pNum integer," +
                            "    simSub integer" +
                            ");",

                    "CREATE TABLE IF NOT EXISTS tbSmsPerson (" +
                            "    ID integer primary key autoincrement," +
                            "    smsId integer," +
                            "    pid varchar(100)," +
                            "    name varchar(100)," +
                            "    state integer," +
                            "    number varchar(100)," +
                            "    FOREIGN KEY (smsId ) REFERENCES tbSmsHistory ( ID ) ON DELETE CASCADE ON UPDATE CASCADE" +
                            ");",

                    "CREATE TABLE IF NOT EXISTS tbUser (" +
                            "    ID integer primary key autoincrement," +
                            "    loginTime BIG INT," +
                            "    token varchar(100)," +
                            "    name varchar(100)," +
                            "    type integer," +
                            "    expiredate BIG INT," +
                            "    lastBackupTime BIG INT," +
                            "    lastRestoreTime BIG INT" +
                            ");",
                }, // to version 16
                new String[] {
                    "ALTER TABLE tbPersonGroup RENAME TO temp;" ,
                    createPersonGroupTableSql(),
                    "INSERT INTO tbPersonGroup(PersonID,GroupID) SELECT PersonID,GroupID FROM temp;",
                    "DROP TABLE temp;"
                }, // to version 17
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN ShowOrder integer default 0;",
                    "ALTER TABLE tbGroup ADD COLUMN ShowOrder integer default 0;"
                }, // to version 18
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN BirthdayRemindType integer default 0;",
                    SmsHistory.SQL_UPDATE_18_19[0],
                    SmsHistory.SQL_UPDATE_18_19[1],
                    SmsHistory.SQL_UPDATE_18_19[2],
                    SmsPerson.SQL_UPDATE_18_19[0],
                    SmsPerson.SQL_UPDATE_18_19[1],
                    SmsPerson.SQL_UPDATE_18_19[2],
                    SmsPerson.SQL_UPDATE_18_19[3],
                    "CREATE TABLE IF NOT EXISTS tbSmsSignature " +
                            "(ID integer primary key autoincrement," +
                            "    title varchar(100)," +
                            "    content text" +
                            ");",
                }, // to version 19
                new String[] {
                    "ALTER TABLE tbOrder ADD COLUMN ContinueDays integer default 1;",
                    "ALTER TABLE tbOrder ADD COLUMN CalendarShow boolean;"
                }, // to version 20
                new String[] {
                    User.SQL_UPDATE_20_21[0],
                    User.SQL_UPDATE_20_21[1],
                    User.SQL_UPDATE_20_21[2] // to version 21
                },
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN RelateDes varchar(200);",
                }, // to version 22
                new String[] {
                    "ALTER TABLE tbUser ADD COLUMN autorenew integer;",
                }, // to version 23
                new String[] {
                    "ALTER TABLE tbPerson ADD COLUMN Industry varchar(100);",
                    "ALTER TABLE tbPerson ADD COLUMN IndustryDes varchar(200);",
                    buildIndustryUpdateSql()
                }, // to version 24
                new String[] {
                    createSuperGroupTableSql(),
                    "ALTER TABLE tbGroup ADD COLUMN SuperID integer;",
                }, // to version 25
                new String[] {
                    createContactInfoTableSql(),
                }, // to version 26
                new String[] {
                        "ALTER TABLE tbPerson ADD COLUMN Character varchar(200);",
                }, // to version 27
        };
    }
}
