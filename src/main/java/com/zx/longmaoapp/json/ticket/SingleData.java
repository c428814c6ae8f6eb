/*
 * Holds one single-ticket entry: vehicle, line and plan identifiers, departure date, distance,
 * price, time, booking state, weekday and a list of Site stops. Its scalar fields are all strings,
 * the seat count included, and accessors pass values through unchanged.
 */
package com.zx.longmaoapp.json.ticket;

import java.util.List;

public class SingleData {

	/**
	 * 车牌
	 */
	String carlicense;

	/**
	 * 当期能预订席位 
	 */
	String currentvacantseat;
	/**
	 * 发车时间
	 */
	String excutedate;
	/**
	 * 总里程
	 */
	String fullkilometer;
	
	/**
	 * 全部金额
	 */
	String fullprice;


	/**
	 * 全部时间
	 */
	String fulltime;
	/**
	 * 当前月订是否开放  1 是 0 否
	 */			
	String isopenuuid;
	/**
	 * 线路标识
	 */
	String lineuuid;
	
	/**
	 * 订票类型
	 */
	String paystate;
	/**
	 * 晚班车时间
	 */
	String nightDepartureTime;
	/**
	 * 具体订票状态
	 */
	String paystateName;
	
	/**
	 * 月订线路列表
	 */
	List<Site> linesite;
	
	/**
	 * 具体预期订票时间
	 */
	String expecttickettime;
	/**
	 * 计划标识
	 */
	String operationuuid;
	/**
	 * 线路标识
	 */
	String uuid;
	
	
	/**
	 * 周几
	 */
	String weekDay;
	
	
	public String getCarlicense() {
		return carlicense;
	}
	public void setCarlicense(String carlicense) {
		this.carlicense = carlicense;
	}
	/**
	 * Seat count is text here, unlike the int in Single; converting between them needs
	 * Integer.parseInt and a policy for null or non-numeric text.
	 */
	public String getCurrentvacantseat() {
		return currentvacantseat;
	}
	public void setCurrentvacantseat(String currentvacantseat) {
		this.currentvacantseat = currentvacantseat;
	}
	public String getExcutedate() {
		return excutedate;
	}
	public void setExcutedate(String excutedate) {
		this.excutedate = excutedate;
	}
	public String getExpecttickettime() {
		return expecttickettime;
	}
	public void setExpecttickettime(String expecttickettime) {
		this.expecttickettime = expecttickettime;
	}
	public String getFullkilometer() {
		return fullkilometer;
	}
	public void setFullkilometer(String fullkilometer) {
		this.fullkilometer = fullkilometer;
	}
	public String getFulltime() {
		return fulltime;
	}
	public void setFulltime(String fulltime) {
		this.fulltime = fulltime;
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
	public String getNightDepartureTime() {
		return nightDepartureTime;
	}
	public void setNightDepartureTime(String nightDepartureTime) {
		this.nightDepartureTime = nightDepartureTime;
	}
	/**
	 * Named operationuuid here and lineoperationuuid in Single, though both fields are commented
	 * as a plan identifier.
	 */
	public String getOperationuuid() {
		return operationuuid;
	}
	public void setOperationuuid(String operationuuid) {
		this.operationuuid = operationuuid;
	}
	public String getPaystate() {
		return paystate;
	}
	public void setPaystate(String paystate) {
		this.paystate = paystate;
	}
	/**
	 * paystateName is stored apart from paystate; nothing here keeps the two in step.
	 */
	public String getPaystateName() {
		return paystateName;
	}
	public void setPaystateName(String paystateName) {
		this.paystateName = paystateName;
	}
	/**
	 * uuid and lineuuid are separate fields; setting one leaves the other unchanged.
	 */
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getWeekDay() {
		return weekDay;
	}
	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
	public String getFullprice() {
		return fullprice;
	}
	public void setFullprice(String fullprice) {
		this.fullprice = fullprice;
	}
	
	
	/**
	 * Null until set; a caller iterating the stops must check for null as well as for an empty
	 * list.
	 */
	public List<Site> getLinesite() {
		return linesite;
	}
	/**
	 * Keeps the given list itself, not a copy, so later changes by the caller are visible here.
	 */
	public void setLinesite(List<Site> linesite) {
		this.linesite = linesite;
	}
	
	
}
