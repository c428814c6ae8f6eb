/*
 * Groups a status string, a list of JsonBLData rows and one JsonBLCommonData block. The accessors
 * store and return references unchanged.
 */
package com.zx.longmaoapp.json;

import java.util.List;

public class JsonBL {
	String successOrNot;
	/**
	 * Null until set, and getData returns this same list, not a copy.
	 */
	List<JsonBLData> data;
	JsonBLCommonData commonData;
	public JsonBLCommonData getCommonData() {
		return commonData;
	}
	public void setCommonData(JsonBLCommonData commonData) {
		this.commonData = commonData;
	}
	public List<JsonBLData> getData() {
		return data;
	}
	public void setData(List<JsonBLData> data) {
		this.data = data;
	}
	public String getSuccessOrNot() {
		return successOrNot;
	}
	public void setSuccessOrNot(String successOrNot) {
		this.successOrNot = successOrNot;
	}
	

}
