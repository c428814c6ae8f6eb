/*
 * Loads the user's wallet summary once when the screen opens and lets the user move on to the
 * balance and coupon screens. getData sends the login uuid and the device id as an encrypted "req"
 * field, keeps a progress dialog up until the reply, decrypts the "resp" field and, on success,
 * fills in the balance and the used and unused coupon counts. The balance text is also kept in a
 * field so the balance tile can pass it on to MyBalance.
 */
package com.zx.longmaoapp.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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

import java.util.HashMap;
import java.util.Map;

public class MyWallet extends BaseActivity implements View.OnClickListener {

	private LinearLayout llBack, llBalance;
	private TextView tvAmount, tvUsed, tvNoUsed;
	private LinearLayout llUsed, llNoUsed;
	private Gson json;
	private ProgressDialog pd;
	/**
	 * Balance text from the last successful reply; null until then, so tapping the balance tile
	 * earlier forwards null.
	 */
	private String balance;
	/**
	 * Read from the application object once, when the activity instance is created.
	 */
	private  String logondeviceid=MyApp.getInstance().phoneId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_wallet);
		init();
		getData();
	}

	@Override
	public void init() {
		pd = new ProgressDialog(this);
		setDialog(pd);
		json = new Gson();
		llBack = (LinearLayout) findViewById(R.id.ll_back_wallet);
		llBalance = (LinearLayout) findViewById(R.id.ll_balance_wallet);
		tvAmount = (TextView) findViewById(R.id.tv_amount_wallet);
		tvUsed = (TextView) findViewById(R.id.tv_used_wallet);
		tvNoUsed = (TextView) findViewById(R.id.tv_noused_wallet);
		llUsed = (LinearLayout) findViewById(R.id.ll_used_wallet);
		llNoUsed = (LinearLayout) findViewById(R.id.ll_noused_wallet);
		llBack.setOnClickListener(this);
		llUsed.setOnClickListener(this);
		llNoUsed.setOnClickListener(this);
		llBalance.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_wallet:
			finish();
			break;

		case R.id.ll_balance_wallet:
			Intent intent = new Intent(this, MyBalance.class);
			// The extra key is spelled "banlance"; the receiving screen must read the same
			// spelling.
			intent.putExtra("banlance", balance);
			startActivity(intent);
			break;

		case R.id.ll_noused_wallet:
			Intent intent_no = new Intent(this, CouponAct.class);
			// CouponAct gets "0" from the unused-coupon tile and "1" from the used-coupon tile.
			intent_no.putExtra("type", "0");
			startActivity(intent_no);
			break;

		case R.id.ll_used_wallet:

			Intent intent_use = new Intent(this, CouponAct.class);
			intent_use.putExtra("type", "1");
			startActivity(intent_use);
			break;

		default:
			break;
		}
	}

	protected void getData() {
		// Shown before the request; the empty-body, reply and failure paths each dismiss it.
		pd.show();
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", MyApp.getInstance().getShareLogin()
				.getString("uuid", ""));
		map.put("logondeviceid",logondeviceid);
		try {
			params.put("req",
					DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {

			e.printStackTrace();
		}
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(this,
						"http://www.app-host.example/appPassenger/center/wallet/1701.json",
						params, new AsyncHttpResponseHandler() {

							@SuppressLint("NewApi")
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String s = new String(responseBody);
								// An empty body is treated like a network failure.
								if (s.isEmpty()) {
									showDialogNet(MyWallet.this);
									pd.dismiss();
								} else {
									pd.dismiss();
									Log.e("myWallet", s);
									try {
										JsonData1 jd1 = json.fromJson(s,
												JsonData1.class);
										Log.e("myWallet",
												DesCrypt.decryptThreeDESECB(jd1
														.getResp()));
										// The decrypted resp holds the status code and a data
										// object with the deposit and coupon figures.
										JsonData2 jd2 = json.fromJson(DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()),
												JsonData2.class);
										// "1" fills the screen and "404" sends the user through
										// loginAgin; any other code leaves the views as laid out.
										if (jd2.getSuccessOrNot().equals("1")) {
											JsonData3 jd3 = jd2.getData();
											balance = jd3.getPredeposit().toString();
											// The text views are only updated when the balance
											// text is non-empty.
											if (balance != null && balance.length() > 0) {
												tvAmount.setText(balance);
												tvNoUsed.setText(jd3.getNoUsedCoupon());
												tvUsed.setText(jd3.getUsedCoupon());

											}

										} else if (jd2.getSuccessOrNot()
												.equals("404")) {
											loginAgin(MyWallet.this);
										}

									} catch (Exception e) {

										// Decrypt or parse failures are only printed; no dialog is
										// shown, unlike the empty-body case.
										e.printStackTrace();
									}

								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								Log.e("myWallet", "错误码" + statusCode);
								showDialogNet(MyWallet.this);
								pd.dismiss();
							}
						});

	}

}
