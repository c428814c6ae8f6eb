/*
 * Holds one monthly-ticket record: line, driver, fleet and vehicle identifiers, price, distance
 * and time figures, booking state, and the list of Site stops. Every scalar field is a String,
 * seat counts and prices included, so callers parse numbers themselves. Setters assign without
 * checks and getters return the stored value, leaving unset fields null.
 */
package com.zx.longmaoapp.json.ticket;

import java.util.List;

public class MonthData {

	/**
	 *  是否开通
	 */
	String isopenuuid;
	
	/**
	 * 线路标识
	 */
	String lineuuid;
	
	/**
	 * 当前剩余席位
	 */
	String currentvacantseat;
	/**
	 *  是否优惠 
	 */
	String appticketmonthlydiscount;
	/**
	 * 车牌
	 */
	String carlicense;
	/**
	 * 司机标识 
	 */
	String driveruuid;
	/**
	 * 车队标识
	 */
	String entuuid;
	/**
	 * 期望订票时间
	 */
	String expecttickettime;
	/**
	 * 线路里程
	 */ 
	String fullkilometer;
	/**
	 * 线路价格
	 */
	String fullprice;
	/** 
	 * 线路时间
	 */
	String fulltime;
	/**
	 * 线路标识
	 */
	String uuid;
	/**
	 * 车辆标识
	 */
	String trainuuid;
	/**
	 * 线路名称
	 */
	String name;
	/**
	 * 月订价格
	 */
	String monthlyprice;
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
	 * Stops of the line as Site objects in list order; null until setLinesite is called.
	 */
	List<Site> linesite;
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
	/**
	 * Returned as text, unlike the int kept by MonthInitData and Single; a caller needing a count
	 * must parse it, e.g. "3" to 3, and handle null or non-numeric text.
	 */
	public String getCurrentvacantseat() {
		return currentvacantseat;
	}
	public void setCurrentvacantseat(String currentvacantseat) {
		this.currentvacantseat = currentvacantseat;
	}
	public String getAppticketmonthlydiscount() {
		return appticketmonthlydiscount;
	}
	public void setAppticketmonthlydiscount(String appticketmonthlydiscount) {
		this.appticketmonthlydiscount = appticketmonthlydiscount;
	}
	public String getCarlicense() {
		return carlicense;
	}
	public void setCarlicense(String carlicense) {
		this.carlicense = carlicense;
	}
	public String getDriveruuid() {
		return driveruuid;
	}
	public void setDriveruuid(String driveruuid) {
		this.driveruuid = driveruuid;
	}
	public String getEntuuid() {
		return entuuid;
	}
	public void setEntuuid(String entuuid) {
		this.entuuid = entuuid;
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
	/**
	 * Price text is returned as stored; comparing it with monthlyprice needs both parsed, since
	 * string comparison puts "100" before "90".
	 */
	public String getFullprice() {
		return fullprice;
	}
	public void setFullprice(String fullprice) {
		this.fullprice = fullprice;
	}
	public String getFulltime() {
		return fulltime;
	}
	public void setFulltime(String fulltime) {
		this.fulltime = fulltime;
	}
	public String getMonthlyprice() {
		return monthlyprice;
	}
	public void setMonthlyprice(String monthlyprice) {
		this.monthlyprice = monthlyprice;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNightDepartureTime() {
		return nightDepartureTime;
	}
	public void setNightDepartureTime(String nightDepartureTime) {
		this.nightDepartureTime = nightDepartureTime;
	}
	public String getPaystate() {
		return paystate;
	}
	public void setPaystate(String paystate) {
		this.paystate = paystate;
	}
	/**
	 * Set apart from paystate; nothing here derives one from the other, so both must be filled for
	 * them to agree.
	 */
	public String getPaystateName() {
		return paystateName;
	}
	public void setPaystateName(String paystateName) {
		this.paystateName = paystateName;
	}
	
	
	public String getTrainuuid() {
		return trainuuid;
	}
	public void setTrainuuid(String trainuuid) {
		this.trainuuid = trainuuid;
	}
	
	
	/**
	 * uuid and lineuuid are separate fields set independently; nothing here keeps them equal.
	 */
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public List<Site> getLinesite() {
		return linesite;
	}
	/**
	 * Stores the given list itself, so the caller and this object share later changes to it.
	 */
	public void setLinesite(List<Site> linesite) {
		this.linesite = linesite;
	}
	
	
	
	
	
	
	
	
	
	
}
