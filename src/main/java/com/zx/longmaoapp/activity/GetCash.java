/*
 * Runs a withdrawal form. It receives the current balance as the banlance intent extra, fetches
 * the account holder's name from the server, and then posts the card number and amount to request
 * a payout. getDataInit fills userName on success, and submit refuses to send until that has
 * happened and the balance is above zero. Two text watchers keep the submit button styled and
 * clickable only while the card field has more than 15 characters and the amount is non-empty. A
 * successful payout returns result code 1 with the reduced balance, and back returns
 * RESULT_CANCELED.
 */
package com.zx.longmaoapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zx.longmaoapp.json.JsonData3;
import com.zx.longmaoapp.util.DesCrypt;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现界面
 */
public class GetCash extends BaseActivity {
	private TextView tvName;
	private Button btnSub;
	private EditText etCardId, etAmount;
	/**
	 * banlance holds the balance string from the launching intent. userName stays null until
	 * getDataInit succeeds, and submit checks it.
	 */
	private String cardId, amount, banlance, userName, uuid;
	private Gson json;
	private Button btnOk;
	private Dialog ad;
	private LinearLayout llBack;
	private ProgressDialog pd;
	/**
	 * Read from MyApp when the activity object is constructed; both requests send it as
	 * logondeviceid.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_get_cash);
		// Order matters: init sets json and uuid, and getIntentData sets banlance, before
		// getDataInit builds its request and later writes banlance into the amount hint.
		init();
		getIntentData();
		getDataInit();

	}

	@Override
	public void init() {
		tvName = (TextView) findViewById(R.id.tv_username_cash);
		btnSub = (Button) findViewById(R.id.btn_submit_cash);
		etCardId = (EditText) findViewById(R.id.et_card_num_cash);
		etAmount = (EditText) findViewById(R.id.et_amount_cash);
		etCardId.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Enable rule shared with the amount watcher: the card text must be at least 16
				// characters and the amount field non-empty. For example, a 16-digit card with
				// amount 5 turns the button green, and deleting one card digit greys it again.
				// Each watcher tests its own new text s and reads the other field directly.
				if (s.length() > 15
						&& etAmount.length() > 0) {
					btnSub.setBackgroundResource(R.drawable.background_green);
					btnSub.setTextColor(0xff35b32c);
					btnSub.setClickable(true);
				} else {
					btnSub.setBackgroundColor(0xffe0e0e0);
					btnSub.setTextColor(Color.WHITE);
					btnSub.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the card watcher, so editing either field re-evaluates the button with
				// the same rule.
				if (s.length() > 0
						&& etCardId.length() > 15 ) {
					btnSub.setBackgroundResource(R.drawable.background_green);
					btnSub.setTextColor(0xff35b32c);
					btnSub.setClickable(true);

				} else {
					btnSub.setBackgroundColor(0xffe0e0e0);
					btnSub.setTextColor(Color.WHITE);
					btnSub.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Read once here; it is an empty string when no login uuid is stored.
		uuid = MyApp.getInstance().getShareLogin().getString("uuid", "");
		json = new Gson();
		// One progress dialog is reused by getDataCommit, which shows it before posting and
		// dismisses it in both callbacks.
		pd = new ProgressDialog(GetCash.this);
		setDialog(pd);
		llBack=(LinearLayout) findViewById(R.id.ll_back_getcash);
		llBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetCash.this.finish();
			}
		});
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// This is null when the extra is absent. submit parses it with Double.parseDouble and
		// getDataCommit with BigDecimal, so it is expected to be a numeric string.
		banlance = intent.getStringExtra("banlance");
	}

	@SuppressLint("NewApi")
	public void submit(View v) {
		cardId = etCardId.getText().toString();
		amount = etAmount.getText().toString();
		// Both conditions must hold: a positive balance, and a name already loaded by getDataInit;
		// otherwise the tap does nothing. Card and amount are not compared with the balance here.
		if (Double.parseDouble(banlance) > 0 && userName != null) {
			getDataCommit();
		}
	}

	private void openDialog() {
		final View viewDialog = LayoutInflater.from(GetCash.this).inflate(
				R.layout.dialog_cash, null);
		ad = new Dialog(GetCash.this, R.style.dialog_dark);// 创建Dialog并设置样式主题
		ad.setContentView(viewDialog);
		btnOk = (Button) viewDialog.findViewById(R.id.btn_ok_cash_dialog);

		final Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		lp.width = d.getWidth(); // 宽度
		lp.height = d.getHeight(); // 高度
		dialogWindow.setAttributes(lp);
		ad.show();
	}

	protected void getDataInit() {
		String url = "http://api.example/appPassenger/center/wallet/1703.json";
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("logondeviceid", logondeviceid);
		try {
			params.put("req",
					DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = MyApp.getInstance().getAsyncHttpClient();
		client.post(GetCash.this, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Success is judged by a non-null body rather than by the status code. The
				// decrypted resp is logged and then parsed into JsonData2.
				if (responseBody != null) {
					String jsString = new String(responseBody);
					try {
						JsonData1 jd1 = json.fromJson(jsString, JsonData1.class);
						Log.e("getCash",DesCrypt.decryptThreeDESECB(jd1.getResp()));
						JsonData2 jd2 = json.fromJson(
								DesCrypt.decryptThreeDESECB(jd1.getResp()),
								JsonData2.class);
						// "1" fills the name and shows the balance in the amount hint, and "404"
						// hands off to loginAgin; other codes change nothing. Parse or decryption
						// errors show the network dialog.
						if (jd2.getSuccessOrNot().equals("1")) {
							JsonData3 jd3 = jd2.getData();
							tvName.setText(jd3.getUsername());
							userName = jd3.getUsername();
							etAmount.setHint("本次可提现" + banlance + "元");
						} else if (jd2.getSuccessOrNot().equals("404")) {
							loginAgin(GetCash.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showDialogNet(GetCash.this);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Log.e("getCash", "错误码" + statusCode);
				showDialogNet(GetCash.this);
			}
		});
	}

	protected void getDataCommit() {
		// The dialog is shown before the post and dismissed first thing in both callbacks, so it
		// closes whatever the outcome, including a non-200 success.
		pd.show();
		String url = "http://api.example/appPassenger/center/wallet/1704.json";
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		// tradename is the name loaded by getDataInit; submit only calls this method once it is
		// non-null.
		map.put("tradename", userName);
		map.put("tradecard", cardId);
		map.put("trademoney", amount);
		map.put("logondeviceid", logondeviceid);
		try {
			params.put("req",
					DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = MyApp.getInstance().getAsyncHttpClient();
		client.post(GetCash.this, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				pd.dismiss();
				if (statusCode == 200) {
					String jsString = new String(responseBody);
					try {
						JsonData1 jd1 = json.fromJson(jsString, JsonData1.class);
						Log.e("getCash",DesCrypt.decryptThreeDESECB(jd1.getResp()));
						JSONObject json1 = new JSONObject(
								DesCrypt.decryptThreeDESECB(jd1.getResp()));
						// successOrNot "1" means the payout succeeded and the result carries name
						// "1" plus the new balance. "404" triggers loginAgin, and anything else
						// toasts the server's message.
						if (json1.optString("successOrNot").equals("1")) {
							showToast("提现成功");
							Intent intent = new Intent();
							intent.putExtra("name", "1");
							// Decimal subtraction on the two strings: for example, banlance
							// "100.50" minus amount "20" gives "80.50", and toPlainString avoids
							// exponent notation. A non-numeric amount throws here and lands in the
							// catch below, which shows the network dialog before any result is
							// set.
							intent.putExtra("banlance", new BigDecimal(banlance)
									.subtract(new BigDecimal(amount)).toPlainString());
							// Result code 1 is a custom value, distinct from RESULT_OK (-1) and
							// RESULT_CANCELED (0).
							GetCash.this.setResult(1, intent);
							GetCash.this.finish();
						} else if (json1.optString("successOrNot").equals("404")) {
							loginAgin(GetCash.this);
						} else {
							showToast(json1.optString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						showDialogNet(GetCash.this);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				pd.dismiss();
				Log.e("getCash", "错误码" + statusCode);
				showDialogNet(GetCash.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the activity sets RESULT_CANCELED with an empty
		// intent and finishes itself.
		Intent i=new Intent();
		GetCash.this.setResult(RESULT_CANCELED, i);
		GetCash.this.finish();
	}
}
