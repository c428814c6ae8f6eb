/*
 * Fills grid cells with the stations of a trip as InspectDetailLine items, showing a running
 * number, the station name and its time. Cells reuse their TextViews through a ViewHolder kept in
 * the view's tag, and the number comes from the position, not from the data.
 */
package com.zx.longmaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zx.longmaoapp.R;
import com.zx.longmaoapp.json.InspectDetailLine;

import java.util.List;

/**
 * 行程的站点
 */
public class GridViewAdapter extends BaseAdapter {
	private List<InspectDetailLine> list;
	private LayoutInflater inflater;

	public GridViewAdapter(List<InspectDetailLine> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero cells.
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
			// Inflated against the grid without attaching, so the cell keeps the layout parameters
			// from its XML root.
			convertView = inflater.inflate(R.layout.item_grid_station, parent, false);
			holder.tvOrder = (TextView) convertView.findViewById(R.id.tv_order_station);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_station);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_station);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InspectDetailLine line = list.get(position);
		// The order is the position plus one, so the first station shows "1"; appending "" turns
		// it into a String, so setText does not treat the int as a resource id.
		holder.tvOrder.setText((position + 1) + "");
		holder.tvName.setText(line.getSitename());
		// The time is shown as the raw string from the server.
		holder.tvTime.setText(line.getDeparttime());
		return convertView;
	}

	class ViewHolder {
		TextView tvOrder;
		TextView tvName;
		TextView tvTime;
	}
}
