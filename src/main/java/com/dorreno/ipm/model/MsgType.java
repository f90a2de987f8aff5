/*
 * Plain serializable record of an integer id, an integer parent value and a name.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

public class MsgType implements Serializable
{
	private static final long serialVersionUID = -3484518824538600283L;
	public int id;
	public int parent;
	public String name;
}
