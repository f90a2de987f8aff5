/*
 * Extends an Order with lists of Task and Person. The task list is created only by the first
 * non-null addTask, so getTasks returns null until then unless setTasks was called. The person
 * list starts empty. Both setters replace the list reference outright.
 */
package com.dorreno.ipm.model;

import java.util.ArrayList;
import java.util.List;

public class OrderView extends Order {

    private static final long serialVersionUID = 9015739852625233733L;

    protected List<Task> tasks;

    protected List<Person> persons = new ArrayList<Person>();

    public void addTask(Task task) {

        // Null tasks are dropped silently, and the list is not created for them.
        if (task == null) {
            return;
        }
        if (tasks == null) {
            tasks = new ArrayList<Task>();
        }
        tasks.add(task);
    }

    public List<Person> getPersons() {
        return persons;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setPersons(List<Person> persons) {
        this.persons = persons;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }
}
