/*
 * Shows a paged list of the signed-in user's trips for one of three categories picked by the "key"
 * extra: "evaluate", "wait" or "inspect". Each category has its own fetch method, but all three
 * build the same encrypted request through setParam, post it, decrypt the "resp" field of the
 * reply and append the returned page to the list shared with the adapter. Pull-to-refresh clears
 * the list and resets page to 1, load-more advances page, and a failed request steps it back. A
 * local broadcast with action "com.zx.mytrip" triggers the same refresh, and tapping a row opens a
 * category-specific detail screen.
 */
package com.zx.longmaoapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.adapter.MyTripListAdapter;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.json.JsonData;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.json.JsonList;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.xlistview.XListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的行程
 *
 */
public class MyTrip extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {

	private LinearLayout llBack;
	private XListView mListView;
	/**
	 * Backing list handed to the adapter in init; it is changed in place, so the adapter sees
	 * every addAll and clear once notified.
	 */
	private List<JsonData> list;
	private MyTripListAdapter mAdapter;
	/**
	 * One-based page number sent as pageNum; onRefresh resets it, onLoadMore raises it and a
	 * failed request lowers it again.
	 */
	private int page = 1;
	private RequestParams params;
	private String uuid;
	private Gson json;
	/**
	 * Display label chosen from key in getIntentData and passed to the adapter; it stays null for
	 * any other key.
	 */
	private String status;
	private String key;
	/**
	 * Read from the application object once, when the activity instance is created.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;
	/**
	 * Last-page flag taken from the most recent successful response.
	 */
	private String lastPage;
	private BroadcastReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_trip);
		// Must run before init, because init passes status into the adapter.
		getIntentData();
		init();
		// First fetch for the chosen category; page is still 1 here.
		if (key.equals("evaluate")) {

			getEvaluateData();
		} else if (key.equals("wait")) {

			getWaitData();
		} else if (key.equals("inspect")) {

			getInspectData();
		}
		// Registered after the first fetch starts and removed again in onDestroy.
		registerRefreshReceiver();
	}

	protected void getIntentData() {
		key = getIntent().getStringExtra("key");
		if (key.equals("evaluate")) {
			status = "待评价";
		} else if (key.equals("wait")) {
			status = "等票中";

		} else if (key.equals("inspect")) {
			status = "待验票";
		}
	}

	@Override
	public void init() {
		list = new ArrayList<JsonData>();
		mAdapter = new MyTripListAdapter(this, list, status);
		mListView = (XListView) findViewById(R.id.listview_mytrip);
		mListView.setXListViewListener(this, 2);
		// Load-more stays off until the first successful page turns it on in the response handler.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		View emptyView = findViewById(R.id.img_empty_my_trip);
		// The list shows this view whenever the adapter has no rows, for example before the first
		// page arrives or when a category has no trips.
		mListView.setEmptyView(emptyView);
		uuid = MyApp.getInstance().getShareLogin().getString("uuid", "");
		json = new Gson();
		llBack = (LinearLayout) findViewById(R.id.ll_back_trip);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and list.size() + 1 are treated as the non-data rows before and after the
		// trips, so data rows start at 1 and map to list index position - 1; with 3 trips,
		// positions 1 to 3 open items 0 to 2 and position 4 is ignored.
		if (position != 0 && position != list.size() + 1) {

			Log.e("点击了xlist", position + "");

			Intent intent = new Intent();

			// Each category opens a different screen; the waiting category passes several line and
			// date fields instead of a travel id.
			if ("evaluate".equals(key)) {
				intent.setClass(this, MyTicket.class);
				intent.putExtra("traveluuid", list.get(position - 1)
						.getTraveluuid());
				startActivity(intent);

			} else if ("inspect".equals(key)) {
				intent.setClass(this, Inspect_detail.class);
				intent.putExtra("traveluuid", list.get(position - 1)
						.getTraveluuid());
				startActivity(intent);

			} else if ("wait".equals(key)) {
				intent.setClass(this, TicketDetail.class);
				intent.putExtra("type", 3);
				intent.putExtra("lineuuid", list.get(position - 1)
						.getLineuuid());
				intent.putExtra("isopenuuid", list.get(position - 1)
						.getIsopenuuid());
				intent.putExtra("ordertypeName", "个人次票");
				intent.putExtra("starttime", list.get(position - 1)
						.getExcutedate());
				startActivity(intent);
			

			}

		}
	}

	/**
	 * 待评价列表
	 */
	private void getEvaluateData() {
		// setParam rebuilds params from the current page, so it must run right before each post.
		setParam();
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(this,
						"http://www.app-host.example/appPassenger/center/travel/1309.json",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String s = new String(responseBody);
								// An empty body leaves the list and the indicators as they are.
								if (s != null && s.length() > 0) {

									try {
										JsonData1 jd1 = json.fromJson(s,
												JsonData1.class);
										Log.e("待评价列表", DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()));
										// The decrypted resp text is a JSON envelope holding the
										// status code, the page of items and the last-page flag.
										JsonList jl = json.fromJson(DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()),
												JsonList.class);
										// "1" means success and "404" sends the user back through
										// loginAgin; any other code changes nothing on screen.
										if (jl.getSuccessOrNot().equals("1")) {

											List<JsonData> ld = jl.getData();
											lastPage = jl.getLastPage();

											// Appends rather than replaces, which is why onRefresh
											// clears the list before asking for page 1 again.
											list.addAll(ld);
											mAdapter.notifyDataSetChanged();
											mAdapter.notifyDataSetInvalidated();
											mListView.setPullLoadEnable(true);
											// A lastPage of "1" calls noData on the list; any
											// other value calls hasData.
											if (jl.getLastPage().equals("1")) {
												mListView.noData();
											} else {
												mListView.hasData();
											}
											onLoad();
										} else if (jl.getSuccessOrNot().equals(
												"404")) {

											loginAgin(MyTrip.this);
										}

									} catch (Exception e) {

										// Any decrypt or parse failure stops both indicators and
										// shows the network dialog.
										e.printStackTrace();
										onLoad();
										showDialogNet(MyTrip.this);
									}

								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								Log.e("错误码", statusCode + "");
								onLoad();
								// Undoes the increment from onLoadMore so the next load-more asks
								// for the same page again; if page 3 fails, page drops to 2 and
								// the next load-more requests 3 once more. Page 1 is never
								// lowered.
								if (page > 1) {
									page--;
								}
								showDialogNet(MyTrip.this);
							}
						});

	}

	/**
	 * 待验票列表
	 */
	private void getInspectData() {
		// Same flow as getEvaluateData; only the endpoint and the log tag differ.
		setParam();
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(this,
						"http://www.app-host.example/appPassenger/center/travel/1301.json",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String s = new String(responseBody);
								if (s != null && s.length() > 0) {
									Log.e("inspect", s);
									try {
										JsonData1 jd1 = json.fromJson(s,
												JsonData1.class);
										Log.e("inspect", DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()));
										JsonList jl = json.fromJson(DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()),
												JsonList.class);
										if (jl.getSuccessOrNot().equals("1")) {

											List<JsonData> ld = jl.getData();
											lastPage = jl.getLastPage();

											list.addAll(ld);
											mAdapter.notifyDataSetChanged();
											mAdapter.notifyDataSetInvalidated();
											mListView.setPullLoadEnable(true);
											if (jl.getLastPage().equals("1")) {
												mListView.noData();
											} else {
												mListView.hasData();
											}
											onLoad();

										} else if (jl.getSuccessOrNot().equals(
												"404")) {

											loginAgin(MyTrip.this);
										}

									} catch (JsonSyntaxException e) {

										// Malformed JSON and any other failure are handled alike.
										e.printStackTrace();
										onLoad();
										showDialogNet(MyTrip.this);
									} catch (Exception e) {

										e.printStackTrace();
										onLoad();
										showDialogNet(MyTrip.this);
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								Log.e("inspect", "错误码" + statusCode);
								onLoad();
								if (page > 1) {
									page--;
								}
								showDialogNet(MyTrip.this);
							}
						});

	}

	/**
	 * 等票中列表
	 */
	private void getWaitData() {
		// Same flow as the other fetches, except that success here calls notifyDataSetChanged
		// only.
		setParam();
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(this,
						"http://www.app-host.example/appPassenger/center/travel/1307.json",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String s = new String(responseBody);
								if (s != null && s.length() > 0) {
									try {
										JsonData1 jd1 = json.fromJson(s,
												JsonData1.class);
										Log.e("wait", DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()));
										JsonList jl = json.fromJson(DesCrypt
												.decryptThreeDESECB(jd1
														.getResp()),
												JsonList.class);
										if (jl.getSuccessOrNot().equals("1")) {

											List<JsonData> ld = jl.getData();
											lastPage = jl.getLastPage();

											list.addAll(ld);
											mAdapter.notifyDataSetChanged();
											mListView.setPullLoadEnable(true);
											if (jl.getLastPage().equals("1")) {
												mListView.noData();
											} else {
												mListView.hasData();
											}
											onLoad();
										} else if (jl.getSuccessOrNot().equals(
												"404")) {

											loginAgin(MyTrip.this);
										}

									} catch (Exception e) {

										e.printStackTrace();
										onLoad();
										showDialogNet(MyTrip.this);
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								Log.e("inspect", "错误码" + statusCode);
								onLoad();
								if (page > 1) {
									page--;
								}
								showDialogNet(MyTrip.this);
							}
						});

	}

	/**
	 * 设置请求参数
	 */
	private void setParam() {
		params = new RequestParams();

		// uuid, page number, a fixed page size of 10 and the device id are serialized to JSON,
		// encrypted with DesCrypt's Triple DES ECB routine and sent as the single form field
		// "req"; for a load of page 2 the map holds pageNum "2" and pageSize "10".
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("pageNum", page + "");
		map.put("pageSize", "10");
		map.put("logondeviceid", logondeviceid);

		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {

			// An encryption failure is only printed, and the caller still posts whatever params
			// holds.
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Clearing first keeps the reloaded page 1 from being appended after the old rows.
		if (list != null) {
			list.clear();
			mAdapter.notifyDataSetChanged();
		}
		// Reset before the fetch so setParam sends pageNum 1.
		page = 1;
		if (key.equals("evaluate")) {
			getEvaluateData();
		} else if (key.equals("wait")) {
			getWaitData();

		} else if (key.equals("inspect")) {
			getInspectData();
		}
		
		
	}

	@Override
	public void onLoadMore() {
		// Raised before the fetch so setParam sends the next page number; the failure handlers
		// lower it again.
		page++;
		if (key.equals("evaluate")) {
			getEvaluateData();
		} else if (key.equals("wait")) {
			getWaitData();

		} else if (key.equals("inspect")) {
			getInspectData();
		}
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicator, whichever one is active.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * 接收广播后刷新数据
	 */
	public void registerRefreshReceiver() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(this);	
		IntentFilter intentFilter = new IntentFilter();	
		intentFilter.addAction("com.zx.mytrip");		
		// Any component sending action "com.zx.mytrip" through LocalBroadcastManager reloads the
		// list from page 1.
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {				
				onRefresh();
				
			}
		};	
		broadcastManager.registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerRefreshReceiver so the receiver no longer calls onRefresh once the
		// activity is destroyed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
	}
	
}
