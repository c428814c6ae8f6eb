/*
 * Shows the wallet balance passed in by the caller, pages through balance records from the server,
 * and starts the withdrawal flow. onCreate binds the views, reads the balance extra, then fetches
 * page 1. Each request puts a JSON map, encrypted with DesCrypt, into the "req" parameter. The
 * reply's "resp" field is decrypted and parsed. Pull-to-refresh and load-more share the page
 * counter, list and adapter. The cash button checks verification state, then opens RealName or
 * GetCash, and a successful GetCash result reloads everything.
 */
package com.zx.longmaoapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.adapter.BalanceListAdapter;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.json.JsonData;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.json.JsonData2;
import com.zx.longmaoapp.json.JsonData3;
import com.zx.longmaoapp.json.JsonList;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.xlistview.XListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBalance extends BaseActivity implements XListView.IXListViewListener {
	/**
	 * One-based page index sent as pageNum; each page holds 10 rows.
	 */
	private int page = 1;
	private XListView mListView;
	private List<JsonData> list;
	private BalanceListAdapter mAdapter;
	private Gson json;
	/**
	 * Read once from the application when the activity is built, and reused for every request.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;
	private ProgressDialog pd;
	private ImageView imgCash;
	private LinearLayout llBack;
	private TextView tvBalance;
	private String balance;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_balance);
		init();
		getIntentData();
		getData();
	}

	@Override
	public void init() {
		mListView = (XListView) findViewById(R.id.listview_my_balance);
		imgCash = (ImageView) findViewById(R.id.img_cash_balance);
		tvBalance = (TextView) findViewById(R.id.tv_amount_my_balance);
		mListView.setPullLoadEnable(true);
		json = new Gson();
		pd = new ProgressDialog(this);
		setDialog(pd);
		list = new ArrayList<JsonData>();
		mAdapter = new BalanceListAdapter(this, list);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until the first successful response turns it back on.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this,1);
		View emptyView = findViewById(R.id.img_empty_my_banlance);
		mListView.setEmptyView(emptyView);
		llBack = (LinearLayout) findViewById(R.id.ll_back_balance);
		llBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void getIntentData() {
		// The extra key is spelled "banlance"; GetCash is sent and returns the balance under the
		// same key.
		balance = getIntent().getStringExtra("banlance");
		Log.e("余额————", balance);
		if (balance != null && balance.length()>0){
			tvBalance.setText(balance);
		}
		
	}
	/**
	 * 通过余额判断是否可以提现
	 * @param v
	 */
	public void cash(View v) {
		// Withdrawal goes ahead only when the balance parses above zero; "0.00" gives 0, so the
		// insufficient-balance toast shows.
		if (balance != null && Double.parseDouble(balance) > 0) {
			pd.show();
			getDataInit();
		} else {
			showToast("余额不足");
		}
	}
	/**
	 * Posts the current page to 1702.json. On success the rows are appended to the shared list, so
	 * callers must clear it first when they want a fresh page.
	 */
	protected void getData() {
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", MyApp.getInstance().getShareLogin()
				.getString("uuid", ""));
		map.put("pageNum", page + "");
		map.put("pageSize", "10");
		map.put("logondeviceid", logondeviceid);
		try {
			params.put("req",
					DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://service.example/appPassenger/center/wallet/1702.json";
		MyApp.getInstance().getAsyncHttpClient()
				.post(this, url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The progress dialog is dismissed here only for status 200.
						if (statusCode == 200) {
							pd.dismiss();
							String s = new String(responseBody);
							try {
								JsonData1 jd1 = json.fromJson(s, JsonData1.class);
								Log.e("myBanlance",
										DesCrypt.decryptThreeDESECB(jd1
												.getResp()));
								JsonList jl = json.fromJson(DesCrypt
										.decryptThreeDESECB(jd1.getResp()),
										JsonList.class);
								// "1" means success and "404" sends the user to log in again. Any
								// other code only ends the refresh and load animations.
								if (jl.getSuccessOrNot().equals("1")) {
									list.addAll(jl.getData());
									mAdapter.notifyDataSetChanged();
									mListView.setPullLoadEnable(true);
									// lastPage "1" tells the list view there are no further pages
									// to load.
									if (jl.getLastPage().equals("1")) {
										mListView.noData();
									} else {
										mListView.hasData();
									}
									mListView.stopRefresh();
									mListView.stopLoadMore();
									
								} else if(jl.getSuccessOrNot().equals("404")) {
									loginAgin(MyBalance.this);
								}
								mListView.stopRefresh();
								mListView.stopLoadMore();
									
							} catch (Exception e) {
								e.printStackTrace();
								mListView.stopRefresh();
								mListView.stopLoadMore();
								showDialogNet(MyBalance.this);
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.e("myBanlance", "错误码" + statusCode);
						pd.dismiss();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						showDialogNet(MyBalance.this);
					}
				});
	}

	public void onRefresh() {
		// Resetting to page 1 and clearing the list makes the refreshed first page replace the old
		// rows instead of appending to them.
		page=1;
		if (list!=null&&list.size()>0) {
			list.clear();
		}
		getData();
	}

	public void onLoadMore() {
		// Advances before fetching, so after page 1 this requests page 2, whose rows are appended
		// below.
		page++;
		getData();
	}
	/**
	 * Asks 1703.json for the user's real-name verification state, which decides where the cash
	 * button leads.
	 */
	protected void getDataInit(){
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", MyApp.getInstance().getShareLogin()
				.getString("uuid", ""));
		map.put("logondeviceid", logondeviceid);
		try {
			params.put("req",
					DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://service.example/appPassenger/center/wallet/1703.json";
		MyApp.getInstance().getAsyncHttpClient().post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				pd.dismiss();
				if(responseBody!=null){
					String s = new String(responseBody);
					try {
						JsonData1 jd1 = json.fromJson(s, JsonData1.class);
						Log.e("getCash", DesCrypt.decryptThreeDESECB(jd1.getResp()));
						JsonData2 jd2 = json.fromJson(DesCrypt.decryptThreeDESECB(jd1.getResp()), JsonData2.class);
						if(jd2.getSuccessOrNot().equals("1")){
							JsonData3 jd3 = jd2.getData();
							String v = jd3.getValidatestate();
							// "1" or "4" opens RealName. "2" means review is pending. "3" opens
							// GetCash with the current balance under request code 200. Any other
							// value does nothing.
							if (v.equals("1") || v.equals("4")) {
								Intent intent = new Intent(MyBalance.this,
										RealName.class);
								startActivity(intent);
							} else if (v.equals("2")) {
								showToast("实名认证审核中...请等待");
							} else if (v.equals("3")) {
								Intent intent = new Intent(MyBalance.this,
										GetCash.class);
								intent.putExtra("banlance", balance);
								startActivityForResult(intent, 200);
							}
						}else if(jd2.getSuccessOrNot().equals("404")){
							loginAgin(MyBalance.this);
						}
			
					} catch (Exception e) {
						e.printStackTrace();
						showDialogNet(MyBalance.this);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				pd.dismiss();
				Log.e("getCash", "错误码"+statusCode);
				showDialogNet(MyBalance.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when GetCash returns result code 1. The new balance is shown, init() rebuilds
		// the list and adapter, and page 1 is fetched again.
		if (requestCode == 200 && resultCode == 1){
			page = 1;
			balance = data.getStringExtra("banlance");
			tvBalance.setText(balance);
			init();
			getData();
		}
	}
}
