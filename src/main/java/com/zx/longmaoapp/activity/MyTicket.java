/*
 * Loads one trip's details, shows them, lets the passenger rate the vehicle and the driver, and
 * posts the ratings back. onCreate runs init to bind views and listeners, reads traveluuid from
 * the intent, then calls getData. When getData succeeds it fills the text views, stores the line
 * and open ids, and chains getCalendarData, which builds the MyCalendar used by the calendar icon.
 * Every request turns a string map into JSON, encrypts it with DesCrypt's 3DES-ECB into one "req"
 * parameter, and every response is an outer JsonData1 whose resp field is decrypted and parsed a
 * second time. One shared ProgressDialog spans the requests.
 */
package com.zx.longmaoapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.json.JsonData2;
import com.zx.longmaoapp.json.JsonData3;
import com.zx.longmaoapp.json.ticket.Calendar;
import com.zx.longmaoapp.json.ticket.CommonData;
import com.zx.longmaoapp.json.ticket.Data1;
import com.zx.longmaoapp.json.ticket.Data2;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.view.MyCalendar;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

public class MyTicket extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private LinearLayout llBack, llPhone;
	private TextView tvCarCode, tvSeat, tvStart, tvEnd, tvTime, tvOrderType,
			tvPrice, tvPhone;
	private ImageView imgCalender;
	/**
	 * Trip details from the last successful getData; it stays null until then, which is why
	 * setPhoneDialog checks it before use.
	 */
	private JsonData3 jd3;
	private Button btnSub;
	private Gson json;
	private ProgressDialog pd;
	private RadioGroup rg1, rg2, rg3, rg4, rg5, rg6;
	private RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7, rb8, rb9, rb10, rb11,
			rb12, rb13, rb14, rb15, rb16, rb17, rb18;
	private MyCalendar myCalendar;
	/**
	 * traveluuid comes from the launching intent; line_uuid and open_uuid are copied from jd3 and
	 * are only needed by getCalendarData.
	 */
	private String traveluuid, line_uuid, open_uuid;
	/**
	 * Read once, when the activity object is constructed, from the MyApp singleton, and sent with
	 * every request.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;
	/**
	 * Ratings, each 0, 1 or 2, set by onCheckedChanged; Java's int default is 0, so a group the
	 * user never touches is submitted as 0, the same as picking its first button.
	 */
	private int vehicle1, vehicle2, vehicle3, driver1, driver2, driver3;
	/**
	 * Calendar data kept from the last successful getCalendarData and passed to MyCalendar.
	 */
	private Data2 data2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_ticket);
		// init must run first because getData uses pd and json, and getIntentData must run before
		// getData because traveluuid goes into the request map.
		init();
		getIntentData();
		getData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		traveluuid = intent.getStringExtra("traveluuid");
	}

	@Override
	public void init() {
		pd = new ProgressDialog(this);
		setDialog(pd);
		json = new Gson();
		imgCalender = (ImageView) findViewById(R.id.img_calendar_ticket);
		llPhone = (LinearLayout) findViewById(R.id.ll_phone_ticket);
		tvCarCode = (TextView) findViewById(R.id.tv_driver_name_ticket);
		tvSeat = (TextView) findViewById(R.id.tv_seate_ticket);
		tvEnd = (TextView) findViewById(R.id.tv_end_ticket);
		tvOrderType = (TextView) findViewById(R.id.tv_order_type_ticket);
		tvPhone = (TextView) findViewById(R.id.tv_phone_num_ticket);
		tvPrice = (TextView) findViewById(R.id.tv_price_ticket);
		tvStart = (TextView) findViewById(R.id.tv_start_ticket);
		tvTime = (TextView) findViewById(R.id.tv_time_ticket);
		btnSub = (Button) findViewById(R.id.btn_subcomit_ticket);
		rg1 = (RadioGroup) findViewById(R.id.rg1_my_ticket);
		rg2 = (RadioGroup) findViewById(R.id.rg2_my_ticket);
		rg3 = (RadioGroup) findViewById(R.id.rg3_my_ticket);
		rg4 = (RadioGroup) findViewById(R.id.rg4_my_ticket);
		rg5 = (RadioGroup) findViewById(R.id.rg5_my_ticket);
		rg6 = (RadioGroup) findViewById(R.id.rg6_my_ticket);
		rb1 = (RadioButton) findViewById(R.id.rb1_my_ticker);
		rb2 = (RadioButton) findViewById(R.id.rb2_my_ticker);
		rb3 = (RadioButton) findViewById(R.id.rb3_my_ticker);
		rb4 = (RadioButton) findViewById(R.id.rb4_my_ticker);
		rb5 = (RadioButton) findViewById(R.id.rb5_my_ticker);
		rb6 = (RadioButton) findViewById(R.id.rb6_my_ticker);
		rb7 = (RadioButton) findViewById(R.id.rb7_my_ticker);
		rb8 = (RadioButton) findViewById(R.id.rb8_my_ticker);
		rb9 = (RadioButton) findViewById(R.id.rb9_my_ticker);
		rb10 = (RadioButton) findViewById(R.id.rb10_my_ticker);
		rb11 = (RadioButton) findViewById(R.id.rb11_my_ticker);
		rb12 = (RadioButton) findViewById(R.id.rb12_my_ticker);
		rb13 = (RadioButton) findViewById(R.id.rb13_my_ticker);
		rb14 = (RadioButton) findViewById(R.id.rb14_my_ticker);
		rb15 = (RadioButton) findViewById(R.id.rb15_my_ticker);
		rb16 = (RadioButton) findViewById(R.id.rb16_my_ticker);
		rb17 = (RadioButton) findViewById(R.id.rb17_my_ticker);
		rb18 = (RadioButton) findViewById(R.id.rb18_my_ticker);
		// All six groups share one listener; onCheckedChanged tells them apart by the group's id.
		rg1.setOnCheckedChangeListener(this);
		rg2.setOnCheckedChangeListener(this);
		rg3.setOnCheckedChangeListener(this);
		rg4.setOnCheckedChangeListener(this);
		rg5.setOnCheckedChangeListener(this);
		rg6.setOnCheckedChangeListener(this);
		imgCalender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the calendar exists only after its data has been loaded
				if (myCalendar != null) {
					myCalendar.showCalendarDialog(2);
				}
			}
		});
		llPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPhoneDialog();
			}
		});
		btnSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subComit();
			}
		});
		llBack = (LinearLayout) findViewById(R.id.ll_back_ticket);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 连接网络获取数据
	 */
	private void getData() {
		// Shown here and dismissed in both callbacks; getCalendarData, chained from the success
		// path, dismisses it again.
		pd.show();
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		// The logged-in user's uuid from shared preferences, or an empty string when none is
		// stored.
		map.put("uuid", MyApp.getInstance().getShareLogin()
				.getString("uuid", ""));
		map.put("traveluuid", traveluuid);
		map.put("logondeviceid", logondeviceid);
		try {
			// The map is serialized to JSON and encrypted as a whole into the single req parameter
			// the server reads.
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		MyApp.getInstance().getAsyncHttpClient()
				.post(this, "http://www.api.example/appPassenger/center/travel/1310.json", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								pd.dismiss();
								// Any other success status skips the body, leaving the fields
								// empty with only the dialog dismissed.
								if (statusCode == 200) {
									String result = new String(responseBody);
									try {
										// Two-layer decoding: the outer JSON holds an encrypted
										// resp string, which is decrypted and parsed into
										// JsonData2.
										JsonData1 jd1 = json.fromJson(result,
												JsonData1.class);
										JsonData2 jd2 = json.fromJson(
												DesCrypt.decryptThreeDESECB(jd1
														.getResp()),
												JsonData2.class);
										Log.e("评价详情", DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()));
										// "1" means success and "404" sends the user to log in
										// again; any other value leaves the screen unfilled
										// without a message.
										if (jd2.getSuccessOrNot().equals("1")) {
											jd3 = jd2.getData();
											tvCarCode
													.setText(jd3.getCarlicense());
											tvEnd.setText(jd3.getEndSiteName());
											tvPhone.setText(jd3
													.getDriverphone());
											tvPrice.setText(jd3
													.getActualpaymoney());
											// The seat count gets a seat suffix, for example "45"
											// shows as "45座".
											tvSeat.setText(jd3.getSeatamount()
													+ "座");
											tvStart.setText(jd3
													.getStartSiteName());
											// Date and expected time are joined by one space, e.g.
											// a date followed by a time.
											tvTime.setText(jd3.getExcutedate()
													+ " "
													+ jd3.getExpecttickettime());
											line_uuid = jd3.getLineuuid();
											open_uuid = jd3.getIsopenuuid();
											// The calendar request is chained here because it
											// needs line_uuid and open_uuid, which were only just
											// set.
											getCalendarData();
											// Order types "001" and "002" are labelled as a
											// monthly ticket, any other value as a single ticket.
											// A null order type throws here and falls into the
											// catch below after the other fields were already
											// filled.
											if (jd3.getOrdertype().equals("001")
													|| jd3.getOrdertype()
															.equals("002")) {
												tvOrderType.setText("月票");
											} else {
												tvOrderType.setText("单票");
											}
										} else if (jd2.getSuccessOrNot()
												.equals("404")) {
											loginAgin(MyTicket.this);
										}
									} catch (JsonSyntaxException e1) {
										e1.printStackTrace();
										showDialogNet(MyTicket.this);
									} catch (Exception e1) {
										e1.printStackTrace();
										showDialogNet(MyTicket.this);
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								// Transport or HTTP error: the user gets the network dialog and
								// the code is only logged.
								showDialogNet(MyTicket.this);
								Log.e("评价详情", statusCode + "");
								pd.dismiss();
							}
						});
	}

	/**
	 * 提交评价
	 */
	private void subComit() {
		pd.show();
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", MyApp.getInstance().getShareLogin()
				.getString("uuid", ""));
		map.put("traveluuid", traveluuid);
		// The capitan keys carry the three vehicle ratings and the driver keys the three driver
		// ratings, each as a decimal string, e.g. driver2 = 1 is sent as "1".
		map.put("capitanClearn", vehicle1 + "");
		map.put("capitanPoliteness", vehicle2 + "");
		map.put("capitanTime", vehicle3 + "");
		map.put("driverClearn", driver1 + "");
		map.put("driverPoliteness", driver2 + "");
		map.put("driverTime", driver3 + "");
		map.put("logondeviceid", logondeviceid);
		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
			// The post sits inside the try, so if encryption throws, no request is sent at all.
			MyApp.getInstance()
					.getAsyncHttpClient()
					.post(this, "http://www.api.example/appPassenger/center/travel/1311.json", params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									// No status check is made here; the body is decoded for any
									// success callback.
									pd.dismiss();
									String result = new String(responseBody);
									try {
										JsonData1 jd1 = json.fromJson(result,
												JsonData1.class);
										JsonData2 jd2 = json.fromJson(
												DesCrypt.decryptThreeDESECB(jd1
														.getResp()),
												JsonData2.class);
										Log.e("评价提交", DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()));
										// On success the user is taken to MainActivity with a
										// toast; this activity is not finished.
										if (jd2.getSuccessOrNot().equals("1")) {
											showToast("评价成功");
											Intent intent = new Intent(
													MyTicket.this,
													MainActivity.class);
											startActivity(intent);
										} else if (jd2.getSuccessOrNot()
												.equals("404")) {
											loginAgin(MyTicket.this);
										} else {
											// Any result other than "1" or "404" is reported as a
											// failed rating.
											showToast("评价失败");
										}
									} catch (JsonSyntaxException e1) {
										e1.printStackTrace();
										showToast("评价失败");
									} catch (Exception e1) {
										e1.printStackTrace();
										showToast("评价失败");
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									// Transport failure shows the network dialog rather than the
									// rating failure toast.
									showDialogNet(MyTicket.this);
									Log.e("评价提交", "错误码" + statusCode);
									pd.dismiss();
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each group maps its three buttons, in order, to 0, 1 and 2; for example checking rb14 in
		// rg5 sets driver2 to 1. An id matching none of the three, such as -1 after a cleared
		// check, leaves the rating unchanged.
		switch (group.getId()) {
		case R.id.rg1_my_ticket:
			if (checkedId == rb1.getId()) {
				vehicle1 = 0;
			} else if (checkedId == rb2.getId()) {
				vehicle1 = 1;
			} else if (checkedId == rb3.getId()) {
				vehicle1 = 2;
			}
			break;
		case R.id.rg2_my_ticket:
			if (checkedId == rb4.getId()) {
				vehicle2 = 0;
			} else if (checkedId == rb5.getId()) {
				vehicle2 = 1;
			} else if (checkedId == rb6.getId()) {
				vehicle2 = 2;
			}
			break;
		case R.id.rg3_my_ticket:
			if (checkedId == rb7.getId()) {
				vehicle3 = 0;
			} else if (checkedId == rb8.getId()) {
				vehicle3 = 1;
			} else if (checkedId == rb9.getId()) {
				vehicle3 = 2;
			}
			break;
		case R.id.rg4_my_ticket:
			if (checkedId == rb10.getId()) {
				driver1 = 0;
			} else if (checkedId == rb11.getId()) {
				driver1 = 1;
			} else if (checkedId == rb12.getId()) {
				driver1 = 2;
			}
			break;
		case R.id.rg5_my_ticket:
			if (checkedId == rb13.getId()) {
				driver2 = 0;
			} else if (checkedId == rb14.getId()) {
				driver2 = 1;
			} else if (checkedId == rb15.getId()) {
				driver2 = 2;
			}
			break;
		case R.id.rg6_my_ticket:
			if (checkedId == rb16.getId()) {
				driver3 = 0;
			} else if (checkedId == rb17.getId()) {
				driver3 = 1;
			} else if (checkedId == rb18.getId()) {
				driver3 = 2;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出拨打电话的Dialog
	 */
	private void setPhoneDialog() {
		// the ticket details are not loaded yet
		if (jd3 == null) {
			return;
		}
		// The dialog title is the driver's phone number itself.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(jd3.getDriverphone());
		// The negative slot holds the call action and the positive slot holds cancel.
		builder.setNegativeButton("拨打", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials at once without the dialer screen, which Android only allows
				// with the CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + jd3.getDriverphone()));
				startActivity(intent);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 获取日历数据
	 */
	private void getCalendarData() {
		// Called only from getData's success path, after line_uuid and open_uuid are set.
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", MyApp.getInstance().getShareLogin()
				.getString("uuid", ""));
		map.put("lineuuid", line_uuid);
		map.put("isopenuuid", open_uuid);
		map.put("logondeviceid", logondeviceid);
		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApp.getInstance().getAsyncHttpClient()
				.post(this, "http://www.api.example/appPassenger/center/travel/1306.json", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								// pd was already dismissed by getData, so this second dismiss has
								// no visible effect.
								pd.dismiss();
								if (statusCode == 200) {
									String result = new String(responseBody);
									// new String never returns null, so only the empty-body check
									// matters here.
									if (result != null && result.length() > 0) {
										try {
											JsonData1 jd1 = json.fromJson(result,
													JsonData1.class);
											Log.e("calendar",
													DesCrypt.decryptThreeDESECB(jd1
															.getResp()));
											Calendar calendar = json
													.fromJson(
															DesCrypt.decryptThreeDESECB(jd1
																	.getResp()),
															Calendar.class);
											// On "1" the calendar is built from both data blocks;
											// until this happens the calendar icon does nothing.
											if (calendar.getSuccessOrNot()
													.equals("1")) {
												CommonData commonData = calendar
														.getCommonData();
												Data1 data1 = commonData
														.getData1();
												data2 = commonData.getData2();
												myCalendar = new MyCalendar(
														MyTicket.this, data2,
														data1);
											} else if (calendar
													.getSuccessOrNot().equals(
															"404")) {
												// Same re-login rule as the other requests.
												loginAgin(MyTicket.this);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								// A transport failure does show the network dialog, so the user
								// sees one when the calendar cannot be fetched.
								pd.dismiss();
								showDialogNet(MyTicket.this);
								Log.e("calendar", "错误码" + statusCode);
							}
						});
	}
}
