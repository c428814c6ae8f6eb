/*
 * Pairs a status string and a page flag with a list of JsonData records. All three are null until
 * set, and lastPage stays text.
 */
package com.zx.longmaoapp.json;

import java.util.List;

public class JsonList {
	String successOrNot;
	List<JsonData> data;
	String lastPage;
	
	public String getLastPage() {
		return lastPage;
	}
	public void setLastPage(String lastPage) {
		this.lastPage = lastPage;
	}
	public String getSuccessOrNot() {
		return successOrNot;
	}
	public void setSuccessOrNot(String successOrNot) {
		this.successOrNot = successOrNot;
	}
	public List<JsonData> getData() {
		return data;
	}
	public void setData(List<JsonData> data) {
		this.data = data;
	}
}
