/*
 * Carries one String, resp, returned exactly as last set, or null if never set.
 */
package com.zx.longmaoapp.json;

public class JsonData1 {
	String resp;

	public String getResp() {
		return resp;
	}

	public void setResp(String resp) {
		this.resp = resp;
	}
	

}
