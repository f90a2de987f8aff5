package com.dorreno.ipm.model;

import java.io.Serializable;

/**
 * Serializable class of orders (a row of tbOrderClass): an ID, a name and a color.
 */
public class OrderClass implements Serializable {

	protected int id;
	protected String name;
	protected int color;

	public OrderClass() {

	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getColor() {
		return color;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setColor(int color) {
		this.color = color;
	}

	private static final long serialVersionUID = 1L;

}
