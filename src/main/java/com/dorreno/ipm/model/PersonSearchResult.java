/*
 * Pairs a found person with a TYPE_ code and an untyped info payload.
 */
package com.dorreno.ipm.model;

public class PersonSearchResult {
	
	public static final int TYPE_NUMBER = 1;
	public static final int TYPE_DETAIL = 2;
	public static final int TYPE_CONTACTINFO = 3;
	
	public int type;
	public PersonView person;
	public Object info;
	
}
