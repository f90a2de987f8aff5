/*
 * Adds the full Task object to a task affair and makes affairs sortable by their done flag.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

public class TaskAffairView extends TaskAffair implements Serializable,Comparable<TaskAffairView> {
	
	private Task task;
	
	public TaskAffairView() {
	}

	/**
	 * Sorts ascending by done, so 0 comes before 1.
	 */
	@Override
	public int compareTo(TaskAffairView ta) {
		return done - ta.done;
	}
	
	public Task getTask() {
		return task;
	}

	/**
	 * task must not be null. Its ID is copied into taskID so that both stay in step.
	 */
	public void setTask(Task task) {
		this.setTaskID(task.getTaskID());
		this.task = task;
	}
	private static final long serialVersionUID = 3616394632942569128L;

}
