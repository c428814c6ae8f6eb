/*
 * Fills trip rows with the route, the ride date and time, and a status label for each JsonData
 * record. The status is a single string given to the constructor and shown on every row, so one
 * adapter instance covers one status. Rows reuse their TextViews through a ViewHolder kept in the
 * view's tag.
 */
package com.zx.longmaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zx.longmaoapp.R;
import com.zx.longmaoapp.json.JsonData;

import java.util.List;

/**
 * 我的行程列表：线路起止、乘车日期时间、状态（待验票/等票中/待评价）
 */
public class MyTripListAdapter extends BaseAdapter {
	private List<JsonData> list;
	private LayoutInflater inflater;
	/**
	 * The same label is shown on all rows; it is not read from the records.
	 */
	private String status;

	public MyTripListAdapter(Context context, List<JsonData> list, String status) {
		this.list = list;
		this.status = status;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_trip, null);
			holder.tvRoute = (TextView) convertView.findViewById(R.id.tv_route_my_trip);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_my_trip);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status_my_trip);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JsonData data = list.get(position);
		// The start and end names are joined by an arrow; a missing name shows as "null".
		holder.tvRoute.setText(data.getStartSiteName() + " → " + data.getEndSiteName());
		// Date and time are joined by one space; a null date with time "08:00" gives " 08:00", and
		// a null time leaves just the date.
		String time = data.getExcutedate() != null ? data.getExcutedate() : "";
		if (data.getExpecttickettime() != null)
			time += " " + data.getExpecttickettime();
		holder.tvTime.setText(time);
		holder.tvStatus.setText(status);
		return convertView;
	}

	class ViewHolder {
		TextView tvRoute;
		TextView tvTime;
		TextView tvStatus;
	}
}
