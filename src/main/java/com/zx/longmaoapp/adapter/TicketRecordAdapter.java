/*
 * Fills purchase-record rows with the route, the start time plus order type, the amount paid and
 * the payment state of each JsonData record. Rows reuse their four TextViews through a ViewHolder
 * kept in the view's tag.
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
 * 购票记录：线路、日期、金额、支付状态
 */
public class TicketRecordAdapter extends BaseAdapter {
	private List<JsonData> list;
	private LayoutInflater inflater;

	public TicketRecordAdapter(Context context, List<JsonData> list) {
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
			// Inflated with no parent, so the ListView does not apply the XML root's layout
			// parameters.
			convertView = inflater.inflate(R.layout.item_ticket_record, null);
			holder.tvRoute = (TextView) convertView.findViewById(R.id.tv_route_record);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date_record);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money_record);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state_record);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JsonData data = list.get(position);
		holder.tvRoute.setText(data.getStartSiteName() + " → " + data.getEndSiteName());
		// Start time and order-type name are joined by one space; a null start time with type "T"
		// gives " T".
		String date = data.getStarttime() != null ? data.getStarttime() : "";
		if (data.getOrdertypeName() != null)
			date += " " + data.getOrdertypeName();
		holder.tvDate.setText(date);
		// The currency sign is prefixed to the raw server value; a null amount shows as "￥null".
		holder.tvMoney.setText("￥" + data.getActualpaymoney());
		// The state name is shown as sent; null leaves the view empty.
		holder.tvState.setText(data.getPaystateName());
		return convertView;
	}

	class ViewHolder {
		TextView tvRoute;
		TextView tvDate;
		TextView tvMoney;
		TextView tvState;
	}
}
