/*
 * Collects a user name and an ID number, posts them to the server for real-name verification, and
 * returns the outcome to the activity that launched it. Two text watchers keep the submit button
 * clickable only while both fields pass their length checks. A click shows the progress dialog and
 * calls getRealName, which builds a JSON map with Gson, 3DES-encrypts it into the "req" parameter
 * and posts it asynchronously. The reply's encrypted resp field is decrypted into JsonData2, and
 * its successOrNot value decides between finishing with code "1" and sending the user to Login.
 * The shared code field carries the result back through setResult.
 */
package com.zx.longmaoapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

public class RealName extends BaseActivity implements View.OnClickListener {
	private ProgressDialog pd;
	private EditText etUser;
	private EditText etId;
	private Gson json;
	private String TAG = "RealName";
	private LinearLayout llBack;
	/**
	 * Read once, when the activity object is constructed, so this screen does not see a later
	 * change in MyApp.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;
	private Button btnRealName;
	/**
	 * Result flag returned to the caller. It stays "0" unless the server confirms the request, and
	 * then becomes "1".
	 */
	private String code = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_real_name);
		init();
	}

	@Override
	public void init() {
		btnRealName = (Button) findViewById(R.id.btn_submit_real_dialog);
		etUser = (EditText) findViewById(R.id.et_username_real);
		etId = (EditText) findViewById(R.id.et_id_real);
		etId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Takes the new ID text from s and reads the name field directly, so both fields
				// are checked whichever one changed. For example, an 18-character ID with name
				// "AB" enables the button, while name "A" disables it.
				if (s.length() == 18 && etUser.length() > 1) {
					btnRealName.setBackgroundResource(R.drawable.background_green);
					btnRealName.setTextColor(0xFF35B32C);
					btnRealName.setClickable(true);
				} else {
					btnRealName.setBackgroundColor(0xFFe0e0e0);
					btnRealName.setTextColor(Color.WHITE);
					btnRealName.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etUser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the ID watcher: the ID must have exactly 18 characters and the name more
				// than one.
				if (s.length() > 1 && etId.getText().length() == 18) {
					btnRealName.setBackgroundResource(R.drawable.background_green);
					btnRealName.setTextColor(0xFF35B32C);
					btnRealName.setClickable(true);
				} else {
					btnRealName.setBackgroundColor(0xFFe0e0e0);
					btnRealName.setTextColor(Color.WHITE);
					btnRealName.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btnRealName.setOnClickListener(this);
		pd = new ProgressDialog(this);
		setDialog(pd);
		json = new Gson();
		llBack = (LinearLayout) findViewById(R.id.ll_back_real);
		llBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_real:
			setResult();
			break;
		case R.id.btn_submit_real_dialog:
			// The dialog is shown before the request, so getRealName must dismiss it on every
			// path, including the empty-field branch.
			pd.show();
			getRealName();
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	protected void getRealName() {
		String name = etUser.getText().toString();
		String id = etId.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		// Only guards against empty text; the length rules are enforced by the text watchers.
		if (!name.isEmpty() && !id.isEmpty()) {
			map.put("uuid",
					MyApp.getInstance().getShareLogin().getString("uuid", ""));
			map.put("username", name);
			map.put("identitycard", id);
			map.put("logondeviceid", logondeviceid);
			RequestParams params = new RequestParams();
			// If encryption throws, the stack trace is printed and the post still goes out without
			// a req parameter.
			try {
				params.put("req",
						DesCrypt.encryptThreeDESECB(json.toJson(map)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyApp.getInstance()
					.getAsyncHttpClient()
					.post(this,
							"http://www.app.example/appPassenger/center/settings/1213.json",
							params, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									pd.dismiss();
									String s = new String(responseBody);
									Log.e(TAG, s);
									try {
										// Decodes in two stages: the outer JSON holds an encrypted
										// resp string, which is decrypted and then parsed again as
										// JsonData2.
										JsonData1 jd1 = json.fromJson(s,
												JsonData1.class);
										Log.e("解密", DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()));
										JsonData2 jd2 = json
												.fromJson(
														DesCrypt.decryptThreeDESECB(jd1
																.getResp()),
														JsonData2.class);
										// Only "1" and "404" are handled; any other successOrNot
										// value leaves the form open with the dialog already
										// dismissed.
										if (jd2.getSuccessOrNot().equals("1")) {
											showToast("认证申请成功");
											code = "1";
											setResult();
										} else if (jd2.getSuccessOrNot()
												.equals("404")) {
											showToast("您的账号已在其它手机登录，请重登录");
											Intent intent = new Intent(
													RealName.this, Login.class);
											// This activity is not finished here, so returning
											// from Login lands back on this form.
											startActivity(intent);
										}
									} catch (Exception e) {
										e.printStackTrace();
										// Any parse or decryption error is reported the same way
										// as a network failure.
										showDialogNet(RealName.this);
									}

								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									Log.e("实名认证", "错误码" + statusCode);
									pd.dismiss();
									showDialogNet(RealName.this);
								}
							});
		} else {
			pd.dismiss();
		}
	}

	/**
	 * Overloads Activity.setResult. Every exit (back row, system back, success) goes through here,
	 * so the caller always receives RESULT_OK and must read the "code" extra to tell success from
	 * cancel.
	 */
	private void setResult() {
		Intent intent = new Intent();
		intent.putExtra("code", code);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult();
	}
}
