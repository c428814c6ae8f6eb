/*
 * Handles WeChat callback intents: onCreate and onNewIntent pass each intent to one API handle,
 * which calls back onResp here; onResp toasts the share result, broadcasts locally on success, and
 * finishes the activity in every case.
 */
package com.zx.longmaoapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zx.longmaoapp.base.BaseActivity;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private TextView txtShareResult;
	private IWXAPI mWxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// Created once here; onNewIntent reuses this handle, so it must not be moved after
		// handleIntent.
		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		mWxApi.registerApp("YOUR_WX_APP_ID");
		mWxApi.handleIntent(getIntent(), this);


	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				showToast("分享成功");
				// Only a successful share announces itself to in-app receivers listening for this
				// action.
				Intent intent = new Intent("com.zx");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				showToast("取消分享");
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				showToast("分享被拒绝");
				finish();
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	public void init() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent in step with the latest callback.
		setIntent(intent);
		mWxApi.handleIntent(intent, this);

	}
}
