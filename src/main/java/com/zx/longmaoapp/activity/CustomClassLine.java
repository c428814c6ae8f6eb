/*
 * Shows the user's custom route request. The start and end stops from the intent are displayed
 * first, then a server reply may overwrite them and fill in the departure time. intentCustom, a
 * handler that takes a View, opens CustomDetails with the start and end received in the intent.
 */
package com.zx.longmaoapp.activity;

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

public class CustomClassLine extends BaseActivity{
	private Gson json;
	private String logondeviceid = MyApp.getInstance().phoneId;
	private LinearLayout ll;
	private TextView tvStart;
	private TextView tvEnd;
	private TextView tvTime,tvRepeat;
	private String startS;
	private String endS;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_custom_line);
		// getIntentData runs before init because init copies startS and endS into the text views.
		getIntentData();
		init();
		getData();
	}
	private void getIntentData(){
		Intent data = getIntent();
		startS = data.getStringExtra("start");
		endS = data.getStringExtra("end");
	}
	@Override
	public void init() {
		tvTime = (TextView) findViewById(R.id.tv_time_custom_line);
		tvRepeat = (TextView) findViewById(R.id.tv_repeat_write_custom);
		tvStart = (TextView) findViewById(R.id.tv_start_custom_line);
		tvEnd = (TextView) findViewById(R.id.tv_end_custom_line);
		// A missing or empty extra leaves the layout's default text in place.
		if(startS != null && startS.length() > 0){
			tvStart.setText(startS);
		}
		if (endS != null && endS.length() > 0) {
			tvEnd.setText(endS);
		}
		json = new Gson();
		ll = (LinearLayout) findViewById(R.id.ll_back_classline);
		ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Forwards the values received in the intent, even if the server reply has since changed the
	 * stops on screen.
	 */
	public void intentCustom(View v){
		Intent intent = new Intent(this,CustomDetails.class);
		intent.putExtra("start", startS);
		intent.putExtra("end", endS);
		startActivity(intent);
	}
	
	private void getData(){
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		String uuid = MyApp.getInstance().getShareLogin().getString("uuid", "");
		map.put("uuid", uuid);
		map.put("logondeviceid", logondeviceid);
		try {
			// Only uuid and logondeviceid are sent, serialised by Gson and encrypted into the
			// single req field.
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApp.getInstance().getAsyncHttpClient().post(this, "http://www.transit-app.example/appPassenger/center/askfor/1401.json", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String s = new String(responseBody);
				try {
					JsonData1 jd1 = json.fromJson(s, JsonData1.class);
					Log.e("定制班线----", DesCrypt.decryptThreeDESECB(jd1.getResp()));
					JsonData2 jd2 = json.fromJson(DesCrypt.decryptThreeDESECB(jd1.getResp()), JsonData2.class);
					// A successOrNot of "1" sets each of start, end and time whose value in the
					// data is non-empty; "404" calls loginAgin; any other code leaves the screen
					// unchanged.
					if(jd2.getSuccessOrNot().equals("1")){
						if(jd2.getData() != null){
							JsonData3 jd3 = jd2.getData();
							String s1 = jd3.getStartsite();
							String s2 = jd3.getEndsite();
							String s3 = jd3.getAskfordeparttime();
							if(s1 != null && s1.length() > 0){
								tvStart.setText(s1);
							}
							if(s2 != null && s2.length() > 0){
								tvEnd.setText(s2);
							}
							if(s3 != null && s3.length() > 0){
								tvTime.setText(s3);
							}
						}
					}else if(jd2.getSuccessOrNot().equals("404")){
						loginAgin(CustomClassLine.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure keeps the text supplied by the intent and only shows the
				// network dialog.
				Log.e("定制班线", "网络错误----" + statusCode);
				showDialogNet(CustomClassLine.this);
			}
		});
	}
}
