/*
 * Wraps one MothCurrentData under data1, the same shape as CurrentData in a distinct type.
 */
package com.zx.longmaoapp.json.ticket;

public class NextData {

	MothCurrentData data1;

	public MothCurrentData getData1() {
		return data1;
	}

	public void setData1(MothCurrentData data1) {
		this.data1 = data1;
	}

}
