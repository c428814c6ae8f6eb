/*
 * Lets the user pick an industry type from a dictionary supplied by the server, and returns the
 * choice to the calling activity. init builds one fixed encrypted request with ptypeCode
 * industry_type. getData posts it once and, on success, decrypts the response and replaces both
 * the list and the adapter. A tap returns that item's dictCode and dictName with RESULT_OK. Back,
 * whether from the back button or the system key, also returns RESULT_OK but with both extras
 * empty. The inner adapter compares each row's name with code, the dictCode extra passed in, to
 * set its checkbox.
 */
package com.zx.longmaoapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;
import com.zx.longmaoapp.json.JsonData;
import com.zx.longmaoapp.json.JsonData1;
import com.zx.longmaoapp.json.JsonList;
import com.zx.longmaoapp.util.DesCrypt;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeContent extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	private LinearLayout llBack;
	/**
	 * Null until the first successful response; getData replaces it with the parsed list rather
	 * than filling it.
	 */
	private List<JsonData> list;
	private tradeListAdapter mAdapter;
	private RequestParams params;
	private Gson json;
	private Map<String, String> map;
	/**
	 * Value of the caller's dictCode extra; it is null when the caller sent none, and the equals
	 * check in the adapter then ticks no row.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_trade_content);
		getIntentData();
		init();
		getData();
	}
	private void getIntentData() {
		code = getIntent().getStringExtra("dictCode");

	}
	@Override
	public void init() {
		mListView = (ListView) findViewById(R.id.listview_trade);
		mListView.setOnItemClickListener(this);

		json = new Gson();
		params = new RequestParams();
		map = new HashMap<String, String>();
		// The request body is built once here, so every call to getData sends the same encrypted
		// map.
		map.put("ptypeCode","industry_type");// 9001
		
		try {
			// If encryption throws, params has no req entry and the post goes out without it.
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		llBack = (LinearLayout) findViewById(R.id.ll_back_trade);
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

               onBackPressed();
			}
		});
	}

	private void getData() {
		MyApp.getInstance()
				.getAsyncHttpClient()
				.post(this, "http://www.passenger-service.example/appPassenger/9001.json", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String s = new String(responseBody);
								try {
									JsonData1 jd1 = json.fromJson(s,
											JsonData1.class);
									Log.e("trade", DesCrypt.decryptThreeDESECB(jd1.getResp()));

									JsonList jl = json
											.fromJson(DesCrypt
													.decryptThreeDESECB(jd1
															.getResp()),
													JsonList.class);

									// A new adapter is built around the freshly parsed list; the
									// activity's list field points to that same object, which
									// onItemClick indexes.
									list = jl.getData();
									mAdapter = new tradeListAdapter(TradeContent.this,list);
									mListView.setAdapter(mAdapter);
								} catch (Exception e) {
									e.printStackTrace();
									// Decrypt or parse failures show the same network dialog as an
									// HTTP failure does.
									showDialogNet(TradeContent.this);
								}
								
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								showDialogNet(TradeContent.this);
								
							}
						});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent();
		// position indexes list directly because this plain ListView has no header, and list is
		// already set by the time any row exists to tap.
		i.putExtra("code", list.get(position).getDictCode());
		i.putExtra("name", list.get(position).getDictName());
		setResult(RESULT_OK, i);
		finish();
		
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("code","");
		i.putExtra("name","");
		setResult(RESULT_OK, i);
		finish();
	}
	class tradeListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		List<JsonData> list;
		Context context; 

		public tradeListAdapter(Context context, List<JsonData> list) {
			super();
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return !list.isEmpty()?list.size():0;
		}

		@Override
		public Object getItem(int position) {
			return !list.isEmpty()?list.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// A row is inflated only when no recycled view is offered; a recycled row reuses
				// the holder stored in its tag.
				convertView = inflater.inflate(R.layout.item_trade_content,null);
				
				viewHolder.tvName=(TextView) convertView.findViewById(R.id.tv_name_item);;
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_trade_item);
				viewHolder.cb.setChecked(false);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}			

		    if(!list.isEmpty()){
		    	
		    	viewHolder.tvName.setText(list.get(position).getDictName());
		    	// The checkbox is set on every bind, so a recycled row never keeps an old tick; it
		    	// is ticked when the item's dictName equals code.
		    	viewHolder.cb.setChecked(list.get(position).getDictName().equals(code));
		    }
			return convertView;
		}
		class ViewHolder {
			
			TextView tvName;
			CheckBox cb;
		}
	}
	
}
