/*
 * Signs a user in with a phone number and an SMS code. The validate button starts a countdown on
 * itself and posts the number to request a code, and getSmsJson turns the reply into a toast. The
 * login button posts the number, the code and the device id; on success it stores the returned
 * uuid and the phone number in MyApp's login preferences and closes the screen. Request bodies are
 * Gson maps encrypted with DesCrypt and posted as req, and replies wrap an encrypted resp that is
 * decrypted and parsed into JsonData2.
 */
package com.zx.longmaoapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.json.JsonData2;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.view.MyCountTimer;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆界面
 */
public class Login extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the log tag for SMS failures and passed to MyApp.cancelPendingRequests each time the
	 * screen pauses.
	 */
	private final String TAG = "Login";
	private Map<String, String> mapLogin, mapNum;
	private Button btnValidate, btnLogin;
	private MyCountTimer countTime;
	private EditText etNum, etSmscode;
	private String num, code;
	private TextView tvBusRule;
	private ProgressDialog pd;
	private Gson json = new Gson();
	private String logondeviceid = MyApp.getInstance().phoneId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		init();

	}

	@Override
	public void init() {
		btnValidate = (Button) findViewById(R.id.btn_validate);
		btnLogin = (Button) findViewById(R.id.btn_login);
		// A countdown bound to the code button, given white and light grey colours; it starts
		// before each SMS request.
		countTime = new MyCountTimer(btnValidate, Color.WHITE, 0xffc1c1c1);
		etNum = (EditText) findViewById(R.id.et_phone_num);
		etSmscode = (EditText) findViewById(R.id.et_smscode);
		tvBusRule = (TextView) findViewById(R.id.tv_bus_rule_login);
		pd = new ProgressDialog(this);
		setDialog(pd);
		btnValidate.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvBusRule.setOnClickListener(this);

		getPhoneKey();
	}

	protected void getSmsCode(String url) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// A code request sends only the mobile number, with no device id.
		map.put("mobile", num);
		RequestParams params = new RequestParams();
		params.put("req",
				DesCrypt.encryptThreeDESECB(json.toJson(map)));
		AsyncHttpClient client = MyApp.getInstance().getAsyncHttpClient();
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Any parse or decryption error in getSmsJson is caught here and shown as the
					// network dialog.
					getSmsJson(new String(responseBody));
				} catch (Exception e) {
					e.printStackTrace();
					showDialogNet(Login.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				showDialogNet(Login.this);
				Log.e(TAG, "错误码" + statusCode);
			}
		});
	}

	protected void getLogin(String url) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", num);
		map.put("checkCode", code);
		map.put("logondeviceid", logondeviceid);
		RequestParams params = new RequestParams();
		params.put("req",
				DesCrypt.encryptThreeDESECB(json.toJson(map)));
		AsyncHttpClient client = MyApp.getInstance().getAsyncHttpClient();
		client.post(this, url, params, new AsyncHttpResponseHandler() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// An empty body is handled like a network failure: the progress dialog is closed
				// and the network dialog shown.
				String jsString = new String(responseBody);
				if (!jsString.isEmpty()) {
					try {
						JsonData1 jd1 = json.fromJson(jsString, JsonData1.class);
						String content = DesCrypt.decryptThreeDESECB(jd1
								.getResp().toString());
						JsonData2 jd2 = json.fromJson(content, JsonData2.class);
						if (jd2.getSuccessOrNot().equals("1")) {
							pd.dismiss();
							showToast("登录成功");
							// uuid and phone are written in two separate commits. The uuid is what
							// GetCash and EncourageAct read back under the key "uuid".
							MyApp.getInstance().getShareLogin().edit()
									.putString("uuid", jd2.getData().getUuid())
									.commit();
							MyApp.getInstance().getShareLogin().edit()
									.putString("phone", num).commit();
							finish();
						} else {
							pd.dismiss();
							// Any successOrNot other than "1" keeps the screen open and toasts the
							// server's message.
							showToast(jd2.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
						pd.dismiss();
						showDialogNet(Login.this);
					}
				} else {
					pd.dismiss();
					showDialogNet(Login.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				pd.dismiss();
				showDialogNet(Login.this);
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The number is read before the switch, so both buttons check the current field text. A
		// valid number is exactly 11 characters, with no check that they are digits.
		num = etNum.getText().toString();
		switch (v.getId()) {
		case R.id.btn_login:
			code = etSmscode.getText().toString();
			if (num.length()!=11) {
				showToast("请输入正确手机号");
			} else if (code.isEmpty()) {
				showToast("请输入验证码");
			} else {
				try {
					getLogin("http://api.example/appPassenger/1102.json");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// pd is shown after the post is queued. The handler was created on the main
				// thread, so its callbacks, which dismiss pd, come back to that thread after this
				// click returns.
				pd.show();
			}
			break;
		case R.id.btn_validate:
			if (num.length() == 11) {
				try {
					// The countdown starts before the request is built, so it runs even if
					// encryption throws.
					countTime.start();
					getSmsCode("http://api.example/appPassenger/1101.json");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast("请输入正确手机号");
			}
			break;
		case R.id.tv_bus_rule_login:
			// Opens the terms page in MyWebView, passing only a title extra.
			Intent intent = new Intent(Login.this, MyWebView.class);
			intent.putExtra("title", "巴士用户条款");
			startActivity(intent);
			break;

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApp.getInstance().cancelPendingRequests(TAG);
	}

	@SuppressLint("NewApi")
	protected void getSmsJson(String response) throws Exception {
		// An empty response does nothing; otherwise the decrypted resp is logged and then parsed.
		if (!response.isEmpty()) {
			JsonData1 jd1 = json.fromJson(response, JsonData1.class);
			Log.e("解析1", DesCrypt.decryptThreeDESECB(jd1.getResp().toString()));
			String content = DesCrypt.decryptThreeDESECB(jd1.getResp()
					.toString());
			JsonData2 jd2 = json.fromJson(content, JsonData2.class);
			// Only successOrNot "0" counts as a failure and toasts the server's message; every
			// other value shows the code-sent toast.
			if (jd2.getSuccessOrNot().equals("0")) {
				showToast(jd2.getMessage());
			} else {
				showToast("验证码已发送");
			}
		}
	}

}
