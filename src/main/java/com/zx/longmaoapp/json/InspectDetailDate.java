/*
 * Holds one detail record. It has mostly String fields, two int fields, and an ordered list of
 * InspectDetailLine entries. Every getter returns the stored field as is and every setter
 * overwrites it. Nothing here parses, checks or fills in defaults, so callers must handle null
 * text and convert values themselves.
 */
package com.zx.longmaoapp.json;

import java.util.List;

public class InspectDetailDate {
	
	String carlicense;
	String excutedate;
	String expecttickettime;
	String driverphone;
	/**
	 * This is a primitive int, so it reads 0 when never set. A real zero and a missing value
	 * therefore look the same.
	 */
	int seatamount;
	/**
	 * Money stays text here, as does particketmoney, so this class does no rounding or numeric
	 * parsing.
	 */
	String actualpaymoney;
	String endSiteName;
	String startSiteName;
	/**
	 * Null until setLinesite runs; the entries keep the order of the list that was passed in.
	 */
	List<InspectDetailLine> linesite;
	String ordertype;
	String particketmoney;
	String lineuuid;
	String isopenuuid;
	String chamelen;
	/**
	 * Like seatamount, this defaults to 0 when never set.
	 */
	int refundCount;

	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	public String getParticketmoney() {
		return particketmoney;
	}
	public void setParticketmoney(String particketmoney) {
		this.particketmoney = particketmoney;
	}
	public String getLineuuid() {
		return lineuuid;
	}
	public void setLineuuid(String lineuuid) {
		this.lineuuid = lineuuid;
	}
	public String getIsopenuuid() {
		return isopenuuid;
	}
	public void setIsopenuuid(String isopenuuid) {
		this.isopenuuid = isopenuuid;
	}
	public String getChamelen() {
		return chamelen;
	}
	public void setChamelen(String chamelen) {
		this.chamelen = chamelen;
	}
	public int getRefundCount() {
		return refundCount;
	}
	public void setRefundCount(int refundCount) {
		this.refundCount = refundCount;
	}
	public String getCarlicense() {
		return carlicense;
	}
	public void setCarlicense(String carlicense) {
		this.carlicense = carlicense;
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
	public String getDriverphone() {
		return driverphone;
	}
	public void setDriverphone(String driverphone) {
		this.driverphone = driverphone;
	}
	public int getSeatamount() {
		return seatamount;
	}
	public void setSeatamount(int seatamount) {
		this.seatamount = seatamount;
	}
	public String getActualpaymoney() {
		return actualpaymoney;
	}
	public void setActualpaymoney(String actualpaymoney) {
		this.actualpaymoney = actualpaymoney;
	}
	public String getEndSiteName() {
		return endSiteName;
	}
	public void setEndSiteName(String endSiteName) {
		this.endSiteName = endSiteName;
	}
	public String getStartSiteName() {
		return startSiteName;
	}
	public void setStartSiteName(String startSiteName) {
		this.startSiteName = startSiteName;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes show up in this object.
	 */
	public List<InspectDetailLine> getLinesite() {
		return linesite;
	}
	public void setLinesite(List<InspectDetailLine> linesite) {
		this.linesite = linesite;
	}

}
