/*
 * A serializable container of eight public String fields, each with a matching getter and setter.
 * The fixed serialVersionUID keeps serialized instances readable as long as the field set is
 * compatible.
 */
package com.android.IPM.model;

import java.io.Serializable;

public class BackupData implements Serializable {

    private static final long serialVersionUID = -1264454759514383475L;

    public String affair;
    public String conHis;
    public String group;
    public String order;
    public String perGroup;
    public String perOrder;
    public String person;
    public String relat;

    public String getAffair() {
        return affair;
    }

    public String getConHis() {
        return conHis;
    }

    public String getGroup() {
        return group;
    }

    public String getOrder() {
        return order;
    }

    public String getPerGroup() {
        return perGroup;
    }

    public String getPerOrder() {
        return perOrder;
    }

    public String getPerson() {
        return person;
    }

    public String getRelat() {
        return relat;
    }

    public void setAffair(String affair) {
        this.affair = affair;
    }

    public void setConHis(String conHis) {
        this.conHis = conHis;
    }


    public void setGroup(String group) {
        this.group = group;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPerGroup(String perGroup) {
        this.perGroup = perGroup;
    }


    public void setPerOrder(String perOrder) {
        this.perOrder = perOrder;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public void setRelat(String relat) {
        this.relat = relat;
    }

}
