/*
 * Models a typed relationship between two person ids, with an optional description. Codes 0 to 19
 * name specific kinds and 999 stands for any other kind. getRelationshipText resolves a code to a
 * label through the arr_relationship_names string array resource.
 */
package com.dorreno.ipm.model;

import android.content.Context;

import com.android.IPM.R;

import app.core.common.util.ArrayUtils;

import java.io.Serializable;

public class Relationship implements Serializable{
	
	private static final long serialVersionUID = -9165281357950880689L;
	
	public static final int RELATIONSHIP_NONE = 0;
	public static final int RELATIONSHIP_COUPLE = 1;
	public static final int RELATIONSHIP_PARENT_CHILD = 2;
	public static final int RELATIONSHIP_SIBLINGS = 3;
	public static final int RELATIONSHIP_RELATION = 4;
	public static final int RELATIONSHIP_LOVERS = 5;
	public static final int RELATIONSHIP_CLOSE_FRIENDS = 6;
	public static final int RELATIONSHIP_FRIENDS = 7;
	public static final int RELATIONSHIP_COUNTRYMEN = 8;
	public static final int RELATIONSHIP_CLASSMATE = 9;
	public static final int RELATIONSHIP_WORKMATE = 10;
	public static final int RELATIONSHIP_PEERS = 11;
	public static final int RELATIONSHIP_TEACHER_STUDENT = 12;
	public static final int RELATIONSHIP_SUPERIOR_SUBORDINATE = 13;
	public static final int RELATIONSHIP_EMPLOYMENT = 14;
	public static final int RELATIONSHIP_BUYER_SELLER = 15;
	public static final int RELATIONSHIP_COOPERATIVE_PARTNER = 16;
	public static final int RELATIONSHIP_CUSTOMER_MERCHANT = 17;
	public static final int RELATIONSHIP_COMPETITOR = 18;
	public static final int RELATIONSHIP_HOSTILE = 19;
	
	/**
	 * This is the highest specific code; setRelationship folds every larger value into
	 * RELATIONSHIP_OTHER.
	 */
	public static final int RELATIONSHIP_MAX_VALUE = 19;
	
	public static final int RELATIONSHIP_OTHER = 999;
	
	/**
	 * Passes the code and the arr_relationship_names resource to ArrayUtils.getArrayText.
	 */
	public static String getRelationshipText(Context cxt,int relationshipId){
		return ArrayUtils.getArrayText(cxt,R.array.arr_relationship_names,relationshipId);
	}

	public long id;

	protected String person1ID;

	protected String person2ID;

	protected int relationship;
	
	protected String description;

	public String getDescription() {
		return description;
	}

	public String getPerson1ID() {
		return person1ID;
	}

	public String getPerson2ID() {
		return person2ID;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPerson1ID(String person1id) {
		person1ID = person1id;
	}

	public void setPerson2ID(String person2id) {
		person2ID = person2id;
	}

	/**
	 * Any value above 19 is stored as 999, so 25 becomes 999 and 999 stays 999. Negative values
	 * are stored unchanged.
	 */
	public void setRelationship(int relationship) {
		if(relationship > RELATIONSHIP_MAX_VALUE){
			relationship = RELATIONSHIP_OTHER;
		}
		
		this.relationship = relationship;
	}
}
