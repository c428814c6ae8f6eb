/*
 * Holds one row of text fields used as the element type of JsonBL's data list. Every value stays a
 * String, so times and identifiers are neither parsed nor checked here. A field that was never set
 * reads back as null.
 */
package com.zx.longmaoapp.json;

public class JsonBLData {
	String isopenuuid;
	String lineuuid;
	String linename;
	String entuuid;
	String expecttickettime;
	String carlicense;
	/**
	 * Declared after the other fields but given accessors first. Field order has no effect on
	 * behaviour.
	 */
	String nightDepartureTime;
	public String getNightDepartureTime() {
		return nightDepartureTime;
	}
	public void setNightDepartureTime(String nightDepartureTime) {
		this.nightDepartureTime = nightDepartureTime;
	}
	public String getCarlicense() {
		return carlicense;
	}
	public void setCarlicense(String carlicense) {
		this.carlicense = carlicense;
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
	/**
	 * Like every getter here, this returns the field unchanged, with no trimming or defaulting.
	 */
	public String getIsopenuuid() {
		return isopenuuid;
	}
	public void setIsopenuuid(String isopenuuid) {
		this.isopenuuid = isopenuuid;
	}
	public String getLinename() {
		return linename;
	}
	public void setLinename(String linename) {
		this.linename = linename;
	}
	public String getLineuuid() {
		return lineuuid;
	}
	public void setLineuuid(String lineuuid) {
		this.lineuuid = lineuuid;
	}
	

}
