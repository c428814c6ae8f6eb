/*
 * Lets the user search bus lines by name within the city passed in the "cityName" extra, lists the
 * matches, and hands the tapped line back to the caller. The search button builds an AMap
 * BusLineQuery and runs it asynchronously. onBusLineSearched stores the returned items in a field
 * and fills the ListView with their names in the same order. onItemClick then indexes that field
 * by row position, so the field and the adapter must stay in step.
 */
package com.zx.longmaoapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.core.AMapException;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路查询，选中的线路以"line"返回
 */
public class BusLineSearchAct extends BaseActivity implements View.OnClickListener,
		BusLineSearch.OnBusLineSearchListener, AdapterView.OnItemClickListener {
	private LinearLayout llBack;
	private EditText etLine;
	private Button btnSearch;
	private ListView mListView;
	private String cityName;
	/**
	 * Latest search results; the adapter's names are built from this list in order, so a row
	 * position maps straight to an entry here.
	 */
	private List<BusLineItem> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bus_line_search);
		// May be null if the caller set no extra; it is passed unchanged as the city of every
		// query.
		cityName = getIntent().getStringExtra("cityName");
		init();
	}

	@Override
	public void init() {
		llBack = (LinearLayout) findViewById(R.id.ll_back_bus_line_search);
		etLine = (EditText) findViewById(R.id.et_line_bus_search);
		btnSearch = (Button) findViewById(R.id.btn_search_bus_line);
		mListView = (ListView) findViewById(R.id.lv_bus_line_search);
		llBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_bus_line_search:
			finish();
			break;
		case R.id.btn_search_bus_line:
			// Trimmed so that input of only spaces counts as empty and shows a prompt instead of
			// querying.
			String name = etLine.getText().toString().trim();
			if (name.length() == 0) {
				showToast("请输入线路名称");
			} else {
				BusLineQuery query = new BusLineQuery(name, BusLineQuery.SearchType.BY_LINE_NAME, cityName);
				BusLineSearch search = new BusLineSearch(this, query);
				search.setOnBusLineSearchListener(this);
				// Each click creates a new search object; the answer arrives later in
				// onBusLineSearched.
				search.searchBusLineAsyn();
			}
			break;
		}
	}

	@Override
	public void onBusLineSearched(BusLineResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// A success code with a missing or empty list only shows a toast, so the previous
			// results and adapter stay on screen.
			if (result != null && result.getBusLines() != null && result.getBusLines().size() > 0) {
				list = result.getBusLines();
				List<String> names = new ArrayList<String>();
				for (BusLineItem item : list) {
					names.add(item.getBusLineName());
				}
				// Each row uses the given layout and shows one line name in the named TextView.
				mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_bus_line,
						R.id.tv_name_bus_line, names));
			} else {
				showToast("没有数据");
			}
		} else {
			showToast("查询失败");
			Log.e("公交线路查询", "错误码----" + rCode);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The whole BusLineItem at the tapped position goes back to the caller under the key
		// "line".
		intent.putExtra("line", list.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}
