/*
 * Fills the class-line list with each JsonBLData record's line name, departure times and vehicle.
 * Rows reuse their TextViews through a ViewHolder kept in the view's tag. The time text is built
 * from the outbound time, with the return time appended only when present.
 */
package com.zx.longmaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zx.longmaoapp.R;
import com.zx.longmaoapp.json.JsonBLData;

import java.util.List;

/**
 * 班线列表：线路名、发车时间、车辆
 */
public class ClassLineInfoAdapter extends BaseAdapter {
	private List<JsonBLData> list;
	private LayoutInflater inflater;

	public ClassLineInfoAdapter(Context context, List<JsonBLData> list) {
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_class_line, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_class_line);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_class_line);
			holder.tvCar = (TextView) convertView.findViewById(R.id.tv_car_class_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JsonBLData data = list.get(position);
		holder.tvName.setText(data.getLinename());
		// A null outbound time still shows, as the literal text "null" after the label.
		String time = "发车：" + data.getExpecttickettime();
		if (data.getNightDepartureTime() != null
				&& data.getNightDepartureTime().length() > 0)
			time += "　返程：" + data.getNightDepartureTime();
		holder.tvTime.setText(time);
		// Set to an empty string when there is no plate, so a recycled row does not keep the
		// previous row's vehicle.
		holder.tvCar.setText(data.getCarlicense() != null ? "车辆：" + data.getCarlicense() : "");
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvTime;
		TextView tvCar;
	}
}
