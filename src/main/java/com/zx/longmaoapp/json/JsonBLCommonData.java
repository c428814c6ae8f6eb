/*
 * Wraps one list of JsonBLData1 entries and returns the stored reference.
 */
package com.zx.longmaoapp.json;

import java.util.List;

public class JsonBLCommonData {
	List<JsonBLData1> data1;
	public List<JsonBLData1> getData1() {
		return data1;
	}

	public void setData1(List<JsonBLData1> data1) {
		this.data1 = data1;
	}

}
