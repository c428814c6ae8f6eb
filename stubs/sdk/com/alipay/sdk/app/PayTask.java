// Plain stand-in for the Alipay SDK's PayTask (not the real SDK): pay() always answers unpaid
// (resultStatus 6001, user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};result={};memo={用户取消}";
	}
}
