/*
 * Collects a new custom route request. The rider edits the start and end stops, picks a departure
 * time on two wheels and submits. The submit handler checks that time, start and end are present,
 * shows the progress dialog and calls getData, which posts the encrypted request. Each callback
 * dismisses the dialog before acting. A reply code of "1" opens the success dialog, whose OK
 * button starts MainActivity.
 */
package com.zx.longmaoapp.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.view.wheel.OnWheelChangedListener;
import com.zx.longmaoapp.view.wheel.WheelView;
import com.zx.longmaoapp.view.wheel.adapters.ArrayWheelAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomDetails extends BaseActivity{
	private ProgressDialog pd;
	/**
	 * Wheel labels; the first two characters of each entry are the digits used in the chosen time.
	 */
	private String[] hour = {"00时","01时","02时","03时","04时","05时","06时","07时",
							"08时","09时","10时","11时","12时","13时","14时","15时","16时","17时"
							,"18时","19时","20时","21时","22时","23时"};
	/**
	 * Five-minute steps, so the picker can only produce minutes that are multiples of five.
	 */
	private String[] minite = {"00分","05分","10分","15分","20分","25分","30分","35分","40分","45分"
							,"50分","55分"};
	private int itemH,itemM;
	private TextView tvTime;
	private LinearLayout llBack;
	private EditText etStart,etEnd;
	private Button btnSub;
	/**
	 * time stays null until a wheel choice is confirmed, and the submit check relies on that.
	 */
	private String start,end,time,startS,endS;
	private String logondeviceid = MyApp.getInstance().phoneId;
	private Gson json;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_custom_details);
		getIntentData();
		// getIntentData must run first because init prefills the edit texts from startS and endS.
		init();
	}
	private void getIntentData(){
		Intent intent = getIntent();
		startS = intent.getStringExtra("start");
		endS = intent.getStringExtra("end");
	}
	@Override
	public void init() {
		etStart = (EditText) findViewById(R.id.et_start_custom_detail);
		etEnd = (EditText) findViewById(R.id.et_end_custom_detail);
		btnSub = (Button) findViewById(R.id.btn_submit_custom_detail);
		tvTime = (TextView) findViewById(R.id.tv_time_custom_detail);
		llBack = (LinearLayout) findViewById(R.id.ll_back_custom_detail);
		if(startS != null && startS.length() > 0){
			etStart.setText(startS);
		}
		if(endS != null && endS.length() > 0){
			etEnd.setText(endS);
		}
		llBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTime();
			}
		});
		// pd is created once here and reused for every submit.
		pd = new ProgressDialog(this);
		setDialog(pd);
		json = new Gson();
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start = etStart.getText().toString();
				end = etEnd.getText().toString();
				// Checks run in the order time, start, end; the first missing value shows its
				// toast and stops the submit, so at most one toast appears.
				if(time == null || time.length() == 0){
					showToast("请填写乘坐时间");
					return;
				}else if(start == null || start.length() == 0){
					showToast("请填写上车站点");
					return;
				}else if(end == null || end.length() == 0){
					showToast("请填写下车站点");
					return;
				}
				pd.show();
				getData();
			}
		});
	}
	private void getData(){
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		String uuid = MyApp.getInstance().getShareLogin().getString("uuid", "");
		map.put("uuid", uuid);
		// cityCode is a fixed value sent with every request.
		map.put("cityCode", "0411");
		map.put("askfordeparttime", time);
		map.put("startsite", start);
		map.put("endsite", end);
		map.put("logondeviceid", logondeviceid);
		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApp.getInstance().getAsyncHttpClient().post(this, "http://www.transit-app.example/appPassenger/center/askfor/1402.json", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Dismissed first so the progress dialog closes whatever the reply holds.
				pd.dismiss();
				String s = new String(responseBody);
				if(s != null || s.length() > 0){
					try {
						JsonData1 jd1 = json.fromJson(s, JsonData1.class);
						Log.e("班线提交", DesCrypt.decryptThreeDESECB(jd1.getResp()));
						// Parsed with org.json so optString can be used: a missing key gives an
						// empty string, which matches neither code and falls through to the
						// message toast.
						JSONObject jd2 = new JSONObject(DesCrypt.decryptThreeDESECB(jd1.getResp()));
						if(jd2.optString("successOrNot").equals("1")){
							setSucDialog();
						}else if(jd2.optString("successOrNot").equals("404")){
							loginAgin(CustomDetails.this);
						}else{
							showToast(jd2.optString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A reply that cannot be decrypted or parsed is reported the same way as a
						// network failure.
						showDialogNet(CustomDetails.this);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pd.dismiss();
				showDialogNet(CustomDetails.this);
				Log.e("班线提交", "网络错误" + statusCode);
			}
		});
	}
	
	private void setSucDialog(){
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_submit_sucess, null);
		final Dialog ad = new Dialog(this, R.style.dialog_dark);
		ad.setContentView(v);
		Button btnOk = (Button) v.findViewById(R.id.btn_ok_submit);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK starts MainActivity and closes the dialog; this activity is not finished
				// here.
				Intent intent = new Intent(CustomDetails.this,MainActivity.class);
				startActivity(intent);
				ad.dismiss();
			}
		});
		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		// Sized against the default display: on a 1080 by 1920 screen the dialog becomes 864 by
		// 1152 pixels.
		lp.width = (int) (d.getWidth() * 0.8);
		lp.height = (int) (d.getHeight() * 0.6);
		dialogWindow.setAttributes(lp);
		ad.show();
	}
	private void setTime(){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_time, null);
		final Dialog ad = new Dialog(this,R.style.dialog);
		ad.setContentView(view);
		final Button btnRight = (Button) view.findViewById(R.id.submit_choose_time);
		Button btnLeft = (Button) view.findViewById(R.id.cancel_choose_time);
		final WheelView wv_hour = (WheelView) view.findViewById(R.id.wheel_hour);
		final WheelView wv_minite = (WheelView) view.findViewById(R.id.wheel_minite);
		wv_hour.setViewAdapter(new ArrayWheelAdapter<String>(this, hour));
		wv_minite.setViewAdapter(new ArrayWheelAdapter<String>(this, minite));
		wv_hour.setVisibleItems(7);
		wv_minite.setVisibleItems(7);
		// The listeners keep itemH and itemM in step with the wheels, but the confirm button reads
		// getCurrentItem directly.
		wv_hour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(wheel == wv_hour){
					itemH = wv_hour.getCurrentItem();
				}
			}
		});
		wv_minite.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(wheel == wv_minite){
					itemM = wv_minite.getCurrentItem();
				}
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: hour index 8 ("08时") and minute index 3 ("15分") give "08:15".
				tvTime.setText(hour[wv_hour.getCurrentItem()].substring(0, 2) + ":" + minite[wv_minite.getCurrentItem()].substring(0, 2));
				// Black text marks the field as chosen, and time is copied from the view so it
				// matches exactly what is shown.
				tvTime.setTextColor(Color.BLACK);
				time = tvTime.getText().toString();
				ad.dismiss();
			}
		});
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); 
		// A full-width sheet pinned to the bottom at 40% of the display height, e.g. 768 pixels on
		// a screen 1920 pixels tall.
		lp.width = d.getWidth();
		lp.height = (int) (d.getHeight() * 0.4);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		ad.show();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
