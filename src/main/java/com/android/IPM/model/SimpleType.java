/*
 * Serializable id/text pair. getSimpleType builds lists of these from string-array resources,
 * using each entry's array index as its id.
 */
package com.android.IPM.model;

import com.android.common.util.AppSession;

import java.io.Serializable;
import java.util.ArrayList;

public class SimpleType implements Serializable {

    protected static final long serialVersionUID = -1095768198199184506L;

    protected int id;

    protected String text;

    public int getId() { return id; }

    public String getText() { return text; }

    public void setId(int id) { this.id = id; }

    public void setText(String text) { this.text = text; }

    /**
     * Whole array: same as minId 0.
     */
    static public ArrayList<SimpleType> getSimpleType(int arrayId) {
        return getSimpleType(arrayId, 0);
    }

    // builds items from a string array resource, starting at index minId
    static public ArrayList<SimpleType> getSimpleType(int arrayId, int minId) {
        ArrayList<SimpleType> list = new ArrayList<SimpleType>();

        String[] datas = AppSession.getContext().getResources().getStringArray(arrayId);

        // Ids keep their array index, so with minId 1 and the array {a, b, c} the list is [(1, b),
        // (2, c)]. A minId at or past the length gives an empty list.
        for (int i = minId; i < datas.length; i++) {
            SimpleType item = new SimpleType();
            item.setId(i);
            item.setText(datas[i]);

            list.add(item);
        }

        return list;
    }
}
