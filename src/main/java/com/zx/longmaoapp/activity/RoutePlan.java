/*
 * Shows public-transit route options between two points passed in by the caller and returns the
 * one the user picks. onCreate must read the intent before init, because init writes the start and
 * end names onto the labels; it then starts an asynchronous bus route query. The search callback
 * stores the returned paths, plus the result's start and target positions, in fields that the
 * item-click handler later puts into the result intent. Only the bus callback does any work; the
 * drive, walk and ride callbacks are empty.
 */
package com.zx.longmaoapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zx.longmaoapp.R;
import com.zx.longmaoapp.adapter.RoutePlantAdapter;
import com.zx.longmaoapp.base.BaseActivity;

import java.util.List;

public class RoutePlan extends BaseActivity implements
		RouteSearch.OnRouteSearchListener, AdapterView.OnItemClickListener {

	private LatLonPoint mStartPoint;
	private LatLonPoint mEndPoint;
	private ListView mListView;
	private String mCurrentCityName;
	private RouteSearch mRouteSearch;
	private TextView tvStart;
	private TextView tvEnd;
	private LinearLayout llBack;
	private String start;
	private String end;
	private RoutePlantAdapter mAdapter;
	private List<BusPath> list;
	/**
	 * Taken from the search result rather than the intent, so these are the positions the search
	 * service reports back.
	 */
	private LatLonPoint startP;
	private LatLonPoint endP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_route_plan);
		getIntentData();
		init();
		searchRouteResult(RouteSearch.BusDefault);// 查询默认路径规划
	}

	@Override
	public void init() {
		tvStart = (TextView) findViewById(R.id.tv_start_route_plan);
		tvEnd = (TextView) findViewById(R.id.tv_end_route_plan);
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
		mListView = (ListView) findViewById(R.id.listview_route_plan);
		llBack = (LinearLayout) findViewById(R.id.ll_back_route_plan);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnItemClickListener(this);
		// Requires non-null "start" and "end" extras; a missing extra makes length() throw.
		if (start.length() > 0) {
			tvStart.setText(start);
		}
		if (end.length() > 0) {
			tvEnd.setText(end);
		}
	}

	/**
	 * Expects extras named s_lng, s_lat, e_lng, e_lat, start, end and city. A missing coordinate
	 * reads as 0.0 from Bundle.getDouble.
	 */
	private void getIntentData() {
		Intent data = getIntent();
		double s_lng = data.getExtras().getDouble("s_lng");
		double s_lat = data.getExtras().getDouble("s_lat");
		double e_lng = data.getExtras().getDouble("e_lng");
		double e_lat = data.getExtras().getDouble("e_lat");
		start = data.getStringExtra("start");
		end = data.getStringExtra("end");
		// LatLonPoint takes latitude first, so the values are passed in the reverse of their
		// lng/lat read order.
		mStartPoint = new LatLonPoint(s_lat, s_lng);
		mEndPoint = new LatLonPoint(e_lat, e_lng);
		mCurrentCityName = data.getStringExtra("city");
		Log.e("gps", s_lng + "+" + s_lat + "+" + e_lng + "+" + e_lat);
	}

	public void searchRouteResult(int routeType) {
		if (mStartPoint != null) {
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo, routeType, mCurrentCityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			// Runs asynchronously; the result arrives later in onBusRouteSearched, through the
			// listener registered in init.
			mRouteSearch.calculateBusRouteAsyn(query);
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					// This check gates only the log line; the list is filled whether or not the
					// first step has a bus line.
					if (result.getPaths().get(0).getSteps().get(0).getBusLines().size() > 0)// 首段只有步行时没有公交线路
						Log.e("route",
								result.getStartPos().toString()
										+ "---"
										+ result.getPaths().get(0).getSteps()
												.get(0).getBusLines().get(0)
												.getDepartureBusStation()
												.getBusStationName());
					list = result.getPaths();
					startP = result.getStartPos();
					endP = result.getTargetPos();
					// Creates a fresh adapter on each successful search instead of updating an
					// existing one.
					mAdapter = new RoutePlantAdapter(list, RoutePlan.this);
					mListView.setAdapter(mAdapter);
				} else {
					showToast("没有数据");
				}
			} else {
				showToast("没有数据");
			}
		} else {
			showToast("查询失败");
			Log.e("公交线路搜索", "错误码----" + errorCode);
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(RoutePlan.this, MainActivity.class);
		// position indexes the same list the adapter was built from, so the chosen BusPath is the
		// one shown in that row.
		intent.putExtra("path", list.get(position));
		intent.putExtra("start", startP);
		intent.putExtra("end", endP);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(RoutePlan.this, MainActivity.class);
		// Back still reports RESULT_OK, but with "path" as an empty string instead of a BusPath
		// and with no start or end extras. The caller tells a cancel from a selection by the
		// extra's type or content.
		intent.putExtra("path", "");
		setResult(RESULT_OK, intent);
		finish();
	}
}
