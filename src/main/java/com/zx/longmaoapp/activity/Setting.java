/*
 * Settings screen that opens a details page for each menu entry and handles logout. Six entries
 * open SettingDetailsAct with a "type" extra from "one" to "six"; the back row finishes the
 * screen. Logout posts the encrypted uuid and device id to the logout URL. Only a decrypted reply
 * of "1" clears both the login and profile preferences and closes the screen. "404" goes to
 * re-login, and any other code shows the server's message.
 */
package com.zx.longmaoapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.json.JsonData2;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.util.Url;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置
 */
public class Setting extends BaseActivity implements View.OnClickListener {
	private LinearLayout llBack;
	private ProgressDialog pd;
	private Gson json;
	/**
	 * Read once when the activity object is built, from the id MyApp set in its onCreate.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		init();
	}

	@Override
	public void init() {
		llBack = (LinearLayout) findViewById(R.id.ll_back_setting);
		llBack.setOnClickListener(this);
		// Menu rows are looked up by id and not kept in fields; the single listener tells them
		// apart in onClick.
		findViewById(R.id.tv_help_setting).setOnClickListener(this);
		findViewById(R.id.tv_class_guide_setting).setOnClickListener(this);
		findViewById(R.id.tv_bus_guide_setting).setOnClickListener(this);
		findViewById(R.id.tv_legal_setting).setOnClickListener(this);
		findViewById(R.id.tv_feedback_setting).setOnClickListener(this);
		findViewById(R.id.tv_version_setting).setOnClickListener(this);
		findViewById(R.id.btn_logout_setting).setOnClickListener(this);
		pd = new ProgressDialog(this);
		setDialog(pd);
		json = new Gson();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_setting:
			finish();
			break;
		case R.id.tv_help_setting://客服与帮助
			// Each row sends its own fixed type string: help is "one", and in the order below up
			// to version, which is "six".
			openDetails("one");
			break;
		case R.id.tv_class_guide_setting://班车服务指南
			openDetails("two");
			break;
		case R.id.tv_bus_guide_setting://公交线路服务指南
			openDetails("three");
			break;
		case R.id.tv_legal_setting://法律声明及隐私政策
			openDetails("four");
			break;
		case R.id.tv_feedback_setting://有奖反馈
			openDetails("five");
			break;
		case R.id.tv_version_setting://版本信息
			openDetails("six");
			break;
		case R.id.btn_logout_setting://退出登录
			getOut();
			break;
		}
	}

	private void openDetails(String type) {
		// Starts a new details screen on every tap; this screen stays below it.
		Intent intent = new Intent(Setting.this, SettingDetailsAct.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	private void getOut() {
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", MyApp.getInstance().getShareLogin().getString("uuid", ""));
		map.put("logondeviceid", logondeviceid);
		try {
			// If encryption throws, the trace is printed and the request is still posted without
			// "req".
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shown before the post and dismissed in both onSuccess and onFailure.
		pd.show();
		MyApp.getInstance().getAsyncHttpClient().post(this, Url.GET_OUT, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				pd.dismiss();
				String s = new String(responseBody);
				try {
					JsonData1 jd1 = json.fromJson(s, JsonData1.class);
					Log.e("getOut", DesCrypt.decryptThreeDESECB(jd1.getResp()));
					JsonData2 jd2 = json.fromJson(DesCrypt.decryptThreeDESECB(jd1.getResp()), JsonData2.class);
					if (jd2.getSuccessOrNot().equals("1")) {
						// commit writes synchronously, so the uuid is already empty when finish
						// runs, and isLogin then reports logged out.
						MyApp.getInstance().getShareLogin().edit().clear().commit();
						MyApp.getInstance().getShareInfo().edit().clear().commit();
						showToast("已退出登录");
						finish();
					} else if (jd2.getSuccessOrNot().equals("404")) {
						loginAgin(Setting.this);
					} else {
						// Codes other than "1" and "404", such as "0", show the server's message
						// text.
						showToast(jd2.getMessage());
					}
				} catch (Exception e) {
					// Parse and decrypt errors end here with only a printed trace; the user stays
					// logged in.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pd.dismiss();
				Log.e("getOut", "错误码" + statusCode);
				showDialogNet(Setting.this);
			}
		});
	}
}
