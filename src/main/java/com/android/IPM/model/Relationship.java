/*
 * Serializable link between two person IDs, with a relationship kind and a free-text description,
 * stored under its own relationshipID. The kind is an int; the constants run from
 * RELATIONSHIP_NONE (0) to RELATIONSHIP_OTHER (20), and the setter accepts any int without
 * checking it.
 */
package com.android.IPM.model;

import java.io.Serializable;

public class Relationship implements Serializable {

    private static final long serialVersionUID = -9165281357950880689L;

    /**
     * Kind given to every new Relationship by the field initializer.
     */
    public final static int RELATIONSHIP_NONE = 0;

    public final static int RELATIONSHIP_COUPLE = 1;

    public final static int RELATIONSHIP_PARENT_CHILD = 2;

    public final static int RELATIONSHIP_SIBLINGS = 3;

    public final static int RELATIONSHIP_RELATION = 4;

    public final static int RELATIONSHIP_LOVERS = 5;

    public final static int RELATIONSHIP_CLOSE_FRIENDS = 6;

    public final static int RELATIONSHIP_FRIENDS = 7;

    public final static int RELATIONSHIP_COUNTRYMEN = 8;

    public final static int RELATIONSHIP_CLASSMATE = 9;

    public final static int RELATIONSHIP_WORKMATE = 10;

    public final static int RELATIONSHIP_PEERS = 11;

    public final static int RELATIONSHIP_TEACHER_STUDENT = 12;

    public final static int RELATIONSHIP_SUPERIOR_SUBORDINATE = 13;

    public final static int RELATIONSHIP_EMPLOYMENT = 14;

    public final static int RELATIONSHIP_BUYER_SELLER = 15;

    public final static int RELATIONSHIP_COOPERATIVE_PARTNER = 16;

    public final static int RELATIONSHIP_CUSTOMER_MERCHANT = 17;

    public final static int RELATIONSHIP_COMPETITOR = 18;

    public final static int RELATIONSHIP_HOSTILE = 19;

    public final static int RELATIONSHIP_OTHER = 20;

    protected long relationshipID;

    /**
     * The two IDs stay in the order they were set. The class neither sorts them nor checks that
     * they differ, so a pair stored as (a, b) is a different object state from (b, a).
     */
    protected long person1ID;

    protected long person2ID;

    // one of the RELATIONSHIP_* constants
    protected int relationship = RELATIONSHIP_NONE;

    protected String description;

    public String getDescription() { return description; }

    public long getPerson1ID() { return person1ID; }

    public long getPerson2ID() { return person2ID; }

    public int getRelationship() { return relationship; }

    public long getRelationshipID() { return relationshipID; }

    public void setDescription(String description) { this.description = description; }

    public void setPerson1ID(long person1ID) { this.person1ID = person1ID; }

    public void setPerson2ID(long person2ID) { this.person2ID = person2ID; }

    public void setRelationship(int relationship) { this.relationship = relationship; }

    public void setRelationshipID(long relationshipID) { this.relationshipID = relationshipID; }
}
