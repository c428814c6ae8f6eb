/*
 * Holds one month's calendar as text: the first date, the last day, the weekday of the first day,
 * and a list of day entries. Setters store values unchecked and getters return them as stored.
 */
package com.zx.longmaoapp.json.ticket;

import java.util.List;

public class Data1 {
	
	/**
	 * 获取当前月份的第一天
	 */
	String  firstDate;
	/**
	 * 获取当前月份的完本月的数据集合
	 */
	List<String> monthCalerdar;
	/**
	 * 获取输入月份的最后一天
	 */
	String lastDay;
	
	/**
	 * 当月第一天是星期几
	 */
	String firstWeek;
	
	public String getFirstDate() {
		return firstDate;
	}

	public void setFirstDate(String firstDate) {
		this.firstDate = firstDate;
	}

	

	public String getFirstWeek() {
		return firstWeek;
	}

	public void setFirstWeek(String firstWeek) {
		this.firstWeek = firstWeek;
	}

	public String getLastDay() {
		return lastDay;
	}

	public void setLastDay(String lastDay) {
		this.lastDay = lastDay;
	}

	public List<String> getMonthCalerdar() {
		return monthCalerdar;
	}

	/**
	 * Keeps the caller's list itself, so later edits to that list show through getMonthCalerdar.
	 */
	public void setMonthCalerdar(List<String> monthCalerdar) {
		this.monthCalerdar = monthCalerdar;
	}

	
	

}
