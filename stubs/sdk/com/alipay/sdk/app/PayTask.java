// Plain stand-in for the Alipay SDK's PayTask (not the real SDK): pay() always answers unpaid
// (resultStatus 6001, user cancelled). Only test code may set paid = true to get 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};result={success=\"true\"};memo={}";
		}
		return "resultStatus={6001};result={};memo={用户取消}";
	}
}
