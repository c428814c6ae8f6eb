/*
 * Shows one page of the signed-in user's coupons, filtered by a status passed in the intent.
 * onCreate wires the views and Gson, reads the status extra, then posts an encrypted request. On
 * success the decrypted reply is parsed into a list of JsonData and handed to the inner adapter,
 * which renders one row per entry. The status string is shared: it is sent in the request, and the
 * adapter picks each row's icon from it.
 */
package com.zx.longmaoapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class CouponAct extends BaseActivity{
	private LinearLayout llBack;
	/**
	 * Read once when the activity object is built, so it holds MyApp's phoneId at that moment and
	 * is sent as logondeviceid.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;
	private ListView mListView;
	/**
	 * Sent as pageNum; nothing in this class changes it, so each request asks for the first page
	 * of ten.
	 */
	private int page = 1;
	private Gson json;
	private String type;
	private List<JsonData> list;
	private MyAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_coupon);
		// Order matters: getData needs json from init and type from getIntentData before it can
		// build the request.
		init();
		getIntentData();
		getData();
	}
	
	@Override
	public void init() {
		llBack = (LinearLayout) findViewById(R.id.ll_back_coupon);
		mListView = (ListView) findViewById(R.id.lv_coupon);
		json = new Gson();
		llBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void getIntentData(){
		Intent data = getIntent();
		// getView calls equals on this value, so rows can only be drawn when the extra is present.
		type = data.getStringExtra("type");
	}
	
	private void getData(){
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		// The uuid comes from the shared login preferences and falls back to an empty string when
		// none is stored.
		String uuid = MyApp.getInstance().getShareLogin().getString("uuid", "");
		map.put("uuid", uuid);
		map.put("logondeviceid", logondeviceid);
		map.put("status", type);
		map.put("pageNum", page+"");
		map.put("pageSize", "10");
		try {
			// The whole map is serialised to JSON by Gson, encrypted, and sent as the single req
			// form field.
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyApp.getInstance().getAsyncHttpClient().post(this, "http://www.transit-app.example/appPassenger/center/wallet/1705.json", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String s = new String(responseBody);
				try {
					// The reply is an envelope whose resp field holds the encrypted payload; it is
					// decrypted once for the log and again for parsing.
					JsonData1 jd1 = json.fromJson(s, JsonData1.class);
					Log.e("coupon_detail", DesCrypt.decryptThreeDESECB(jd1.getResp()));
					JsonList jl = json.fromJson(DesCrypt.decryptThreeDESECB(jd1.getResp()), JsonList.class);
					list = jl.getData();
					// A new adapter replaces any earlier one, so the list shows exactly this
					// response's entries.
					mAdapter = new MyAdapter(CouponAct.this, list, type);
					mListView.setAdapter(mAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showDialogNet(CouponAct.this);
			}
		});
	}
	
	class MyAdapter extends BaseAdapter{
		private Context context;
		private List<JsonData> list;
		private LayoutInflater inflater;
		public MyAdapter(Context context, List<JsonData> list, String type) {
			super();
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// A null or empty list yields zero rows, so getView is never asked for a position.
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
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_coupon_detail, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img_coupon_detail);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date_coupon);
				holder.tvPurpose = (TextView) convertView.findViewById(R.id.tv_purpose_coupon);
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_typename_coupon);
				holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_coupon_amount_coupon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(list != null && list.size() > 0){
				// The icon follows the activity's type field: "0" gets voucher_nused, and any
				// other value gets voucher_used.
				if(type.equals("0")){
					holder.img.setImageResource(R.drawable.voucher_nused);
				}else{
					holder.img.setImageResource(R.drawable.voucher_used);
				}
				holder.tvDate.setText(list.get(position).getDueDate());
				holder.tvPurpose.setText(list.get(position).getPurpose());
				holder.tvType.setText(list.get(position).getTypeName());
				holder.tvAmount.setText(list.get(position).getAmount());
			}
			return convertView;
		}
		class ViewHolder{
			ImageView img;
			TextView tvDate;
			TextView tvPurpose;
			TextView tvType;
			TextView tvAmount;
		}
	}
}
