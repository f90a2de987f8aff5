/*
 * Reads and writes a work experience as pipe-separated fields, building on the date handling
 * inherited from Exp.
 */
package com.dorreno.ipm.model;

import java.util.List;

public class WorkExp extends Exp {
	public String company;
	public String department;
	public String job;
	
	/**
	 * values needs at least six entries, in the order start, end, job, company, department, des.
	 * format writes them back in the same order, so the two round-trip.
	 */
	@Override
	protected void parse(String[] values){
		parseStart(values[0]);		
		parseEnd(values[1]);		
		job = values[2];
		company = values[3];
		department = values[4];		
		des = values[5];		
	}
	
	@Override
	public String format() {
		return formatStart()+"|"+formatEnd()+"|"+trim(job)+"|"+
				trim(company)+"|"+trim(department)+"|"+trim(des);		
	}

	@Override
	public String toString() {
		String string = dateString()
				+ " " + ((job == null) ? "" : job)
				+ " " + ((company == null) ? "" : company)
				+ " " + ((department == null) ? "" : department)
				+ " " + ((des == null) ? "" : des);
		return string;
	}

	/**
	 * Hands the string to Exp's parser with six fields per entry.
	 */
	public static List<WorkExp> parse(String str){
		return parse(str, 6, WorkExp.class);
	}
}
