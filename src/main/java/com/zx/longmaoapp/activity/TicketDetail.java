/*
 * Shows a bus line's ticket detail screen, where the passenger picks a monthly or single-trip
 * ticket, sees the stops, seats, time and price, and then buys, queues for a seat or cancels
 * queuing. onCreate binds the views and reads the intent extras. It then starts two async posts:
 * one fills sData, mData, the station list and the five-day date strip, and the other builds the
 * MyCalendar popup. Every request serializes a map with Gson, encrypts it with DesCrypt and sends
 * it as "req". Every response carries an encrypted "resp" string that is decrypted and parsed
 * again, where "1" means success and "404" sends the user to login. The fields orderType, day and
 * price, together with the buy button's text, decide what getOrder does; a created order opens
 * payDialog, whose submit button runs getPay and branches to wallet, WeChat or Alipay.
 */
package com.zx.longmaoapp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.adapter.CalendarAdapter;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.json.JsonData2;
import com.zx.longmaoapp.json.JsonData3;
import com.zx.longmaoapp.json.ticket.Calendar;
import com.zx.longmaoapp.json.ticket.CommonData;
import com.zx.longmaoapp.json.ticket.Data1;
import com.zx.longmaoapp.json.ticket.Data2;
import com.zx.longmaoapp.json.ticket.MonthData;
import com.zx.longmaoapp.json.ticket.MonthInitData;
import com.zx.longmaoapp.json.ticket.Price;
import com.zx.longmaoapp.json.ticket.Single;
import com.zx.longmaoapp.json.ticket.SingleData;
import com.zx.longmaoapp.json.ticket.Site;
import com.zx.longmaoapp.json.ticket.TicketJson;
import com.zx.longmaoapp.json.ticket.TicketStatus;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.util.PayResult;
import com.zx.longmaoapp.view.MyCalendar;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车票详情
 */
public class TicketDetail extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private TextView tvSingle;
	private TextView tvMonth;
	private LinearLayout llRule;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;
	private LinearLayout ll4;
	private LinearLayout ll5;
	private TextView tvDate1;
	private TextView tvDate2;
	private TextView tvDate3;
	private TextView tvDate4;
	private TextView tvDate5;
	private TextView tvWeek1;
	private TextView tvWeek2;
	private TextView tvWeek3;
	private TextView tvWeek4;
	private TextView tvWeek5;
	private LinearLayout llDate;
	private LinearLayout llType;
	private TextView tvType;
	private TextView tvDegree;
	private TextView tvPlate;
	private TextView tvKm;
	private TextView tvSurplus;
	private TextView tvPrice;
	private TextView tvAm;
	private TextView tvPm;
	private View vUp;
	private View vDown;
	private Button btnBuy;
	private TextView tvMonthSign;
	/**
	 * Holds the five date TextViews at indexes 0-4 and the five weekday TextViews at 5-9; getData
	 * writes day i's date into index i and its weekday into index i + 5.
	 */
	private List<TextView> listTv;

	/**
	 * The adapter is given list_site itself, so getData clears and refills that same list and then
	 * only needs notifyDataSetChanged to redraw the rows.
	 */
	private StationListAdapter mAdapter;
	/**
	 * Index into sData of the selected single-ticket day, set to 0-4 by the five day tiles;
	 * setSingleData, getOrder, getWait and cancelWait all read sData.get(day).
	 */
	private int day = 0;
	private int up_num = -1;
	private int down_num = -1;
	/**
	 * 1 wallet, 2 WeChat, 3 Alipay, set by the radio group in payDialog; getPay forces 1 when
	 * payMoney is zero.
	 */
	private int payType = 0;
	/**
	 * 2 means single ticket and 1 means monthly ticket; it is sent as "ordertype" and passed to
	 * showCalendarDialog. It starts as monthly, and getData switches it to 2 when there is no
	 * month data.
	 */
	private int orderType = 1;
	/**
	 * couponCount, couponUuid and balance are filled from the order response in getOrder just
	 * before payDialog reads them; couponCount is the coupon amount as text.
	 */
	private String couponCount;
	private String couponUuid;
	private String balance;
	private int itemPrice = 0;
	/**
	 * Parsed by payDialog for the coupon checkbox; when couponCount is empty, couponAmount keeps
	 * its previous value, which starts at 0.
	 */
	private double couponAmount, ticketPrice;
	DecimalFormat df = new DecimalFormat("0.00");// 保留两位小数
	/**
	 * Amount shown in the pay dialog, with two decimals; getPay parses it to decide whether wallet
	 * payment is forced.
	 */
	private String payMoney;
	/**
	 * Coupon id sent with the payment: the offered couponUuid while the checkbox is ticked, empty
	 * otherwise.
	 */
	private String lastCouponUuid;
	private LinearLayout llBack;
	private ImageView imgCalendar;
	/**
	 * Read from the "type" extra; 2 and 3 both reopen an existing order (extra fields read,
	 * setClass run after loading), and only 2 also adds otherPay and the order id to the getData
	 * request.
	 */
	private int type = 0;
	/**
	 * The pay dialog; the Alipay handler and the wallet success path both dismiss it, so they rely
	 * on payDialog having run first.
	 */
	private Dialog ad;
	/**
	 * Shown in init and before most requests, and dismissed in their callbacks.
	 */
	private ProgressDialog pd;
	private String uuid;
	private Gson json;
	private Data1 data1;
	private Data2 data2;
	int month = 0;
	/**
	 * Starts from the intent for types 2 and 3, and is replaced by the id of the order that
	 * getOrder creates; getPay sends it as the order to pay.
	 */
	private String travelorderuuid;
	private String line_uuid;
	private String open_uuid;
	private String startsiteuuid;
	private String endsiteuuid;
	private String company;
	private String standuuid;
	/**
	 * Price text of the selected ticket, set by setSingleData or setMonthData; payDialog parses it
	 * into ticketPrice and may overwrite it with the discounted amount.
	 */
	private String price;

	private IWXAPI api;
	private String start;
	private String end;
	/**
	 * The "starttime" extra; setClass compares it with each day's excutedate to reselect that day.
	 */
	private String date;
	private int startWeek;
	/**
	 * The "ordertypeName" extra; setClass reads it only when type is 2 or 3, so it must be present
	 * in those cases.
	 */
	private String order;
	private int dayNum;
	/**
	 * Message code that routes the Alipay result from the worker thread to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Read from MyApp once when the activity object is built, and sent with every request.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the string returned by PayTask.pay into its result text and its
				// status code.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(TicketDetail.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					ad.dismiss();
					Intent intent = new Intent(TicketDetail.this,
							TicketRecord.class);
					startActivity(intent);
					finish();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(TicketDetail.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(TicketDetail.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}

			default:
				break;
			}
		};
	};
	/**
	 * Monthly ticket data from getData; when it is null, getData disables the month tab and
	 * setMonthData must not be reached.
	 */
	private MonthData mData;
	private List<Single> list_single;
	private List<Price> list_price;
	private MyCalendar myCalendar;
	private List<MonthInitData> monthDate;
	List<String> list_nd;
	List<String> list_cd;
	/**
	 * Single-ticket days from getData; each index matches one of the five day tiles.
	 */
	private List<SingleData> sData;
	private List<Site> list_site;
	private List<TicketStatus> list_status;
	private CalendarAdapter calendarAdapter;
	GridView gv;
	double p;

	/**
	 * The order matters: init creates the views, Gson, uuid and pd before getIntentData supplies
	 * the line ids that getData and getCalendarData post. The two requests then run at the same
	 * time, and each dismisses pd when it returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ticket_detail);
		init();
		getIntentData();
		getData();
		getCalendarData();
	}

	@Override
	public void init() {
		// Creates and registers the WeChat API client with the app id that wechatPay also uses.
		api = WXAPIFactory.createWXAPI(TicketDetail.this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mListView = (ListView) findViewById(R.id.listview_station_ticket);
		tvSingle = (TextView) findViewById(R.id.tv_single_ticket);
		tvMonth = (TextView) findViewById(R.id.tv_month_ticket);
		llRule = (LinearLayout) findViewById(R.id.ll_rule_ticket_detail);
		ll1 = (LinearLayout) findViewById(R.id.ll_day1_ticket);
		ll2 = (LinearLayout) findViewById(R.id.ll_day2_ticket);
		ll3 = (LinearLayout) findViewById(R.id.ll_day3_ticket);
		ll4 = (LinearLayout) findViewById(R.id.ll_day4_ticket);
		ll5 = (LinearLayout) findViewById(R.id.ll_day5_ticket);
		tvDate1 = (TextView) findViewById(R.id.tv_date1_ticket);
		tvDate2 = (TextView) findViewById(R.id.tv_date2_ticket);
		tvDate3 = (TextView) findViewById(R.id.tv_date3_ticket);
		tvDate4 = (TextView) findViewById(R.id.tv_date4_ticket);
		tvDate5 = (TextView) findViewById(R.id.tv_date5_ticket);
		tvWeek1 = (TextView) findViewById(R.id.tv_week1_ticket);
		tvWeek2 = (TextView) findViewById(R.id.tv_week2_ticket);
		tvWeek3 = (TextView) findViewById(R.id.tv_week3_ticket);
		tvWeek4 = (TextView) findViewById(R.id.tv_week4_ticket);
		tvWeek5 = (TextView) findViewById(R.id.tv_week5_ticket);
		llDate = (LinearLayout) findViewById(R.id.ll_date_ticket);
		llType = (LinearLayout) findViewById(R.id.ll_type_ticket);
		tvType = (TextView) findViewById(R.id.tv_type_ticket_detail);
		tvDegree = (TextView) findViewById(R.id.tv_degree_ticket_detail);
		tvPlate = (TextView) findViewById(R.id.tv_plate_ticket_detail);
		tvKm = (TextView) findViewById(R.id.tv_mileage_ticket_detail);
		tvSurplus = (TextView) findViewById(R.id.tv_surplus_ticket_detail);
		tvPrice = (TextView) findViewById(R.id.tv_price_ticket_detail);
		tvAm = (TextView) findViewById(R.id.tv_am_time_ticket);
		tvPm = (TextView) findViewById(R.id.tv_pm_time_ticket);
		vUp = findViewById(R.id.v_up_ticket);
		tvMonthSign = (TextView) findViewById(R.id.tv_next_month_sign);
		vDown = findViewById(R.id.v_down_ticket);
		btnBuy = (Button) findViewById(R.id.btn_buy_ticket);
		imgCalendar = (ImageView) findViewById(R.id.img_calendar_ticket);
		list_site = new ArrayList<Site>();
		llBack = (LinearLayout) findViewById(R.id.ll_back_ticket_detail);
		// The adapter starts with the empty list_site and fills in once getData adds the stations.
		mAdapter = new StationListAdapter(TicketDetail.this, list_site);
		mListView.setAdapter(mAdapter);
		tvSingle.setOnClickListener(this);
		tvMonth.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		ll5.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		llBack.setOnClickListener(this);
		imgCalendar.setOnClickListener(this);
		llRule.setOnClickListener(this);

		// Dates come first and weekdays second, which the i and i + 5 indexing in getData relies
		// on.
		listTv = new ArrayList<TextView>();
		listTv.add(tvDate1);
		listTv.add(tvDate2);
		listTv.add(tvDate3);
		listTv.add(tvDate4);
		listTv.add(tvDate5);
		listTv.add(tvWeek1);
		listTv.add(tvWeek2);
		listTv.add(tvWeek3);
		listTv.add(tvWeek4);
		listTv.add(tvWeek5);
		vUp.setVisibility(View.GONE);
		json = new Gson();
		// User id from the shared login preferences, or an empty string when none is stored.
		uuid = MyApp.getInstance().getShareLogin().getString("uuid", "");
		// Configured by setDialog and shown at once; it covers both startup requests.
		pd = new ProgressDialog(this);
		setDialog(pd);
		pd.show();
	}

	/**
	 * getExtras() must be non-null or getInt throws; "type" reads as 0 when the extra is absent.
	 */
	public void getIntentData() {
		Intent intent = getIntent();
		type = intent.getExtras().getInt("type");
		line_uuid = intent.getStringExtra("lineuuid");
		open_uuid = intent.getStringExtra("isopenuuid");
		company = intent.getStringExtra("company");
		if (type == 2 || type == 3) {
			order = intent.getStringExtra("ordertypeName");
			date = intent.getStringExtra("starttime");
			travelorderuuid = intent.getStringExtra("travelorderuuid");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The calendar icon does nothing until getCalendarData has built myCalendar.
		case R.id.img_calendar_ticket:
			// 日历数据加载成功后才有日历
			if (myCalendar != null) {
				myCalendar.showCalendarDialog(orderType);
			}
			break;
		case R.id.ll_back_ticket_detail:
			finish();
			break;
		// Resets both tabs, highlights single, shows the date strip and sets orderType to 2 before
		// setSingleData, so a later getOrder builds a single-ticket request. setSingleData reads
		// sData.get(day), so sData must already be loaded.
		case R.id.tv_single_ticket:
			initColors();
			tvSingle.setTextColor(0xFF35B32C);
			tvSingle.setBackgroundResource(R.drawable.background_green);
			SingleView();
			orderType = 2;
			setSingleData();
			break;
		// Same for the month tab; setMonthData needs a non-null mData.
		case R.id.tv_month_ticket:
			initColors();
			tvMonth.setTextColor(0xFF35B32C);
			tvMonth.setBackgroundResource(R.drawable.background_green);
			MonthView();
			orderType = 1;
			setMonthData();

			break;
		case R.id.ll_rule_ticket_detail:
			Intent intent = new Intent(TicketDetail.this, MyWebView.class);
			intent.putExtra("title", "购票规则");
			startActivity(intent);
			break;
		// Unlike the other four tiles, the first tile is selected without checking sData's size;
		// each selection resets all tiles to white text and then greys out the chosen one.
		case R.id.ll_day1_ticket:
			initLayoutColors();
			tvDate1.setTextColor(0xFF8F8F8F);
			tvWeek1.setTextColor(0xFF8F8F8F);
			ll1.setBackgroundResource(R.drawable.background_write);
			day = 0;
			setSingleData();
			break;
		case R.id.ll_day2_ticket:
			// Day 2 to 5 tiles only change the selection and reload the fields when sData has an
			// entry at that index.
			day = 1;
			if (sData.size() > day) {
				Log.e("size", sData.size() + "");
				initLayoutColors();
				tvDate2.setTextColor(0xFF8F8F8F);
				tvWeek2.setTextColor(0xFF8F8F8F);
				ll2.setBackgroundResource(R.drawable.background_write);
				setSingleData();
			}
			break;
		case R.id.ll_day3_ticket:
			day = 2;
			if (sData.size() > day) {
				initLayoutColors();
				tvDate3.setTextColor(0xFF8F8F8F);
				tvWeek3.setTextColor(0xFF8F8F8F);
				ll3.setBackgroundResource(R.drawable.background_write);
				setSingleData();
			}
			break;
		case R.id.ll_day4_ticket:
			day = 3;
			if (sData.size() > day) {
				initLayoutColors();
				tvDate4.setTextColor(0xFF8F8F8F);
				tvWeek4.setTextColor(0xFF8F8F8F);
				ll4.setBackgroundResource(R.drawable.background_write);
				setSingleData();
			}
			break;
		case R.id.ll_day5_ticket:
			day = 4;
			if (sData.size() > day) {
				initLayoutColors();
				tvDate5.setTextColor(0xFF8F8F8F);
				tvWeek5.setTextColor(0xFF8F8F8F);
				ll5.setBackgroundResource(R.drawable.background_write);
				setSingleData();
			}
			break;
		// Any exception thrown while starting the purchase flow is caught and printed here.
		case R.id.btn_buy_ticket:
			try {
				getOrder();// 购票流程，立即、排队、支付、取消
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Puts both tabs back to the grey, unselected look before one is highlighted.
	 */
	private void initColors() {
		tvSingle.setBackgroundResource(R.drawable.background_gray);
		tvSingle.setTextColor(0xFFC1C1C1);
		tvMonth.setBackgroundResource(R.drawable.background_gray);
		tvMonth.setTextColor(0xFFC1C1C1);
	}

	/**
	 * Puts all five day tiles back to the unselected background and turns all ten date and weekday
	 * labels white.
	 */
	private void initLayoutColors() {
		ll1.setBackgroundResource(R.drawable.background_write_no);
		ll2.setBackgroundResource(R.drawable.background_write_no);
		ll3.setBackgroundResource(R.drawable.background_write_no);
		ll4.setBackgroundResource(R.drawable.background_write_no);
		ll5.setBackgroundResource(R.drawable.background_write_no);
		for (TextView tv : listTv) {
			tv.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Single mode shows the date strip and per-trip labels and hides the up marker and the
	 * next-month sign.
	 */
	private void SingleView() {
		vUp.setVisibility(View.GONE);
		llDate.setVisibility(View.VISIBLE);
		tvType.setText("单次票价");
		tvDegree.setText("元/次");
		tvMonthSign.setVisibility(View.INVISIBLE);
	}

	private void MonthView() {
		vUp.setVisibility(View.VISIBLE);
		llType.setVisibility(View.VISIBLE);
		llDate.setVisibility(View.GONE);
		tvType.setText("全月票价");
		tvDegree.setText("元/月");
		tvMonthSign.setVisibility(View.VISIBLE);
	}

	/**
	 * Loads ticket data for the line. On success it fills sData, mData, the station list and the
	 * date strip, then picks a tab through performClick, which resets price and the button text.
	 * The pay dialog's dismissal and cancelWait call it again, so the button's state comes fresh
	 * from the server.
	 */
	private void getData() {
		pd.show();
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("lineuuid", line_uuid);
		map.put("isopenuuid", open_uuid);
		map.put("logondeviceid", logondeviceid);
		// Type 2 marks the request as paying for another order and passes that order's id.
		if (type == 2) {
			map.put("otherPay", "1");
			map.put("travelorderuuid", travelorderuuid);
		}
		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(TicketDetail.this,
						"http://www.ticketing.example/appPassenger/operation/ticket/2201.json",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								pd.dismiss();
								String json_string = new String(responseBody);
								if (json_string != null
										&& json_string.length() > 0) {
									try {
										JsonData1 jd1 = json.fromJson(json_string,
												JsonData1.class);
										Log.e("ticket", DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()));
										TicketJson tJson = json
												.fromJson(
														DesCrypt.decryptThreeDESECB(jd1
																.getResp()),
														TicketJson.class);
										if (tJson.getSuccessOrNot().equals("1")) {
											sData = tJson.getSingleTicket();
											mData = tJson.getMonthTicket();

											// The month data's station list is loaded first; if
											// there is single-ticket data, its first day's station
											// list replaces it.
											if (mData != null) {
												List<Site> list = mData.getLinesite();
												if (list_site != null && list_site.size() > 0) {
													list_site.clear();
												}
												list_site.addAll(list);
												mAdapter.notifyDataSetChanged();
											} else {
												// With no monthly ticket, the month tab cannot be
												// tapped and orderType becomes 2, so the tab chosen
												// below is single.
												tvMonth.setClickable(false);
												orderType = 2;
											}
											if (sData != null && sData.size() > 0) {
												// 获取线路站点
												List<Site> list = sData.get(0).getLinesite();
												if (list_site != null && list_site.size() > 0) {
													list_site.clear();
												}
												list_site.addAll(list);
												mAdapter.notifyDataSetChanged();
												// 设置时间
												for (int i = 0; i < sData.size(); i++) {
													listTv.get(i + 5).setText(
															sData.get(i)
																	.getWeekDay());
													// For a value shaped YYYY-MM-DD, index 5 is the
													// first month digit. When it is '0', the text from
													// index 6 is split, so "YYYY-03-07" shows as "3.07";
													// otherwise "YYYY-11-07" shows as "11.07". The day
													// keeps its leading zero.
													String excuteDate = sData.get(i).getExcutedate();
													if (excuteDate.subSequence(5, 6).equals("0")) {
														String[] str = excuteDate.substring(6).split("-");
														listTv.get(i).setText(str[0] + "." + str[1]);
													} else {
														String[] str = excuteDate.substring(5).split("-");
														listTv.get(i).setText(str[0] + "." + str[1]);
													}
												}
											} else {
												tvSingle.setClickable(false);
											}
											// The click handler also sets orderType, the colors
											// and the layout, and calls setSingleData or
											// setMonthData again.
											if (orderType == 2) {
												setSingleData();
												tvSingle.performClick();
											} else {
												setMonthData();
												tvMonth.performClick();
											}

											// When reopening an existing order, setClass reselects
											// its ticket kind and day from the intent values.
											if (type == 2 || type == 3) {
												setClass();
											}
											// 作为企业用户不可购买单次票
											if (company != null
													&& company.length() > 0
													&& company.equals("1")) {
												tvSingle.setClickable(false);
											}
										} else if (tJson.getSuccessOrNot()
												.equals("404")) {
											// Status "404" is handed to loginAgin; other statuses
											// are ignored without any message.
											loginAgin(TicketDetail.this);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								Log.e("错误码", statusCode + "");
								showDialogNet(TicketDetail.this);
								pd.dismiss();
							}
						});
	}

	/**
	 * Builds the bottom payment sheet from the fields that getOrder just set. If parsing price or
	 * couponCount throws, the exception goes back to the catch in getOrder's onSuccess, and no
	 * dialog is shown.
	 */
	private void payDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_pay_info_line, null);
		ad = new Dialog(this, R.style.dialog_dark);
		ad.setContentView(view);
		LinearLayout llClose = (LinearLayout) view
				.findViewById(R.id.ll_close_paydialog);// 关闭dialog
		LinearLayout llPayRule = (LinearLayout) view.findViewById(R.id.ll_pay_rule); //支付细则
		TextView tvPrice = (TextView) view.findViewById(R.id.tv_price_pay_info);
		TextView tvBalace = (TextView) view
				.findViewById(R.id.tv_balance_pay_info);
		TextView tvCoupon = (TextView) view
				.findViewById(R.id.tv_coupon_pay_dialog);
		CheckBox cb = (CheckBox) view.findViewById(R.id.cb_coupon_pay_dialog);
		llPayRule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TicketDetail.this,MyWebView.class);
				intent.putExtra("title", "支付细则说明");
				startActivity(intent);
			}
		});
		if (couponCount != null && couponCount.length() > 0) {
			// An empty couponCount leaves couponAmount as it was.
			couponAmount = Double.parseDouble(couponCount);
		}
		ticketPrice = Double.parseDouble(price);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {

					// The coupon is capped at the ticket price. For example, price 10 with coupon
					// 3 gives "7.00", and coupon 12 gives "0".
					if (ticketPrice >= couponAmount) {
						payMoney = df.format(ticketPrice - couponAmount);
					} else {
						payMoney = "0";
					}
					tvPrice.setText(payMoney + "元");
					lastCouponUuid = couponUuid;
				} else {
					payMoney = df.format(ticketPrice);
					tvPrice.setText(payMoney + "元");
					lastCouponUuid = "";
				}
			}
		});
		// Toggles the box so the listener computes payMoney. When there is no coupon, a second
		// click toggles it back, so payMoney is the full price with an empty coupon id, and the
		// box is locked.
		cb.performClick();
		if (couponUuid != null && couponUuid.length() > 0) {
			tvCoupon.setText("可用代金劵" + couponCount + "元");
		} else {
			cb.performClick();
			cb.setClickable(false);
		}

		tvBalace.setText("余额" + balance + "元");
		ImageView imgExit = (ImageView) view.findViewById(R.id.img_exit_pay);
		// Dismissing also fires the dismiss listener set below, which calls getData too.
		llClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.dismiss();
				getData();
			}
		});
		Button btnSub = (Button) view.findViewById(R.id.btn_submit_pay_info);
		// getPay posts asynchronously; its callbacks and wechatPay dismiss pd.
		btnSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPay();
				pd.show();

			}
		});
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_pay_info);
		RadioButton rb1 = (RadioButton) view
				.findViewById(R.id.rb_wallet_pay_info);
		RadioButton rb2 = (RadioButton) view
				.findViewById(R.id.rb_wechat_pay_info);
		RadioButton rb3 = (RadioButton) view
				.findViewById(R.id.rb_alipay_pay_info);
		// Maps the checked radio button to payType; the listener is attached before rb1 is checked
		// so that the first check sets it.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb1.getId() == checkedId) {
					payType = 1;
				}
				if (rb2.getId() == checkedId) {
					payType = 2;
				}
				if (rb3.getId() == checkedId) {
					payType = 3;
				}
				Log.e("支付方式", "-------" + payType);

			}
		});
		// Checking rb1 fires the listener, so payType is 1 (wallet) until the user picks something
		// else.
		rb1.setChecked(true);
		// Unless the button shows the pending-payment label, price becomes the price minus the
		// coupon whether or not the box is ticked, with two decimals, or "0.0" when the coupon
		// exceeds the price.
		if (!btnBuy.getText().equals("待支付")) {
			if (ticketPrice >= couponAmount) {
				price = df.format(ticketPrice - couponAmount);
			} else {
				price = "0.0";
			}
		}
		Window dialogWindow = ad.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		Display d = getWindowManager().getDefaultDisplay();
		// Full screen width and 60% of the height; for example, a 1920 px tall display gives 1152
		// px.
		lp.width = d.getWidth();
		lp.height = (int) (d.getHeight() * 0.6);
		dialogWindow.setWindowAnimations(R.style.AnimBottom_dialog); // 添加动画
		dialogWindow.setAttributes(lp);
		ad.setCanceledOnTouchOutside(false);
		// Every dismissal, including the ones after a successful payment, reloads the ticket data.
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				getData();
			}
		});
		ad.show();
	}

	/**
	 * Chooses the action from the button label that setSingleData or setMonthData copied from the
	 * server's pay state: buy now or pending payment creates an order, queue runs getWait, and
	 * cancel queue runs cancelWait. Any other label does nothing.
	 */
	private void getOrder() {
		if (btnBuy.getText().equals("立即购票") || btnBuy.getText().equals("待支付")) {
			RequestParams params = new RequestParams();
			Map<String, String> map = new HashMap<String, String>();
			map.put("uuid", uuid);
			map.put("ordertype", orderType + "");
			map.put("logondeviceid", logondeviceid);
			// A single ticket sends the selected day's operation and date; a monthly ticket sends
			// the monthly price as both fullprice and monthlyprice.
			if (orderType == 2) {
				map.put("operationuuid", sData.get(day).getOperationuuid());
				map.put("lineuuid", sData.get(day).getLineuuid());
				map.put("isopenuuid", sData.get(day).getIsopenuuid());
				map.put("excutedate", sData.get(day).getExcutedate());
				map.put("fullprice", sData.get(day).getFullprice() + "");
			} else {
				map.put("fullprice", mData.getMonthlyprice() + "");
				map.put("monthlyprice", mData.getMonthlyprice() + "");
				map.put("lineuuid", mData.getLineuuid());
				map.put("isopenuuid", mData.getIsopenuuid());
			}
			try {
				params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
				pd.show();
				MyApp.getInstance()
						.getAsyncHttpClient()
						.post(TicketDetail.this,
								"http://www.ticketing.example/appPassenger/busline/travel/2204.json",
								params, new AsyncHttpResponseHandler() {

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										pd.dismiss();
										showDialogNet(TicketDetail.this);

									}

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {

										pd.dismiss();
										String json_string = new String(responseBody);
										try {
											JsonData1 jd1 = json.fromJson(
													json_string, JsonData1.class);
											JsonData2 jd2;
											Log.e("订单",
													DesCrypt.decryptThreeDESECB(jd1
															.getResp()));
											jd2 = json.fromJson(DesCrypt
													.decryptThreeDESECB(jd1
															.getResp()),
													JsonData2.class);

											if (jd2.getSuccessOrNot().equals(
													"1")) {
												// The order response gives the order id, prepaid
												// balance, coupon amount and coupon id that
												// payDialog and getPay use.
												JsonData3 jd3 = jd2.getData();
												travelorderuuid = jd3.getUuid();
												balance = jd3.getPredeposit();
												couponCount = jd3.getAmount();
												couponUuid = jd3
														.getCouponPassengeruuid();
												payDialog();
											} else if (jd2.getSuccessOrNot()
													.equals("404")) {
												loginAgin(TicketDetail.this);
											} else {
												showToast(jd2.getMessage());
											}
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								});

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (btnBuy.getText().equals("排队等票")) {
			try {
				getWait();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (btnBuy.getText().equals("取消排队等票")) {
			try {
				cancelWait();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts the payment for travelorderuuid. It needs payDialog to have set payMoney, because
	 * parseDouble throws on null.
	 */
	private void getPay() {
		// A zero amount is always sent as wallet payment, whatever radio button is checked.
		if (Double.parseDouble(payMoney) == 0) {
			payType = 1;
		}
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("travelorderuuid", travelorderuuid);
		map.put("paytype", payType + "");
		map.put("logondeviceid", logondeviceid);
		map.put("couponPassengeruuid", lastCouponUuid);
		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
			MyApp.getInstance()
					.getAsyncHttpClient()
					.post(TicketDetail.this,
							"http://www.ticketing.example/appPassenger/busline/travel/2205.json",
							params, new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									pd.dismiss();
									Log.e("pay", "错误码" + statusCode + "");
									showDialogNet(TicketDetail.this);
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									pd.dismiss();
									String json_string = new String(responseBody);
									Log.e("pay", json_string);
									// Kept final so the Alipay thread can read it; if the outer
									// parse or decryption fails, the method returns with only a
									// stack trace.
									final JsonData1 jd1;
									try {
										jd1 = json.fromJson(json_string,
												JsonData1.class);
										Log.e("pay", DesCrypt.decryptThreeDESECB(jd1.getResp()));
									} catch (Exception e) {
										e.printStackTrace();
										return;
									}

									// Wallet payment completes on the server, so only the
									// decrypted status decides success.
									if (payType == 1) {
										try {
											JsonData2 jd2 = json
													.fromJson(
															DesCrypt.decryptThreeDESECB(jd1
																	.getResp()),
															JsonData2.class);

											if (jd2.getSuccessOrNot().equals(
													"1")) {
												showToast("支付成功");
												ad.dismiss();
												Intent intent = new Intent(TicketDetail.this, TicketRecord.class);
												startActivity(intent);
												finish();
											} else if (jd2.getSuccessOrNot()
													.equals("404")) {
												loginAgin(TicketDetail.this);
											} else {
												showToast(jd2.getMessage());
											}
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}

									} else if (payType == 2) {
										try {
											JsonData2 jd2 = json
													.fromJson(
															DesCrypt.decryptThreeDESECB(jd1
																	.getResp()),
															JsonData2.class);
											JsonData3 jd3 = jd2.getData();
											Log.e("----", jd3.getPartnerid());
											if (isWeixinAvilible(TicketDetail.this)) {
												wechatPay(jd3);
											} else {
												showToast("请检查是否安装微信");
											}
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else if (payType == 3) {
										// PayTask.pay blocks until the Alipay flow ends, so it
										// runs on its own thread and hands the result string to
										// mHandler.
										Thread thread = new Thread() {

											@Override
											public void run() {
												try {
													JSONObject jb = new JSONObject(
															DesCrypt.decryptThreeDESECB(jd1
																	.getResp()));
													Log.e("payInfo",
															jb.getString("data"));
													final String payInfo = jb
															.getString("data");
													if (payInfo != null) {
														// 构造PayTask 对象
														PayTask alipay = new PayTask(
																TicketDetail.this);
														// 调用支付接口，获取支付结果
														String result = alipay
																.pay(payInfo,
																		true);

														Message msg = new Message();
														msg.what = SDK_PAY_FLAG;
														msg.obj = result;
														mHandler.sendMessage(msg);
													}
												} catch (JSONException e) {
													e.printStackTrace();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										};
										thread.start();

									}

								}
							});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a PayReq from the server-signed fields in jd3 plus the fixed app id and package
	 * value, and hands it to WeChat with sendReq. The method does not see the payment outcome
	 * itself.
	 */
	private void wechatPay(JsonData3 jd3) throws JSONException {
		pd.dismiss();
		IWXAPI msgApi = WXAPIFactory.createWXAPI(TicketDetail.this, "YOUR_WECHAT_APP_ID");
		PayReq request = new PayReq();
		request.appId = "YOUR_WECHAT_APP_ID";
		request.partnerId = jd3.getPartnerid();
		Log.e("partnerId", jd3.getPartnerid());
		request.prepayId = jd3.getPrepayid();
		Log.e("prepayId", jd3.getPrepayid());
		request.packageValue = "Sign=WXPay";
		request.nonceStr = jd3.getNoncestr();
		Log.e("nonceStr", jd3.getNoncestr());
		request.timeStamp = jd3.getTimestamp();
		request.sign = jd3.getSign();
		request.extData = "app data";
		msgApi.sendReq(request);

	}

	/**
	 * Runs only for types 2 and 3, when order and date came from the intent. It selects the single
	 * tab and then the tile whose excutedate equals date, checking at most five days to match the
	 * five tiles; any other order name selects the month tab.
	 */
	private void setClass() {
		if (order.equals("个人次票")) {
			tvSingle.performClick();
			for (int i = 0; i < 5 && i < sData.size(); i++) {
				if (sData.get(i).getExcutedate().equals(date)) {
					switch (i) {
					case 0:
						ll1.performClick();
						break;
					case 1:
						ll2.performClick();
						break;
					case 2:
						ll3.performClick();
						break;
					case 3:
						ll4.performClick();
						break;
					case 4:
						ll5.performClick();
						break;

					default:
						break;
					}
				}
			}
		} else {
			tvMonth.performClick();
		}
	}

	@SuppressWarnings("unused")
	private void hasSingleTicket() {

	}

	@SuppressWarnings("unused")
	private void hasMonthTicket() {

	}

	/**
	 * 等票
	 * 
	 * @throws Exception
	 */
	private void getWait() throws Exception {
		// Queues for a seat on the selected single day. On success it shows waitSuccess and
		// relabels the button so the next tap goes to cancelWait.
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("operationuuid", sData.get(day).getOperationuuid());
		map.put("lineuuid", sData.get(day).getLineuuid());
		map.put("isopenuuid", sData.get(day).getIsopenuuid());
		map.put("fullprice", sData.get(day).getFullprice());
		map.put("logondeviceid", logondeviceid);
		Log.e("price", price);
		map.put("ordertype", orderType + "");
		map.put("excutedate", sData.get(day).getExcutedate());
		params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		pd.show();
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(TicketDetail.this,
						"http://www.ticketing.example/appPassenger/busline/travel/2202.json",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								pd.dismiss();
								String json_string = new String(responseBody);
								JsonData2 jd2;
								try {
									JsonData1 jd1 = json.fromJson(json_string,
											JsonData1.class);
									jd2 = json
											.fromJson(
													DesCrypt.decryptThreeDESECB(jd1
															.getResp()),
													JsonData2.class);
									Log.e("等票",
											DesCrypt.decryptThreeDESECB(jd1
													.getResp()));
									if (jd2.getSuccessOrNot().equals("1")) {
										waitSuccess();
										btnBuy.setText("取消排队等票");
									} else if (jd2.getSuccessOrNot().equals(
											"404")) {
										loginAgin(TicketDetail.this);
									} else {
										showToast(jd2.getMessage());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								pd.dismiss();
								showToast("网络错误");
							}
						});

	}

	/**
	 * 取消等票
	 * 
	 * @throws Exception
	 */
	private void cancelWait() throws Exception {
		// Posts the same single-day fields to cancel queuing. On success it shows a confirmation
		// and calls getData, which resets the button from the server's pay state.
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("logondeviceid", logondeviceid);
		map.put("operationuuid", sData.get(day).getOperationuuid());
		map.put("lineuuid", sData.get(day).getLineuuid());
		map.put("isopenuuid", sData.get(day).getIsopenuuid());
		map.put("fullprice", sData.get(day).getFullprice());
		Log.e("price", price);
		map.put("ordertype", orderType + "");
		map.put("excutedate", sData.get(day).getExcutedate());
		params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		pd.show();
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(TicketDetail.this,
						"http://www.ticketing.example/appPassenger/busline/travel/2203.json",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								pd.dismiss();
								String json_string = new String(responseBody);
								JsonData2 jd2;
								try {
									JsonData1 jd1 = json.fromJson(json_string,
											JsonData1.class);
									jd2 = json
											.fromJson(
													DesCrypt.decryptThreeDESECB(jd1
															.getResp()),
													JsonData2.class);
									Log.e("取消等票",
											DesCrypt.decryptThreeDESECB(jd1
													.getResp()));
									if (jd2.getSuccessOrNot().equals("1")) {
										openDialog("您可以尝试购买其他时间的车票", "取消成功");
										getData();

									} else if (jd2.getSuccessOrNot().equals(
											"404")) {
										loginAgin(TicketDetail.this);
									} else {
										showToast(jd2.getMessage());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								pd.dismiss();
								showToast("网络错误");
							}
						});
	}

	/**
	 * Copies the selected day's fields into the shared views and sets price. The button label it
	 * sets is what getOrder branches on, so it needs a non-null sData with an entry at index day.
	 */
	private void setSingleData() {
		Log.e("getCarlicense", day + "");
		tvPlate.setText(sData.get(day).getCarlicense());
		tvKm.setText(sData.get(day).getFullkilometer() + "公里  "
				+ "(约" + sData.get(day).getFulltime() + "分钟)");
		tvSurplus.setText("余票" + sData.get(day).getCurrentvacantseat());
		tvPrice.setText(sData.get(day).getFullprice() + "");
		btnBuy.setText(sData.get(day).getPaystateName());
		tvAm.setText(sData.get(day).getExpecttickettime());
		tvPm.setText(sData.get(day).getNightDepartureTime());
		price = sData.get(day).getFullprice();
	}

	/**
	 * Does the same for the monthly ticket and needs a non-null mData; price becomes the monthly
	 * price.
	 */
	private void setMonthData() {
		tvPlate.setText(mData.getCarlicense());
		tvKm.setText(mData.getFullkilometer() + "公里  "
				+ "(约" + mData.getFulltime() + "分钟)");
		tvSurplus.setText("余票" + mData.getCurrentvacantseat());
		tvPrice.setText(mData.getMonthlyprice() + "");
		btnBuy.setText(mData.getPaystateName());
		Log.e("monthStation", mData.getPaystateName());
		tvAm.setText(mData.getExpecttickettime());
		tvPm.setText(mData.getNightDepartureTime());

		price = mData.getMonthlyprice();

	}

	/**
	 * Loads the calendar data without showing pd again, relying on the dialog shown in init. Only
	 * a 200 status is parsed, and MyCalendar gets data2 before data1.
	 */
	private void getCalendarData() {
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
				.post(TicketDetail.this,
						"http://www.ticketing.example/appPassenger/center/travel/1306.json",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								pd.dismiss();
								if (statusCode == 200) {
									String json_string = new String(responseBody);
									if (json_string != null
											&& json_string.length() > 0) {
										try {
											JsonData1 jd1 = json.fromJson(
													json_string, JsonData1.class);
											Log.e("calendar",
													DesCrypt.decryptThreeDESECB(jd1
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
												data1 = cData.getData1();
												data2 = cData.getData2();
												// Once this is set, the calendar icon in onClick
												// starts working.
												myCalendar = new MyCalendar(
														TicketDetail.this,
														data2, data1);
											} else if (tJson
													.getSuccessOrNot()
													.equals("404")) {
												loginAgin(TicketDetail.this);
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
								pd.dismiss();
								showDialogNet(TicketDetail.this);
								Log.e("calendar", "错误码" + statusCode);
							}
						});

	}

	/**
	 * 等票成功弹窗
	 */
	private void waitSuccess() {
		// A local dialog confirming the queue; its button opens MyTrip with key "wait" and closes
		// this screen.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_wait_success, null);
		final Dialog dg = new Dialog(this, R.style.dialog_dark);
		dg.setContentView(view);
		LinearLayout llClose = (LinearLayout) view
				.findViewById(R.id.ll_close_waitdialog);
		LinearLayout llRule = (LinearLayout) view
				.findViewById(R.id.ll_wait_rule);
		Button btn = (Button) view.findViewById(R.id.btn_submit_wait_info);
		llClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dg.dismiss();
			}
		});
		llRule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TicketDetail.this, MyWebView.class);
				intent.putExtra("title", "等票细则");
				startActivity(intent);
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TicketDetail.this, MyTrip.class);
				intent.putExtra("key", "wait");
				startActivity(intent);
				finish();
			}
		});
		Window dialogWindow = dg.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager windowManager = getWindowManager();
		Display d = windowManager.getDefaultDisplay();
		lp.width = d.getWidth();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setWindowAnimations(R.style.AnimBottom_dialog); // 添加动画
		dialogWindow.setAttributes(lp);
		dg.setCanceledOnTouchOutside(false);
		dg.show();
	}

	/**
	 * Takes the message first and the title second. The local ad hides the field ad, so the pay
	 * dialog reference stays unchanged. The width is 90% of the display; for example, 1080 px
	 * gives 972.
	 */
	private void openDialog(String message, String title) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_inspect_false, null);
		Dialog ad = new Dialog(this, R.style.dialog_dark);
		ad.setContentView(view);
		Button btn = (Button) view.findViewById(R.id.btn_sub_inspect_false);
		TextView tv = (TextView) view.findViewById(R.id.tv_message_dialog);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_dialog);
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.suss_round,
				0, 0, 0);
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
		WindowManager windowManager = getWindowManager();
		Display d = windowManager.getDefaultDisplay();
		lp.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(lp);
		ad.show();
	}

	/**
	 * Lists the line's stop names; list is the activity's list_site, so changes made in getData
	 * show after notifyDataSetChanged.
	 */
	class StationListAdapter extends BaseAdapter {

		Context context;
		List<Site> list;
		LayoutInflater inflater;
		Map<Integer, Boolean> map_up;
		Map<Integer, Boolean> map_down;

		public StationListAdapter(Context context, List<Site> list) {
			super();
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
			map_up = new HashMap<Integer, Boolean>();
			map_down = new HashMap<Integer, Boolean>();
		}

		public Map<Integer, Boolean> getMap_up() {
			return map_up;
		}

		@SuppressLint("UseSparseArrays")
		public void setMap_up(Map<Integer, Boolean> map_up) {
			this.map_up = map_up;
		}

		public Map<Integer, Boolean> getMap_down() {
			return map_down;
		}

		public void setMap_down(Map<Integer, Boolean> map_down) {
			this.map_down = map_down;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null or empty list.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null && list.size() > 0 ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row. The connecting point image is visible on every row
			// except the first.
			convertView = inflater.inflate(R.layout.item_station_ticket, null);
			ViewHolder holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name_station);
			holder.imgAction = (ImageView) convertView
					.findViewById(R.id.img_action_station);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.view_station_ticket);
			holder.imgPoint = (ImageView) convertView
					.findViewById(R.id.img_point_station);
			holder.imgPoint.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
			if (list != null && list.size() > 0) {
				holder.tvName.setText(list.get(position).getSitename());
				if (position == 0) {
					holder.imgPoint.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		class ViewHolder {

			TextView tvName;
			ImageView imgAction;
			LinearLayout ll;
			ImageView imgPoint;
		}
	}

}
