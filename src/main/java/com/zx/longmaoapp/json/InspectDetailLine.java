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
	 * 站点序号，文本
	 */
	String siteorder;
	/**
	 * 固定时间
	 */
	String departtime;
	public String getSitename() {
		return sitename;
	}
	public void setSitename(String sitename) {
		this.sitename = sitename;
	}
	public String getSiteorder() {
		return siteorder;
	}
	public void setSiteorder(String siteorder) {
		this.siteorder = siteorder;
	}
	public String getDeparttime() {
		return departtime;
	}
	public void setDeparttime(String departtime) {
		this.departtime = departtime;
	}
}
