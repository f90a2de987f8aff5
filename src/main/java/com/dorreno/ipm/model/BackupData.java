/*
 * Holds backup content as two independent sets of public fields: text fields for each data
 * category plus zip and version, and typed lists of model objects. The getters and setters only
 * read and write these fields, with no conversion, validation or copying between them.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;
import java.util.List;

/**
 * 备份信息
 *
 */
public class BackupData implements Serializable {

    /**
     * Java serialization checks this value, so changing it makes instances serialized under the
     * old value fail to read back.
     */
    private static final long serialVersionUID = -1264454759514383475L;

    public String person;// 资料
    public String perOrder;// 人对事
    public String group;// 分级
    public String perGroup;// 人对分组
    public String order;// 事务
    public String orderClass;// 事务种类
    public String affair;// 事务项
    public String conHis;// 联系历史
    public String relat;// 关系
    public String zip;

    /**
     * Defaults to 0 when never set; nothing in this class reads or checks it.
     */
    public int version; // 版本号

    /**
     * Each list is null until set. Serializing this object also writes every non-null list, so
     * each list and its elements must be serializable too. Persons through affairs each have a
     * matching text field above.
     */
    public List<Person> persons;
    public List<PersonOrder> perOrders;
    public List<PersonGroup> perGroups;
    public List<Group> groups;
    public List<Order> orders;
    public List<OrderClass> orderClasses;
    public List<Affair> affairs;
    public List<NotePerson> notePersons;
    public List<Note> notes;

    /**
     * These four lists have no matching text field.
     */
    public List<SuperGroup> superGroups;
    public List<ContactInfo> contactInfos;
    public List<Task> tasks;
    public List<TaskAffair> taskAffairs;

    /**
     * conHises and relats pair with the conHis and relat text fields; signatures has no text
     * counterpart.
     */
    public List<ContactHistory> conHises;
    public List<Relationship> relats;
    public List<SmsSignature> signatures;

    public String getAffair() {
        return affair;
    }

    /**
     * Getters return the stored list itself, so changes a caller makes to it show up in this
     * object.
     */
    public List<Affair> getAffairs() {
        return affairs;
    }

    public String getConHis() {
        return conHis;
    }

    public List<ContactHistory> getConHises() {
        return conHises;
    }

    public List<ContactInfo> getContactInfos() {
        return contactInfos;
    }

    public String getGroup() {
        return group;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<NotePerson> getNotePersons() {
        return notePersons;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public String getOrder() {
        return order;
    }

    public String getOrderClass() {
        return orderClass;
    }

    public List<OrderClass> getOrderClasses() {
        return orderClasses;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public String getPerGroup() {
        return perGroup;
    }

    public List<PersonGroup> getPerGroups() {
        return perGroups;
    }

    public String getPerOrder() {
        return perOrder;
    }

    public List<PersonOrder> getPerOrders() {
        return perOrders;
    }

    public String getPerson() {
        return person;
    }

    public List<Person> getPersons() {
        return persons;
    }

    public String getRelat() {
        return relat;
    }

    public List<Relationship> getRelats() {
        return relats;
    }

    public List<SmsSignature> getSignatures() {
        return signatures;
    }

    public List<SuperGroup> getSuperGroups() {
        return superGroups;
    }

    public List<TaskAffair> getTaskAffairs() {
        return taskAffairs;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public int getVersion() {
        return version;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Setters store the given reference as is, and passing null clears the field.
     */
    public void setAffair(String affair) {
        this.affair = affair;
    }

    /**
     * The list passed in is kept, not copied, so later edits by the caller change this backup too.
     */
    public void setAffairs(List<Affair> affairs) {
        this.affairs = affairs;
    }

    public void setConHis(String conHis) {
        this.conHis = conHis;
    }

    public void setConHises(List<ContactHistory> conHises) {
        this.conHises = conHises;
    }

    public void setContactInfos(List<ContactInfo> contactInfos) {
        this.contactInfos = contactInfos;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public void setNotePersons(List<NotePerson> notePersons) {
        this.notePersons = notePersons;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setOrderClass(String orderClass) {
        this.orderClass = orderClass;
    }

    public void setOrderClasses(List<OrderClass> orderClasses) {
        this.orderClasses = orderClasses;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public void setPerGroup(String perGroup) {
        this.perGroup = perGroup;
    }

    public void setPerGroups(List<PersonGroup> perGroups) {
        this.perGroups = perGroups;
    }

    public void setPerOrder(String perOrder) {
        this.perOrder = perOrder;
    }

    public void setPerOrders(List<PersonOrder> perOrders) {
        this.perOrders = perOrders;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public void setPersons(List<Person> persons) {
        this.persons = persons;
    }

    public void setRelat(String relat) {
        this.relat = relat;
    }

    public void setRelats(List<Relationship> relats) {
        this.relats = relats;
    }

    public void setSignatures(List<SmsSignature> signatures) {
        this.signatures = signatures;
    }

    public void setSuperGroups(List<SuperGroup> superGroups) {
        this.superGroups = superGroups;
    }

    public void setTaskAffairs(List<TaskAffair> taskAffairs) {
        this.taskAffairs = taskAffairs;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

}
