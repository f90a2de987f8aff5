/*
 * An ActiveAndroid model for the CommonNumber table, with a category number, a name and a phone
 * number. Static helpers delete all rows, read all rows, or search by substring. getTypeString
 * turns the category number into a display label.
 */
package com.android.IPM.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

/**
 * 常用号码
 * 
 */
@Table(id = "_id", name = "CommonNumber")
public class CommonNumber extends Model implements Serializable {

    private static final long serialVersionUID = 4426389948331856327L;

    @Column(name = "type")
    public int type;

    @Column(name = "name")
    public String name;

    @Column(name = "number")
    public String number;

    /**
     * 清空所有的数据
     */
    public static void clear() {
        new Delete().from(CommonNumber.class).execute();
    }

    public static List<CommonNumber> getAll() {
        return new Select().from(CommonNumber.class).execute();
    }

    public static List<CommonNumber> select(final String search) {
        // Wraps the search text in % wildcards and passes it as a bound argument, so for example
        // "110" matches any name or number that contains 110. Results are grouped by ascending
        // type.
        final String pattern = "%" + search + "%";
        return new Select().from(CommonNumber.class).where("name like ? or number like ?", pattern, pattern)
                .orderBy("type").execute();
    }

    public String getTypeString() {
        final String[] names = new String[] {
            "公众服务、紧急电话", "中央党政部门、公益团体", "国家机构监督、投诉、举报", "通信机构", "银行客服",
            "保险公司", "常用大学", "常用汽车公司", "常用企业客服"
        };
        String text = "";
        // 类型从1开始编号
        if (type >= 1 && type <= names.length) {
            // The label list is indexed from 1, so type 3 gives names[2]. A type of 0 or anything
            // above 9 gives an empty string.
            text = names[type - 1];
        }
        return text;
    }
}
