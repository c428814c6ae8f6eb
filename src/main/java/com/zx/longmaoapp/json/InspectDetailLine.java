package com.zx.longmaoapp.json;

/**
 * One station of a trip's line (InspectDetailDate.linesite). All fields are text and null until set.
 */
public class InspectDetailLine {
	/**
	 * 站点名称
	 */
	String sitename;
	/**
	 * 固定时间
	 */
	String departtime;
	public String getSitename() {
		return sitename;
	}
	public String getDeparttime() {
		return departtime;
	}
}
