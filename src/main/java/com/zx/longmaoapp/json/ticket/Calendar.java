/*
 * Holds one query result, a success flag kept as a string and a CommonData reference; each setter
 * stores its argument unchecked, so either value may stay null.
 */
package com.zx.longmaoapp.json.ticket;

public class Calendar {

	/**
	 * 是否查询成功
	 */
	String successOrNot;
	/**
	 * 封装本月 下月 数据
	 */
	CommonData commonData;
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
	
	
}
