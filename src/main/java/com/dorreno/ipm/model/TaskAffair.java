/*
 * Serializable bean linking an affair ID to a task ID, with a done flag kept as an int.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

public class TaskAffair implements Serializable {

	protected long affairID;
	protected long taskID;
	protected int done;
	
	public TaskAffair() {		
	}

	public long getAffairID() {
		return affairID;
	}

	public int getDone() {
		return done;
	}

	public long getTaskID(){
		return taskID;
	}

	/**
	 * Only the value 1 counts as done; 0, 2 or any other number gives false.
	 */
	public boolean isDone(){
		return done == 1;
	}


	public void setAffairID(long affairID) {
		this.affairID = affairID;
	}

	public void setDone(int done) {
		this.done = done;
	}

	public void setTaskID(long taskID) {
		this.taskID = taskID;
	}
	
	private static final long serialVersionUID = -6896602768609727761L;
}
