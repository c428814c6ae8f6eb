/*
 * Gson target for calendar replies; a part missing from the reply stays null.
 */
package com.zx.longmaoapp.json.ticket;

/**
 * 日历数据：data1 本月，data2 下个月
 */
public class CommonData {
	Data1 data1;
	Data2 data2;

	public Data1 getData1() {
		return data1;
	}

	public Data2 getData2() {
		return data2;
	}
}
