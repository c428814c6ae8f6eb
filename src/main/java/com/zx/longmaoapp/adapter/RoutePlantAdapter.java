/*
 * Lists AMap bus route plans, one row per BusPath. Each row shows the distance in kilometres, the
 * cost, the first boarding station, the duration, the walking distance and a strip of line names.
 * Each getView call inflates a new row and ignores convertView. As a result, the line-name
 * TextViews added to the row's LinearLayout never carry over from an earlier position.
 */
package com.zx.longmaoapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.zx.longmaoapp.R;

import java.util.List;

public class RoutePlantAdapter extends BaseAdapter {
    private List<BusPath> list;
    private LayoutInflater inflater;
	@SuppressWarnings("unused")
	private Context context;
	public RoutePlantAdapter(List<BusPath> list, Context context) {
		super();
		this.list = list;
		this.context = context;inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		convertView = inflater.inflate(R.layout.item_route_plan_ticket, null);
		viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll_site_route);
		viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance_site_route);
		viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price_site_route);
		viewHolder.tvStart = (TextView) convertView.findViewById(R.id.tv_start_site_route);
		viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_site_route);
		viewHolder.tvWalk = (TextView) convertView.findViewById(R.id.tv_walk_site_route);
		convertView.setTag(viewHolder); 
		if(list != null && list.size() > 0){
			// Divides the metre distance by 1000.0F to get kilometres; for example, 2500 shows
			// (2.5公里).
			viewHolder.tvDistance.setText("(" + list.get(position).getDistance() / 1000.0F + "公里"+")");
			viewHolder.tvPrice.setText("￥"+list.get(position).getCost() + "元");
			for (BusStep step : list.get(position).getSteps()) {// 首段可能只有步行：取第一条公交线路的上车站
				if (step.getBusLines().size() > 0) {
					viewHolder.tvStart.setText(step.getBusLines().get(0).getDepartureBusStation().getBusStationName());
					break;
				}
			}
			// getDuration seconds are split into hours and minutes by integer division; for
			// example, 5400 gives 1小时30分钟, and leftover seconds are dropped.
			viewHolder.tvTime.setText(list.get(position).getDuration() / 3600+ "小时" + list.get(position).getDuration()%3600/60+"分钟");
			viewHolder.tvWalk.setText("步行" + list.get(position).getWalkDistance() + "米");
			List<BusStep> list_r = list.get(position).getSteps();
			Log.e("num", list_r.size()+"");
			// Walks the steps up to but not including the last one, adding one label per step that
			// has a bus line, using that step's first line's name.
			for(int i = 0;i < list_r.size()-1;i++){
				if(list_r.get(i).getBusLines().size() == 0){// 只有步行的一段没有线路名
					continue;
				}
				TextView tv = new TextView(viewHolder.ll.getContext());
				// Labels wrap their content and get 5-pixel margins on each side.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = 5;
				lp.rightMargin = 5;
				// Lines whose type is 有轨电车 (tram) get the busline icon and all others get
				// linelogo; the relative-drawable call needs API level 17, which is why the NewApi
				// lint warning is suppressed on the method.
				if(list_r.get(i).getBusLines().get(0).getBusLineType().equals("有轨电车")){
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.busline, 0, 0, 0);
				}else{
					tv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.linelogo, 0, 0, 0);
				}
				tv.setText(list_r.get(i).getBusLines().get(0).getBusLineName());
				viewHolder.ll.addView(tv,lp);
			}
		}else{
			return convertView;
		}
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout ll;
		TextView tvDistance;
		TextView tvPrice;
		TextView tvStart;
		TextView tvTime;
		TextView tvWalk;
	}
}
