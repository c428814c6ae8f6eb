/*
 * Shows the user's messages: on create it posts one encrypted request for the first page and lists
 * the title, text and time of each entry. The request is a JSON map encrypted with DesCrypt and
 * sent as the "req" parameter. The reply's resp field is decrypted and parsed as a JsonList. A
 * successOrNot of "1" fills the list, "404" sends the user to log in again, and a network failure
 * shows the shared error dialog. The progress dialog shown before the post is dismissed in both
 * callbacks.
 */
package com.zx.longmaoapp.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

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
import com.zx.longmaoapp.util.Url;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心
 */
public class MsgCentre extends BaseActivity {
	private LinearLayout llBack;
	private ListView mListView;
	private ProgressDialog pd;
	private Gson json;
	/**
	 * Read once when the activity object is built, from the id MyApp set in its own onCreate.
	 */
	private String logondeviceid = MyApp.getInstance().phoneId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_msg_centre);
		init();
		getData();
	}

	@Override
	public void init() {
		llBack = (LinearLayout) findViewById(R.id.ll_back_msg_centre);
		mListView = (ListView) findViewById(R.id.lv_msg_centre);
		// The empty view appears whenever the adapter has no rows, including a successful reply
		// with no data.
		mListView.setEmptyView(findViewById(R.id.tv_empty_msg_centre));
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pd = new ProgressDialog(this);
		setDialog(pd);
		// Must exist before getData runs, because both building the request and parsing the reply
		// use it.
		json = new Gson();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<String, String>();
		// Falls back to an empty string when no login is stored; the request is still sent.
		map.put("uuid", MyApp.getInstance().getShareLogin().getString("uuid", ""));
		map.put("logondeviceid", logondeviceid);
		// This screen asks only for page 1 with up to 20 entries.
		map.put("pageNum", "1");
		map.put("pageSize", "20");
		try {
			// If encryption throws, the trace is printed and the post still goes out without a
			// "req" parameter.
			params.put("req", DesCrypt.encryptThreeDESECB(json.toJson(map)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		pd.show();
		MyApp.getInstance().getAsyncHttpClient().post(this, Url.GET_MSGCENTRE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				pd.dismiss();
				String s = new String(responseBody);
				try {
					JsonData1 jd1 = json.fromJson(s, JsonData1.class);
					Log.e("msgCentre", DesCrypt.decryptThreeDESECB(jd1.getResp()));
					// The resp field is decrypted twice, once for the log line and once for
					// parsing.
					JsonList jl = json.fromJson(DesCrypt.decryptThreeDESECB(jd1.getResp()), JsonList.class);
					if (jl.getSuccessOrNot().equals("1")) {
						List<Map<String, String>> data = new ArrayList<Map<String, String>>();
						// A null data list still sets an adapter with zero rows, so the empty view
						// shows.
						if (jl.getData() != null) {
							for (JsonData jd : jl.getData()) {
								Map<String, String> item = new HashMap<String, String>();
								item.put("title", jd.getTitle());
								item.put("message", jd.getMessage());
								item.put("time", jd.getOptime());
								data.add(item);
							}
						}
						// The key array and the id array line up by index: "title" goes to the
						// title TextView, "message" to the message view, "time" to the time view.
						mListView.setAdapter(new SimpleAdapter(MsgCentre.this, data, R.layout.item_msg,
								new String[] { "title", "message", "time" },
								new int[] { R.id.tv_title_msg, R.id.tv_message_msg, R.id.tv_time_msg }));
					} else if (jl.getSuccessOrNot().equals("404")) {
						// Any other code is ignored and no message is shown.
						loginAgin(MsgCentre.this);
					}
				} catch (Exception e) {
					// Parse and decrypt errors end here; the dialog is already dismissed, so the
					// screen stays as it was.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pd.dismiss();
				Log.e("msgCentre", "错误码" + statusCode);
				showDialogNet(MsgCentre.this);
			}
		});
	}
}
