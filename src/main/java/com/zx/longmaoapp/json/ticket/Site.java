/*
 * Holds one stop of a line: name, order, coordinates, fixed time, on/off flag, identifiers and a
 * selection flag. Every field but choose is a string; accessors pass values through unchanged.
 */
package com.zx.longmaoapp.json.ticket;

public class Site {

	/**
	 * 是否选中
	 */
	boolean choose;
	/**
	 * 固定时间
	 */
	String departtime;
	/**
	 * 是否上下站
	 */
	String isonoff;
	/**
	 * 纬度
	 */
	String lat;
	String lineuuid;
	/**
	 * 经度
	 */
	String lng;
	String optime;
	String sitecode;
	/**
	 * 站点名称
	 */
	String sitename;
	/**
	 * 站点序号
	 */
	String siteorder;
	/**
	 * 站点标识
	 */
	String uuid;
	/**
	 * The boolean defaults to false, so a Site starts unselected until setChoose(true) is called.
	 */
	public boolean isChoose() {
		return choose;
	}
	public void setChoose(boolean choose) {
		this.choose = choose;
	}
	public String getDeparttime() {
		return departtime;
	}
	public void setDeparttime(String departtime) {
		this.departtime = departtime;
	}
	public String getIsonoff() {
		return isonoff;
	}
	public void setIsonoff(String isonoff) {
		this.isonoff = isonoff;
	}
	/**
	 * Coordinates are text; map or distance work must parse both lat and lng, e.g. "31.2" to 31.2.
	 */
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLineuuid() {
		return lineuuid;
	}
	public void setLineuuid(String lineuuid) {
		this.lineuuid = lineuuid;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getOptime() {
		return optime;
	}
	public void setOptime(String optime) {
		this.optime = optime;
	}
	public String getSitecode() {
		return sitecode;
	}
	public void setSitecode(String sitecode) {
		this.sitecode = sitecode;
	}
	public String getSitename() {
		return sitename;
	}
	public void setSitename(String sitename) {
		this.sitename = sitename;
	}
	/**
	 * Held as text, so sorting on it compares strings and puts "10" before "2"; parse to an int
	 * for numeric order.
	 */
	public String getSiteorder() {
		return siteorder;
	}
	public void setSiteorder(String siteorder) {
		this.siteorder = siteorder;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	
	
	
	
}
