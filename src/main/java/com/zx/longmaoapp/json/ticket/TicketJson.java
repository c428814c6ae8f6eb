/*
 * Groups the parts of a ticket query response: a success flag, CommonData, the CurrentData and
 * NextData wrappers, a list of single tickets and one monthly ticket. Each part stays null until
 * its setter is called, and no setter checks its argument.
 */
package com.zx.longmaoapp.json.ticket;

import java.util.List;

/**
 * 封装Json数据
 *
 */
public class TicketJson {
	
	/**
	 * 是否查询成功
	 */
	String successOrNot;
	/**
	 * 封装本月数据
	 */
	CommonData commonData;
	/**
	 * 封装本月数据
	 */
	CurrentData currentData;
	
	/**
	 * 封装下个月的组团数
	 */
	NextData nextData;
	
	
	/**
	 * 单次票
	 */
	List<SingleData> singleTicket;
	
	
	/**
	 * 月订票
	 */
	MonthData monthTicket;

	/**
	 * Null when unset; check for null as well as an empty list before iterating.
	 */
	public List<SingleData> getSingleTicket() {
		return singleTicket;
	}

	public void setSingleTicket(List<SingleData> singleTicket) {
		this.singleTicket = singleTicket;
	}

	public MonthData getMonthTicket() {
		return monthTicket;
	}

	public void setMonthTicket(MonthData monthTicket) {
		this.monthTicket = monthTicket;
	}

	public String getSuccessOrNot() {
		return successOrNot;
	}

	public void setSuccessOrNot(String successOrNot) {
		this.successOrNot = successOrNot;
	}

	public CommonData getCommonData() {
		return commonData;
	}

	public void setCommonData(CommonData commonData) {
		this.commonData = commonData;
	}

	public CurrentData getCurrentData() {
		return currentData;
	}

	public void setCurrentData(CurrentData currentData) {
		this.currentData = currentData;
	}

	public NextData getNextData() {
		return nextData;
	}

	public void setNextData(NextData nextData) {
		this.nextData = nextData;
	}
	
	
}
