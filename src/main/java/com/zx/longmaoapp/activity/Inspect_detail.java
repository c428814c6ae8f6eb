/*
 * Shows one ticketed trip, identified by the id in the launching Intent, together with a map that
 * follows the device location. From this screen the passenger can check the ticket in, request a
 * refund, call the driver or open the route calendar. Data moves in a chain: onCreate sets up the
 * views through init, reads the trip id, and then getData posts an encrypted request. On success
 * getData fills the views and calls getCalendarData, which builds the calendar and dismisses the
 * progress dialog that init showed. Each response is a wrapper whose resp string is decrypted with
 * DesCrypt before parsing. Location updates run between activate, which AMap calls once this
 * activity is its location source, and deactivate, which onPause calls.
 */
package com.zx.longmaoapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.adapter.CalendarAdapter;
import com.zx.longmaoapp.adapter.GridViewAdapter;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.json.InspectDetail;
import com.zx.longmaoapp.json.InspectDetailDate;
import com.zx.longmaoapp.json.InspectDetailLine;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.json.ticket.Calendar;
import com.zx.longmaoapp.json.ticket.CommonData;
import com.zx.longmaoapp.json.ticket.Data1;
import com.zx.longmaoapp.json.ticket.Data2;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.view.HorizontalListView;
import com.zx.longmaoapp.view.MyCalendar;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the map's LocationSource, as the listener for fixes from the location client, and as the
 * click handler for every tappable view registered in init.
 */
public class Inspect_detail extends BaseActivity implements LocationSource,AMapLocationListener,View.OnClickListener{
	private LinearLayout llBack;
	private ImageView imgPull;
	private ImageView imgCalendar;
	private TextView tvCarcode;
	private TextView tvDate;
	private TextView tvEnd;
	private TextView tvPhone;
	private TextView tvPrice;
	private TextView tvSateNum;
	private TextView tvStart;
	private TextView tvOrder;
	
	private Button btnInspect;
	private Button btnReturn;
	private LinearLayout llPhone;
	private LinearLayout ll;
	private MyCalendar myCalendar;

	private MapView mapView;
	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;

	private int startWeek;
	private int dayNum;

	/**
	 * Trip detail from the last successful getData, and null until then. inspectDialog,
	 * openDialogReturn, openDialogReturnSuss and setPhoneDialog all read fields from it directly.
	 */
	private InspectDetailDate idd;
	/**
	 * Single progress dialog shared by the whole screen. It is shown in init, by the check-in
	 * button and by getReturn, and dismissed by whichever callback ends the current request chain.
	 */
	private ProgressDialog pd;

	// 声明AMapLocationClient类对象
	private AMapLocationClient mapLocationClient;
	// 声明AMapLocationClientOption对象
	private AMapLocationClientOption mapLocationClientOption;
	private Marker locationMarker;
	
	

	// webservice返回的Json数据的类
	private Gson json;
	/**
	 * Rebuilt by getParams_2 before each trip request (detail, check-in, refund). getCalendarData
	 * builds its own local params instead.
	 */
	RequestParams params;
	// 登陆成功后保存在本地的信息
	private String uuid;// 编号
	private String traveluuid;
	/**
	 * Read once, when the activity object is constructed, from the application singleton.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;// 当前手机唯一id
	/**
	 * Chooses which of the two banner colours the check-in dialog paints next, cycling between 1
	 * and 2. Being a field, it keeps its last value from one dialog to the next.
	 */
	private int flashState = 1;
	private Data2 data2; //日历界面数据源
	/**
	 * Refunds the server says are still allowed this month. A value of 0 makes the refund button
	 * show the limit message locally instead of opening the confirmation dialog.
	 */
	private int refundCount;
	
	private CalendarAdapter calendarAdapter;
	
	private HorizontalListView hl;
	private GridViewAdapter mAdapter;
	private GridView gv;
	
	private String phone;
	
	/**
	 * Ids taken from the trip detail that getCalendarData needs for its request.
	 */
	private String line_uuid;
	private String open_uuid;
	/**
	 * Stops along the route, shown in the horizontal list.
	 */
	private List<InspectDetailLine> linesite;
	
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inspect_detail);
		mapView = (MapView) findViewById(R.id.map_inspect);
		mapView.onCreate(savedInstanceState); // 此方法必须重写
		// init must run before getData, because it creates the Gson instance, reads uuid and finds
		// every view that getData's callback fills.
		init();
		getIntentData();
		// Without a trip id no request is sent, and the views keep their layout defaults.
		if(traveluuid != null && traveluuid.length() > 0){
			getData();
		}
	}
	
	
	
	private void getIntentData(){
		traveluuid = getIntent().getStringExtra("traveluuid");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MapView has to be forwarded every activity lifecycle call, or it does not render or
		// release its resources correctly.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops the location client while paused so it does not keep polling every 2000 ms.
		// activate creates a new client when it is called again.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void init() {
		// The map is fetched and configured only once, even if init runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setConfigrationAmap();
		}

		// 登陆成功后保存在本地的信息
		uuid = MyApp.getInstance().getShareLogin().getString("uuid", "");

		json = new Gson();

		// Binds the detail views that getData's success callback fills in.
		tvCarcode = (TextView) findViewById(R.id.tv_bus_code_inspect);
		tvDate = (TextView) findViewById(R.id.tv_date_inspect);
		tvEnd = (TextView) findViewById(R.id.tv_end_inspect);
		tvPhone = (TextView) findViewById(R.id.tv_phone_inspect);
		tvPrice = (TextView) findViewById(R.id.tv_price_inspect);
		tvSateNum = (TextView) findViewById(R.id.tv_seat_inspect);
		tvStart = (TextView) findViewById(R.id.tv_start_inspect);
		btnInspect = (Button) findViewById(R.id.btn_inspect);
		btnReturn = (Button) findViewById(R.id.btn_return_ticket);
		llPhone = (LinearLayout) findViewById(R.id.ll_phone_inspect);
		hl = (HorizontalListView) findViewById(R.id.gv_inspect_detail);
		imgPull = (ImageView) findViewById(R.id.img_pull_down);
		ll = (LinearLayout) findViewById(R.id.ll_station_inspect);
		imgCalendar = (ImageView) findViewById(R.id.img_calendar_inspect);
		tvOrder = (TextView) findViewById(R.id.tv_order_type_inspect);
		
		btnInspect.setOnClickListener(this);
		btnReturn.setOnClickListener(this);

		pd = new ProgressDialog(this);
		setDialog(pd);
		llBack = (LinearLayout) findViewById(R.id.ll_back_inspect);
		llBack.setOnClickListener(this);
		llPhone.setOnClickListener(this);
		imgPull.setOnClickListener(this);
		imgCalendar.setOnClickListener(this);

		// This dialog stays up until getCalendarData finishes, or until an error path in getData
		// dismisses it.
		pd.show();
	}

	/**
	 * Uses a custom location icon. Alpha 0 on the stroke and a transparent fill mean no accuracy
	 * circle is drawn. The map's own location button is hidden and the camera starts at zoom 18.
	 */
	public void setConfigrationAmap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle
				.myLocationIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.mylocation_marker))
				.strokeColor(Color.argb(0, 255, 255, 255)).radiusFillColor(Color.TRANSPARENT);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);//设置定位资源。如果不设置此定位资源则定位按钮不可点击
		// Enabling my-location once a source is set is what leads AMap to call activate.
		aMap.setMyLocationEnabled(true);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		System.out.println("已经激活定位-------------activate");
		mListener = listener;
		if (mapLocationClient == null) {
			mapLocationClient = new AMapLocationClient(this);
			mapLocationClientOption = new AMapLocationClientOption();
			//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式 
			mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); 
			//设置是否返回地址信息（默认返回地址信息）。
			mapLocationClientOption.setNeedAddress(true);
			//设置是否只定位一次,默认为false
			mapLocationClientOption.setOnceLocation(false);
			//设置是否强制刷新WIFI，默认为true，强制刷新。
			mapLocationClientOption.setWifiActiveScan(true);
			//设置是否允许模拟位置,默认为false，不允许模拟位置。
			mapLocationClientOption.setMockEnable(false);
			//设置定位间隔,单位毫秒,默认为2000ms。
			mapLocationClientOption.setInterval(2000);
			mapLocationClient.setLocationOption(mapLocationClientOption);
			mapLocationClient.setLocationListener(this);
			mapLocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mapLocationClient != null) {
			mapLocationClient.stopLocation();
			mapLocationClient.onDestroy();
		}
		mapLocationClient = null;
		System.out.println("已经关闭定位-------------deactivate");
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr",errText);
			}
		}
	}
	
	
	/**
	 * 获取检票详情数据
	 */
	private void getData(){
		// Posts the encrypted uuid, trip id and device id as the "req" parameter.
		getParams_2();
		MyApp.getInstance().getAsyncHttpClient()
		.post(Inspect_detail.this,"http://app-host.example/appPassenger/center/travel/1302.json", params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String s = new String(responseBody);
						try {
							JsonData1 jd1 = json.fromJson(s, JsonData1.class);

							// The body is a JSON wrapper whose resp field is 3DES-ECB ciphertext
							// of an InspectDetail JSON. It is decrypted once for the log and again
							// for parsing.
							Log.e("inspect",DesCrypt.decryptThreeDESECB(jd1.getResp()));
							InspectDetail detail = json.fromJson(DesCrypt.decryptThreeDESECB(jd1
									.getResp()), InspectDetail.class);

							// "1" fills the screen, "404" sends the user to log in again, and any
							// other code dismisses the progress dialog and shows the network-error
							// dialog.
							if (detail.getSuccessOrNot().equals("1")) {
								idd = detail.getData();
								if (idd != null) {
									tvCarcode.setText(idd.getCarlicense());
									// The date and the expected check-in time are joined with one
									// space, for example "2024-05-01" and "08:30" become
									// "2024-05-01 08:30".
									tvDate.setText(idd.getExcutedate() +" "+idd.getExpecttickettime());
									tvEnd.setText(idd.getEndSiteName());
									phone = idd.getDriverphone();
									tvPhone.setText(phone);
									tvPrice.setText(idd.getActualpaymoney());
									tvSateNum.setText(idd.getSeatamount() + "座");
									tvStart.setText(idd.getStartSiteName());
									refundCount = idd.getRefundCount();
									
									line_uuid = idd.getLineuuid();
									open_uuid = idd.getIsopenuuid();
									linesite = idd.getLinesite();
									
									// 001、002为月票
									if(idd.getOrdertype().equals("001") || idd.getOrdertype().equals("002")){
										tvOrder.setText("月票");
										// Hiding the refund button means the refund flow can only
										// start for single tickets.
										btnReturn.setVisibility(View.GONE);
									}else{
										tvOrder.setText("单票");
									}
									
					                //线路站点数据
					                mAdapter = new GridViewAdapter(linesite,Inspect_detail.this);
					                hl.setAdapter(mAdapter);
									
									// Chained here because the calendar request needs line_uuid
									// and open_uuid from this response. Its callbacks dismiss the
									// progress dialog.
									getCalendarData();
								}
							} else if (detail.getSuccessOrNot().equals("404")) {
								loginAgin(Inspect_detail.this);
							} else {
								pd.dismiss();
								showDialogNet(Inspect_detail.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							pd.dismiss();
							showDialogNet(Inspect_detail.this);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						pd.dismiss();
						showDialogNet(Inspect_detail.this);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_inspect:
			finish();
			break;
		case R.id.ll_phone_inspect:
			setPhoneDialog();
			break;
		case R.id.img_calendar_inspect:
			// 日历数据加载成功后才有日历
			if (myCalendar != null) {
				myCalendar.showCalendarDialog(2);
			}
			break;
		case R.id.img_pull_down:
			// Toggles the station panel between visible and gone.
			if (ll.getVisibility() == View.VISIBLE) {
				ll.setVisibility(View.GONE);
			} else {
				ll.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_inspect:
			// The progress dialog is shown before the request and dismissed by getInspect's
			// callbacks.
			pd.show();
			getInspect();
			break;
		case R.id.btn_return_ticket:
			// A count of 0 is rejected locally, without any request. Any other value opens the
			// confirmation dialog, whose confirm button calls getReturn.
			if(refundCount == 0){
				openDialog("您本月退票次数以达上限", "退票失败");
			}else{
				openDialogReturn();
			}
			break;
		}
	}

	/**
	 * 检票API
	 * 
	 */
	private void getInspect() {
		// Posts the same encrypted trip triple as getData, this time to the check-in service.
		getParams_2();
		MyApp.getInstance().getAsyncHttpClient()
				.post(Inspect_detail.this, "http://app-host.example/appPassenger/center/travel/1303.json", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								pd.dismiss();
								String s = new String(responseBody);
								try {
									JsonData1 jd1 = json.fromJson(s, JsonData1.class);

									Log.e("inspect", DesCrypt
											.decryptThreeDESECB(jd1.getResp()));
									JSONObject jb = new JSONObject(
											DesCrypt.decryptThreeDESECB(jd1
													.getResp()));
									// optString returns "" for a missing field, which matches no
									// branch. "1" opens the flashing success dialog, "0" shows the
									// server's message, and "404" triggers a new login. Any other
									// code shows nothing.
									if (jb.optString("successOrNot").equals("1")) {
										inspectDialog();
									} else if (jb.optString("successOrNot")
											.equals("0")) {
										Log.e("验票123", jb.optString("message"));
										openDialog(jb.optString("message"),
												"验票无效");
									} else if (jb.optString("successOrNot")
											.equals("404")) {
										loginAgin(Inspect_detail.this);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@SuppressLint("NewApi")
							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable throwable) {
								Log.e("inspect", "错误码" + statusCode);
								pd.dismiss();
							}
						});
	}

	/**
	 * 退票API
	 * 
	 */
	private void getReturn() {
		// Shows the progress dialog itself, because the confirmation dialog's button calls this
		// directly.
		pd.show();
		getParams_2();
		MyApp.getInstance().getAsyncHttpClient()
				.post(Inspect_detail.this, "http://app-host.example/appPassenger/center/travel/1304.json", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								pd.dismiss();
								String s = new String(responseBody);
								try {
									JsonData1 jd1 = json.fromJson(s, JsonData1.class);

									Log.e("return", DesCrypt
											.decryptThreeDESECB(jd1.getResp()));
									JSONObject jb = new JSONObject(
											DesCrypt.decryptThreeDESECB(jd1
													.getResp()));
									// getString throws if successOrNot is missing, and the catch
									// below absorbs that. Codes 2 and 3 map to fixed messages: the
									// monthly limit and the six-hour cutoff before departure.
									if (jb.getString("successOrNot").equals(
											"1")) {
										openDialogReturnSuss();
										// Broadcast only inside the app through
										// LocalBroadcastManager, so a receiver has to register the
										// same action string with it to refresh its trip list.
										Intent intent = new Intent("com.zx.mytrip");
										LocalBroadcastManager.getInstance(Inspect_detail.this).sendBroadcast(intent);
									} else if (jb.getString("successOrNot")
											.equals("0")) {
										openDialog(jb.optString("message"),
												"退票失败");
									} else if (jb.getString("successOrNot")
											.equals("2")) {
										openDialog("您本月退票次数已达上限",
												 "退票失败");
									} else if (jb.getString("successOrNot")
											.equals("3")) {
										openDialog("发车前6小时内无法退票",
												 "退票失败");
									} else if (jb.getString("successOrNot")
											.equals("404")) {
										loginAgin(Inspect_detail.this);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable throwable) {
								Log.e("inspect", "错误码" + statusCode);
								pd.dismiss();
							}
						});
	}

	/**
	 * 生成需要传递的加密请求参数
	 */
	private void getParams_2() {
		// Each call replaces the shared params. The map is serialized by Gson, encrypted, and sent
		// as "req". If encryption throws, the trace is printed and params goes out with no "req"
		// entry.
		params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("traveluuid", traveluuid);
		map.put("logondeviceid", logondeviceid);
		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户提示窗口
	 */
	private void openDialog(String message, String title) {
		// One-button dialog with a title and message. Its width is set to 90% of the display, so a
		// 1080-pixel-wide screen gives (int)(1080 × 0.9) = 972.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_inspect_false, null);
		final Dialog ad = new Dialog(this,R.style.dialog_dark);

		ad.setContentView(view);

		Button btn = (Button) view.findViewById(R.id.btn_sub_inspect_false);
		TextView tv = (TextView) view.findViewById(R.id.tv_message_dialog);
		// Stored in a field, so each call overwrites the reference from the previous dialog.
		tvTitle = (TextView) view.findViewById(R.id.tv_title_dialog);
		tvTitle.setText(title);
		tv.setText(message);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});

		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
		ad.show();

	}

	/**
	 * 验证成功
	 */
	private void inspectDialog() {
		// Check-in success dialog that repeats the trip facts and flashes a coloured banner.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_insepect_ticket, null);
		final Dialog ad = new Dialog(this, R.style.dialog_dark);

		ad.setContentView(view);

		final View v = view.findViewById(R.id.v_insepect_dialog);
		TextView tvCodeDl = (TextView) view
				.findViewById(R.id.tv_code_inspect_dialog);
		TextView tvDateDl = (TextView) view
				.findViewById(R.id.tv_date_dialog);
		TextView tvTimeDl = (TextView) view
				.findViewById(R.id.tv_time_dialog);
		TextView tvStartDl = (TextView) view
				.findViewById(R.id.tv_start_inspect_dialog);
		TextView tvEndDl = (TextView) view
				.findViewById(R.id.tv_end_inspect_dialog);
		ImageView imgBack = (ImageView) view
				.findViewById(R.id.img_finish_dialog);

		tvCodeDl.setText(idd.getCarlicense());
		tvDateDl.setText(idd.getExcutedate());
		tvTimeDl.setText(idd.getExpecttickettime());
		tvStartDl.setText(idd.getStartSiteName());
		tvEndDl.setText(idd.getEndSiteName());

		// getChamelen is split on commas into two colour strings. The banner starts with color[1].
		// Fewer than two parts throws ArrayIndexOutOfBoundsException, and a string parseColor does
		// not understand throws IllegalArgumentException.
		final String[] color = idd.getChamelen().split(",");
		v.setBackgroundColor(Color.parseColor(color[1]));
		

		// 每200毫秒在两种颜色之间切换
		final Handler handle = new Handler();
		// Each run swaps the colour according to flashState and posts itself again 200 ms later.
		// It keeps looping on the main thread until removeCallbacks stops it.
		final Runnable run = new Runnable() {

			@Override
			public void run() {

				if (flashState == 1) {
					v.setBackgroundColor(Color.parseColor(color[0]));
					flashState = 2;
				} else {
					v.setBackgroundColor(Color.parseColor(color[1]));
					Log.e("dialog", "颜色改变-------------->");
					flashState = 1;
				}
				handle.postDelayed(this, 200);
			}
		};
		
		// The first swap happens 200 ms after the dialog is built.
		handle.postDelayed(run, 200);
		
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the loop before dismissing. Dismissing also fires the listener below, and
				// removing the callbacks twice has no further effect.
				handle.removeCallbacks(run);
				ad.dismiss();
			}
		});
		// 按返回键关闭时同样停止闪烁
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				handle.removeCallbacks(run);
			}
		});

		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
		// Touching outside does not close it, so the close button and back key are the only ways
		// out, and both end the flashing.
		ad.setCanceledOnTouchOutside(false);
		ad.show();

	}

	/**
	 * 退票提示窗
	 */
	private void openDialogReturn() {
		// Refund confirmation showing the remaining refund count, the trip date, the refund amount
		// and both stops.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_return_detail, null);
		final Dialog ad = new Dialog(this, R.style.dialog_dark);

		ad.setContentView(view);

		TextView tvCount = (TextView) view
				.findViewById(R.id.tv_returncount_return_ad);
		TextView tvDateDl = (TextView) view
				.findViewById(R.id.tv_date_return_ad);
		TextView tvBanlance = (TextView) view
				.findViewById(R.id.tv_balance_return_ad);
		TextView tvStartDl = (TextView) view
				.findViewById(R.id.tv_start_return_ad);
		TextView tvEndDl = (TextView) view
				.findViewById(R.id.tv_end_return_ad);
		Button btnBack = (Button) view.findViewById(R.id.tv_dismiss_return_ad);
		Button btnReturn = (Button) view.findViewById(R.id.tv_r_return_ad);
		TextView tvRerurnDetail = (TextView) view.findViewById(R.id.tv_return_detail);
		
		tvRerurnDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the refund rules page in MyWebView, passing only a title extra.
				Intent intent = new Intent(Inspect_detail.this,MyWebView.class);
				intent.putExtra("title", "退票规则");
				startActivity(intent);
			}
		});

		tvCount.setText(idd.getRefundCount()+"");
		tvDateDl.setText(idd.getExcutedate());
		tvBanlance.setText(idd.getParticketmoney());
		tvStartDl.setText(idd.getStartSiteName());
		tvEndDl.setText(idd.getEndSiteName());

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});

		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getReturn is asynchronous, so this dialog closes at once while the request runs
				// behind the progress dialog.
				getReturn();
				ad.dismiss();
			}
		});

		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = getWindowManager().getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.9);
		// Fixed at 90% of the display's width and 40% of its height.
		lp.height = (int) (d.getHeight() * 0.4);
		dialogWindow.setAttributes(lp);
		ad.show();

	}

	/**
	 * 退票成功弹出提示
	 */
	private void openDialogReturnSuss() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_return_suss, null);
		final Dialog ad = new Dialog(this, R.style.dialog_dark);

		ad.setContentView(view);

		TextView tvCount = (TextView) view
				.findViewById(R.id.tv_returncount_return_suss);
		TextView tvDateDl = (TextView) view
				.findViewById(R.id.tv_date_return_suss);
		TextView tvBanlance = (TextView) view
				.findViewById(R.id.tv_balance_return_suss);
		TextView tvStartDl = (TextView) view
				.findViewById(R.id.tv_start_return_suss);
		TextView tvEndDl = (TextView) view
				.findViewById(R.id.tv_end_return_suss);
		Button btnBack = (Button) view.findViewById(R.id.tv_dismiss_return_suss);

		// idd still holds the count from before the refund, so one is taken off for display, for
		// example 3 becomes 2.
		tvCount.setText((idd.getRefundCount() - 1) + "");
		tvDateDl.setText(idd.getExcutedate());
		tvBanlance.setText(idd.getParticketmoney() + "元");
		tvStartDl.setText(idd.getStartSiteName());
		tvEndDl.setText(idd.getEndSiteName());

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
				// Closing this dialog also finishes the activity, because the refunded trip no
				// longer needs its detail screen.
				Inspect_detail.this.finish();
			}
		});

		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.9);
		// 90% of the display's width and 35% of its height.
		lp.height = (int) (d.getHeight() * 0.35);
		dialogWindow.setAttributes(lp);
		ad.show();

	}

	/**
	 * The title shows the driver's number. The call action sits on the negative button and cancel
	 * on the positive one.
	 */
	private void setPhoneDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(idd.getDriverphone());
		builder.setNegativeButton("拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL starts dialling straight away rather than opening the dialer, and
				// Android allows it only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + idd.getDriverphone()));
				startActivity(intent);
			}
		});
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * 获取线路日历数据
	 */
	private void getCalendarData() {
		// Uses a local params so the shared field from getParams_2 is left alone. The request
		// sends the line and open ids instead of the trip id.
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("lineuuid", line_uuid);
		map.put("isopenuuid", open_uuid);
		map.put("logondeviceid", logondeviceid);
		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(Inspect_detail.this, "http://app-host.example/appPassenger/center/travel/1306.json", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								// Dismissed on every success callback, which ends the loading that
								// init started, whatever the status or content.
								pd.dismiss();
								if (statusCode == 200) {
									String s = new String(responseBody);
									if (s != null && s.length() > 0) {
										try {
											JsonData1 jd1 = json.fromJson(s, JsonData1.class);

											Log.e("calendar", 
													DesCrypt
													.decryptThreeDESECB(jd1
															.getResp()));
											Calendar tJson = json
													.fromJson(
															DesCrypt.decryptThreeDESECB(jd1
																	.getResp()),
															Calendar.class);

											if (tJson.getSuccessOrNot().equals(
													"1")) {
												CommonData cData = tJson
														.getCommonData();
												Data1 data1 = cData.getData1();
												data2 = cData.getData2();
												// myCalendar becomes non-null only here. That is why
												// the calendar click checks it before showing
												// anything.
												myCalendar = new MyCalendar(
														Inspect_detail.this,
														data2,data1);

											} else if (tJson.getSuccessOrNot()
													.equals("404")) {
												loginAgin(Inspect_detail.this);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// A failure still clears the progress dialog and shows the
								// network-error dialog, even though the trip details may already
								// be on screen.
								pd.dismiss();
								showDialogNet(Inspect_detail.this);
								Log.e("calendar", "错误码" + statusCode);
							}
						});
	}
}
