/*
 * Holds a seat figure and two day counts for a month, all as strings, with plain accessors.
 */
package com.zx.longmaoapp.json.ticket;

public class MothCurrentData {
	/**
	 * 当月组团数
	 */
	String currentvacantseat;
	/**
	 * Day counts are text; no check ties leftDate to totalDate.
	 */
	String leftDate;
	
	String totalDate;

	public String getCurrentvacantseat() {
		return currentvacantseat;
	}

	public void setCurrentvacantseat(String currentvacantseat) {
		this.currentvacantseat = currentvacantseat;
	}

	public String getLeftDate() {
		return leftDate;
	}

	public void setLeftDate(String leftDate) {
		this.leftDate = leftDate;
	}

	public String getTotalDate() {
		return totalDate;
	}

	public void setTotalDate(String totalDate) {
		this.totalDate = totalDate;
	}
	
	
	
}
