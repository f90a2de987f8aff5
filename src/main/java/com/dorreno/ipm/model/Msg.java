/*
 * Plain holder of a message id, text and type, all strings.
 */
package com.dorreno.ipm.model;

public class Msg
{
	public String id;
	public String msg;
	public String type;
}
