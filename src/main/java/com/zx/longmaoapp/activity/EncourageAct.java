/*
 * Drives a share-for-reward screen: tapping one of two panels sends a web page link to WeChat,
 * either to the timeline or to a single chat, and a separate button shakes two icons. The chosen
 * target is kept in shareScene between onClick and getShare. A local broadcast receiver is
 * registered in data() and removed in onDestroy; it waits for action com.zx and then asks the
 * server, through setMsgCoupon, whether a coupon was granted. That request body is a Gson map
 * encrypted with DesCrypt and posted as the req parameter.
 */
package com.zx.longmaoapp.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.util.DesCrypt;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享有礼界面
 */
public class EncourageAct extends BaseActivity implements View.OnClickListener {
	// 声明IWXAPI
	private IWXAPI api;
	private ImageView imgFriend, imgWechat;
	private Button btnShare;
	private LinearLayout llleft, llright;
	private LinearLayout llBack;
	/**
	 * Share target set by onClick just before getShare runs: 1 means timeline, 2 means chat. The
	 * initial 0 is never sent, because getShare is reached only through those two cases.
	 */
	private int shareScene = 0;
	private Gson json;
	/**
	 * Read from MyApp once, when the activity object is constructed and before onCreate; it is
	 * sent as logondeviceid with the coupon request.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;
	/**
	 * Kept in a field so that onDestroy can unregister the same instance that data() registered.
	 */
	private BroadcastReceiver shareReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_encourage);

		// init must run before data(), because setMsgCoupon, which the receiver triggers, uses the
		// Gson instance that init creates.
		init();
		data();
	}

	@Override
	public void init() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
		// 将应用的appId注册到微信
		api.registerApp("WECHAT_APP_ID");
		// 实例化控件
		btnShare = (Button) findViewById(R.id.btn_share_encourage);
		imgFriend = (ImageView) findViewById(R.id.img_friend_encourage);
		imgWechat = (ImageView) findViewById(R.id.img_wechat_encourage);
		llleft = (LinearLayout) findViewById(R.id.ll_left_encourage);
		llright = (LinearLayout) findViewById(R.id.ll_right_encourage);
		llBack = (LinearLayout) findViewById(R.id.ll_back_encourage);
		json = new Gson();
		// 分享至朋友圈，微信好友的点击事件
		llleft.setOnClickListener(this);
		llright.setOnClickListener(this);
		llBack.setOnClickListener(this);
		// Shake effect: each icon moves 0 to 50 to 0 pixels along X in 50 ms. A repeat count of 10
		// plays it 11 times, about 550 ms in all, and both animators run together in one
		// AnimatorSet.
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgFriend.setVisibility(View.VISIBLE);
				imgWechat.setVisibility(View.VISIBLE);
				ObjectAnimator aniFriend = ObjectAnimator.ofFloat(imgFriend,
						"translationX", 0, 50, 0);
				aniFriend.setDuration(50);
				aniFriend.setRepeatCount(10);
				ObjectAnimator aniWechat = ObjectAnimator.ofFloat(
						imgWechat, "translationX", 0, 50, 0);
				aniWechat.setDuration(50);
				aniWechat.setRepeatCount(10);
				AnimatorSet set = new AnimatorSet();
				set.playTogether(aniFriend, aniWechat);
				set.start();
			}
		});
	}

	/**
	 * 向微信发出请求
	 */
	private void getShare() {
		//判断手机是否安装微信
		if (isWeixinAvilible(EncourageAct.this)) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.zx.longmaoapp";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "公交智行";
			msg.description = "现在立即关注\"公交智行\"有惊喜呦~";
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "webpage" followed by the current time in milliseconds, so
			// repeated taps get distinct ids unless they fall in the same millisecond.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// shareScene 1 selects the timeline and 2 a single chat; any other value would leave
			// the request's default scene.
			if (shareScene == 1) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else if (shareScene == 2) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			api.sendReq(req);
		} else {
			showToast("请检查是否安装微信");
		}

	}

	private String buildTransaction(final String type) {
		// Operator precedence makes this type == null ? millis : (type + millis), so a null type
		// yields only the digit string.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_encourage:
			shareScene = 1;
			Log.e("share", "1");
			getShare();
			break;
		case R.id.ll_right_encourage:
			shareScene = 2;
			getShare();
			break;
		case R.id.ll_back_encourage:
			finish();
			break;
		default:
			break;
		}
	}

	public void data() {
		// Registration goes through LocalBroadcastManager, so only in-process broadcasts with
		// action com.zx reach this receiver.
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(EncourageAct.this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zx");
		shareReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				setMsgCoupon();
			}
		};
		// 注册广播
		localBroadcastManager.registerReceiver(shareReceiver,
				intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here matters: the receiver is an inner class holding this activity, and a
		// later com.zx broadcast would otherwise call setMsgCoupon on a finished screen.
		LocalBroadcastManager.getInstance(EncourageAct.this).unregisterReceiver(
				shareReceiver);
		super.onDestroy();
	}

	private void setMsgCoupon() {
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		// uuid comes from the login preferences and defaults to an empty string when no login has
		// been stored.
		map.put("uuid", MyApp.getInstance().getShareLogin()
				.getString("uuid", ""));
		map.put("logondeviceid", logondeviceid);
		try {
			// If encryption throws, the stack trace is printed and the post below still goes out
			// without a req parameter.
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post("http://api.example/appPassenger/center/prize/1602.json",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								// Only HTTP 200 is handled. The body is decoded with the platform
								// default charset, its resp field is decrypted once for the log
								// and again for parsing, and then the inner JSON is checked.
								if (statusCode == 200) {
									String jsString = new String(responseBody);
									try {
										JsonData1 jd1 = json.fromJson(jsString,
												JsonData1.class);
										Log.e("share_wechat", DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()));
										JSONObject json1 = new JSONObject(
												DesCrypt.decryptThreeDESECB(jd1
														.getResp()));
										String resp = json1
												.optString("successOrNot");
										// Only a successOrNot equal to "1" shows the coupon toast;
										// any other value, or a missing field (optString then
										// returns ""), stays silent.
										if (resp.equals("1")) {
											showToast("恭喜您获得3元优惠劵");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								// A failure is only logged, with the status code; the user sees
								// nothing.
								Log.e("share_wechat", "错误码" + statusCode);
							}
						});
	}

}
