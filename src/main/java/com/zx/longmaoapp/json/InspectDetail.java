/*
 * Holds a status string and one InspectDetailDate payload, each stored and returned unchanged with
 * no validation.
 */
package com.zx.longmaoapp.json;

public class InspectDetail {
	String  successOrNot;
	InspectDetailDate  data;
	public String getSuccessOrNot() {
		return successOrNot;
	}
	public void setSuccessOrNot(String successOrNot) {
		this.successOrNot = successOrNot;
	}
	public InspectDetailDate getData() {
		return data;
	}
	public void setData(InspectDetailDate data) {
		this.data = data;
	}
}
