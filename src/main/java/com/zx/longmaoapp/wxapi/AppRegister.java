/*
 * Registers the app with WeChat whenever any broadcast reaches this receiver, building an API
 * handle without an app id and passing the id afterwards.
 */
package com.zx.longmaoapp.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 注册到微信
 * */
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		api.registerApp("YOUR_WX_APP_ID");
	}
}
