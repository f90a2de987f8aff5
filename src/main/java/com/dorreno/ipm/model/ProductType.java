/*
 * Serializable holder for a product category: an id, a name and three picture fields.
 */
package com.dorreno.ipm.model;

import java.io.Serializable;

public class ProductType implements Serializable {

	private static final long serialVersionUID = 1643162036211270711L;

	public int id;
	public String name;
	public String pic1;
	public String pic2;
	public String pic3;
	
}
