/*
 * Carries the same four fields as Data1 in a separate type; accessors store and return values
 * unchanged, and nothing here converts between the two types.
 */
package com.zx.longmaoapp.json.ticket;

import java.util.List;

public class Data2 {
	/**
	 * 获取下一个月份的第一天
	 */
	String  firstDate;
	/**
	 * 获取下一个月份的完本月的数据集合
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
	 * Keeps the caller's list itself rather than a copy, so changes made through either reference
	 * are shared.
	 */
	public void setMonthCalerdar(List<String> monthCalerdar) {
		this.monthCalerdar = monthCalerdar;
	}

}
