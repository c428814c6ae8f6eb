/*
 * Shows the signed-in user's ticket order records as a paged pull-to-refresh list, and opens a
 * detail screen for unpaid orders. init wires the XListView to an adapter that shares the same
 * list object. getData then posts the uuid, the device id and the current page, which setParam
 * encrypts with 3DES, and appends each successful page to that list. onRefresh resets page to 1
 * and clears the list before fetching; onLoadMore raises page, and a failed request steps it back.
 * Results arrive on the async HTTP callback, which stops the list's pull indicators through
 * onLoad.
 */
package com.zx.longmaoapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.adapter.TicketRecordAdapter;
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

public class TicketRecord extends BaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private XListView mListView;
	/**
	 * Backing list shared by reference with mAdapter; it is changed in place with addAll and clear
	 * rather than replaced, so notifyDataSetChanged is enough to redraw it.
	 */
	private List<JsonData> list;
	private TicketRecordAdapter mAdapter;
	private LinearLayout llBack;
	private RequestParams params;
	/**
	 * logondeviceid is read from the app singleton when the activity object is constructed, before
	 * onCreate runs.
	 */
	private String uuid, logondeviceid = MyApp.getInstance().phoneId;
	/**
	 * One-based page number sent as pageNum; onRefresh resets it to 1, onLoadMore raises it, and
	 * onFailure lowers it again while it is above 1.
	 */
	private int page = 1;
	private Gson json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ticket_record_info);
		init();
		getData();
	}

	@Override
	public void init() {
		list = new ArrayList<JsonData>();
		mListView = (XListView) findViewById(R.id.listview_ticket_record);
		mListView.setOnItemClickListener(this);
		mAdapter = new TicketRecordAdapter(this, list);

		mListView.setAdapter(mAdapter);

		// setPullLoadEnable(false) is applied here and again after every successful page, so only
		// pull-to-refresh is switched on by this class.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this, 3);
		View emptyView = findViewById(R.id.img_empty_record);
		mListView.setEmptyView(emptyView);
		// uuid has to be set before getData, which onCreate calls right after init, because
		// setParam copies it into the request.
		uuid = MyApp.getInstance().getShareLogin().getString("uuid", "");
		json = new Gson();
		llBack = (LinearLayout) findViewById(R.id.ll_back_record);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void getData() {
		// The params are rebuilt on every call so that the current page value is what gets sent.
		setParam();
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(this, "http://www.passenger-service.example/appPassenger/center/travel/1305.json", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String s = new String(responseBody);
								if (s != null && s.length() > 0) {
									try {
										// The body is an envelope whose resp field holds a
										// 3DES-encrypted JSON string; it is decrypted and parsed a
										// second time as a JsonList.
										JsonData1 jd1 = json.fromJson(s,
												JsonData1.class);
										Log.e("record",
												DesCrypt.decryptThreeDESECB(jd1
														.getResp()));
										JsonList jl = json
												.fromJson(DesCrypt
														.decryptThreeDESECB(jd1
																.getResp()),
														JsonList.class);
										// successOrNot "1" appends this page and "404" sends the
										// user to log in again through loginAgin; any other value
										// is not handled here.
										if (jl.getSuccessOrNot().equals("1")) {
											list.addAll(jl.getData());
											mAdapter.notifyDataSetChanged();
											mListView.setPullLoadEnable(false);

											// lastPage "1" tells the list view that no further
											// page exists (noData); any other value calls hasData.
											if (jl.getLastPage().equals("1"))
												mListView.noData();
											else
												mListView.hasData();
											onLoad();
										} else if (jl.getSuccessOrNot().equals(
												"404")) {
											loginAgin(TicketRecord.this);
										}
									} catch (Exception e) {
										e.printStackTrace();
										onLoad();
										showDialogNet(TicketRecord.this);
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								Log.e("inspect", "错误码" + statusCode);
								onLoad();
								// Undoes the increment from onLoadMore, so the next pull asks for
								// the same page again; page never drops below 1.
								if (page > 1) {
									page--;
								}
								showDialogNet(TicketRecord.this);
							}
						});

	}

	private void setParam() {
		params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", uuid);
		map.put("pageNum", page + "");
		map.put("pageSize", "10");
		map.put("logondeviceid", logondeviceid);
		try {
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header, list.size() + 1 the footer
		if (position != 0 && position != list.size() + 1) {
			// Only rows whose pay-state name is 待支付 (awaiting payment) open TicketDetail, and taps
			// on other rows do nothing; items are read at position - 1 to step past the header.
			if (list.get(position - 1).getPaystateName().equals("待支付"))
			{
				Intent i = new Intent(this, TicketDetail.class);
				// type 2 and the order's line, schedule, stations, price and order uuid are handed
				// to TicketDetail; this screen then finishes, so going back does not return here.
				i.putExtra("type", 2);
				i.putExtra("lineuuid", list.get(position - 1).getLineuuid());
				i.putExtra("isopenuuid", list.get(position - 1).getIsopenuuid());
				i.putExtra("ordertypeName", list.get(position - 1)
						.getOrdertypeName());
				i.putExtra("starttime", list.get(position - 1).getStarttime());
				i.putExtra("start", list.get(position - 1).getStartSiteName());
				i.putExtra("end", list.get(position - 1).getEndSiteName());
				i.putExtra("price", list.get(position - 1).getActualpaymoney());
				i.putExtra("travelorderuuid", list.get(position - 1)
						.getTravelorderuuid());
				startActivity(i);
				TicketRecord.this.finish();
			}
		}

	}

	@Override
	public void onRefresh() {
		page = 1;
		// Clearing and notifying before the request empties the screen at once; the new page 1 is
		// then appended to the emptied list.
		if (list != null && list.size() > 0) {
			list.clear();
			mAdapter.notifyDataSetChanged();
		}
		getData();
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	/**
	 * Called after a page is applied or a request fails, so that both the refresh and the
	 * load-more indicators stop.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
