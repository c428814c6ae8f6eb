/*
 * Holds one order's status record: order and line identifiers, order type, pay state, amount,
 * start time, current stop and an open flag, all as strings. Accessors read and write fields
 * directly with no validation.
 */
package com.zx.longmaoapp.json.ticket;

/**
 * 订单状态
 *
 */
public class TicketStatus {

	/**
	 * 线路金额
	 */
	String actualpaymoney;
	/**
	 * 是否开通
	 */
	String isopenuuid;
	/**
	 * 线路标识
	 */
	String lineuuid;
	
	/**
	 * 订单类型
	 */
	String ordertype;
	/**
	 * 订单标识
	 */
	String uuid;
	/**
	 * 订单状态
	 */
	String paystate;
	
	/**
	 * 发车时间
	 */
	String starttime;
	
	/**
	 * 当前站点
	 */
	String standuuid;
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getPaystate() {
		return paystate;
	}
	public void setPaystate(String paystate) {
		this.paystate = paystate;
	}
	/**
	 * Amount is text; parse it before arithmetic, guarding null, since comparing amounts as
	 * strings puts "100" before "20".
	 */
	public String getActualpaymoney() {
		return actualpaymoney;
	}
	public void setActualpaymoney(String actualpaymoney) {
		this.actualpaymoney = actualpaymoney;
	}
	public String getIsopenuuid() {
		return isopenuuid;
	}
	public void setIsopenuuid(String isopenuuid) {
		this.isopenuuid = isopenuuid;
	}
	public String getLineuuid() {
		return lineuuid;
	}
	public void setLineuuid(String lineuuid) {
		this.lineuuid = lineuuid;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	/**
	 * Start time is free text; nothing here parses or checks its format.
	 */
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getStanduuid() {
		return standuuid;
	}
	public void setStanduuid(String standuuid) {
		this.standuuid = standuuid;
	}
	
	
	
	
}
