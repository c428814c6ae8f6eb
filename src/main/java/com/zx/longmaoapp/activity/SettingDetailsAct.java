/*
 * Shows help text, a service guide, legal text, the app version or a feedback form, chosen by the
 * "type" intent extra. init must run before getIntentData, because getIntentData writes to views
 * and reads the package info that init loads. The feedback field is filtered through the
 * TextWatcher methods, which roll back any insertion that matches the pattern. sendFeedback posts
 * the text as a 3DES-encrypted JSON "req" parameter, then decrypts and reads the JSON reply.
 */
package com.zx.longmaoapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.util.DesCrypt;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SettingDetailsAct extends BaseActivity implements View.OnClickListener,
		TextWatcher {
	TextView tv;
	private LinearLayout llBack;
	private String custom_help = "custom_help.txt";
	private String class_guide = "class_guide.txt";
	private String bus_guide = "bus_guide.txt";
	private String legal_provisions = "legal_provisions.txt";
	private String type;
	TextView tvTitle;
	private EditText etContent;
	private Button btn;
	private ProgressDialog pd;
	private Gson json;
	private LinearLayout llFeed;
	PackageManager manager;
	/**
	 * Stays null if the package lookup in init fails.
	 */
	PackageInfo info = null;
	/**
	 * onTextChanged rejects any inserted text that contains a character in these ranges.
	 */
	private static final String reg = "[\\x{1F000}-\\x{1FAFF}\u2600-\u27BF]";
	private Pattern pattern = Pattern.compile(reg);
	private int cursorPos;
	/**
	 * Snapshot of the text before the current edit; it is restored when an edit is rejected.
	 */
	private String tmp;
	/**
	 * Set just before the rollback setText, so the nested watcher calls triggered by that setText
	 * skip filtering and clear the flag.
	 */
	private boolean resetText;
	TextView tvNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting_details);
		init();
		getIntentData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// type must be non-null or equals throws. An unrecognised value leaves the views as init
		// left them: content text visible and feedback form hidden.
		if (type.equals("one")) {
			tv.setText(getFromAssets(custom_help));
			tvTitle.setText("客服与帮助");
		} else if (type.equals("two")) {
			tv.setText(getFromAssets(class_guide));
			tvTitle.setText("班车服务指南");
		} else if (type.equals("three")) {
			tv.setText(getFromAssets(bus_guide));
			tvTitle.setText("公交线路服务指南");
		} else if (type.equals("four")) {
			tv.setText(getFromAssets(legal_provisions));
			tvTitle.setText("法律声明及隐私政策");
		} else if (type.equals("six")) {
			tvTitle.setText("版本信息");
			// Relies on info having been loaded by init.
			tv.setText("当前版本信息：verson" + info.versionName);
		} else if (type.equals("five")) {
			tvTitle.setText("有奖反馈");
			tv.setVisibility(View.GONE);
			llFeed.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void init() {
		tv = (TextView) findViewById(R.id.tv_content_setting_details);
		llBack = (LinearLayout) findViewById(R.id.ll_back_set_detail);
		tvTitle = (TextView) findViewById(R.id.tv_title_setting);
		tvNum = (TextView) findViewById(R.id.tv_num_setting);
		etContent = (EditText) findViewById(R.id.et_feed_set_detail);
		btn = (Button) findViewById(R.id.btn_sub_set_detail);
		llFeed = (LinearLayout) findViewById(R.id.ll_feed_back_set_details);
		etContent.addTextChangedListener(this);
		llBack.setOnClickListener(this);
		btn.setOnClickListener(this);
		// Hidden by default; only type "five" shows it.
		llFeed.setVisibility(View.GONE);
		manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		pd = new ProgressDialog(this);
		setDialog(pd);
		json = new Gson();
	}

	@SuppressWarnings("deprecation")
	public String getFromAssets(String fileName) {
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			// Reads the asset in one pass, with the buffer sized by available(). On any exception
			// the empty result is returned.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			// Decodes the bytes as GBK per ENCODING, so the text assets must be stored in that
			// encoding.
			result = EncodingUtils.getString(buffer, ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static final String ENCODING = "GBK";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_set_detail:
			finish();
			break;
		case R.id.btn_sub_set_detail:
			sendFeedback();
			break;
		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Skipped during a rollback, so the snapshot keeps the last accepted text.
		if (!resetText) {
			cursorPos = etContent.getSelectionEnd();
			tmp = s.toString();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The counter updates on every change, including the rollback. It counts UTF-16 chars, so
		// a character outside the basic plane counts as 2.
		tvNum.setText(s.length() + "");
		if (!resetText) {
			if (count > 0) {

				// Tests only the newly inserted span. For example, an insert of 3 chars at start 5
				// checks s from index 5 up to 8.
				CharSequence input = s.subSequence(start, start + count);

				Matcher matcher = pattern.matcher(input.toString());

				if (matcher.find()) {

					resetText = true;

					// setText re-enters these watcher methods synchronously. Because resetText is
					// true, onTextChanged takes the else branch and clears the flag, so exactly
					// one nested change skips filtering.
					etContent.setText(tmp);

					etContent.invalidate();

					Toast.makeText(this, "不支持表情输入", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			resetText = false;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void sendFeedback() {
		pd.show();
		String s = etContent.getText().toString();
		try {
			s = new String(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		// uuid comes from the login preferences and is empty when absent.
		map.put("uuid",
				MyApp.getInstance().getShareLogin().getString("uuid", ""));
		map.put("content", s);
		Log.e("content", s);
		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(this,
						"http://www.app.example/appPassenger/center/prize/1601.json",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								pd.dismiss();
								// Only a 200 response is parsed; any other success code just
								// dismisses the dialog.
								if (statusCode == 200) {
									String s = new String(responseBody);
									try {
										JsonData1 jd1 = json.fromJson(s,
												JsonData1.class);
										Log.e("feedback",
												DesCrypt.decryptThreeDESECB(jd1.getResp()));
										JSONObject obj = new JSONObject(DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()));
										// optString returns "" for a missing key, so a reply
										// without successOrNot shows the message field, which may
										// itself be empty.
										if (obj.optString("successOrNot")
												.equals("1")) {
											showToast("提交成功");
											// Clearing the field also fires the watcher, which
											// resets the counter to 0.
											etContent.setText("");
										} else {
											showToast(obj.optString("message"));
										}
									} catch (Exception e) {
										// Parse or decrypt errors are only logged; the user sees
										// no message.
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								pd.dismiss();
								showDialogNet(SettingDetailsAct.this);
								Log.e("feedback", "错误码" + statusCode);
							}
						});
	}
}
