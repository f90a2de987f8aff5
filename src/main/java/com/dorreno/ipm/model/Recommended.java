/*
 * Plain holder of a user string with a type code and two long time fields.
 */
package com.dorreno.ipm.model;

public class Recommended {

	public String user;

	public int utype;

	public long uptime;

	public long expiredate;

}
