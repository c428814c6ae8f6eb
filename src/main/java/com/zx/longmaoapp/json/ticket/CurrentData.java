/*
 * Wraps a single MothCurrentData under data1; it stays null until setData1 is called.
 */
package com.zx.longmaoapp.json.ticket;

public class CurrentData {
	MothCurrentData data1;

	
	
	public MothCurrentData getData1() {
		return data1;
	}

	public void setData1(MothCurrentData data1) {
		this.data1 = data1;
	}

	
}
