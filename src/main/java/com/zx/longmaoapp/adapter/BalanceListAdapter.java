/*
 * Fills balance-history rows with the trade reason, amount and time of each JsonData record. Rows
 * follow the view-holder pattern: the first inflation of a row stores its three TextViews in the
 * view's tag, and recycled rows reuse them without looking them up again.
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
 * 余额明细：交易原因、金额、时间
 */
public class BalanceListAdapter extends BaseAdapter {
	private List<JsonData> list;
	private LayoutInflater inflater;

	public BalanceListAdapter(Context context, List<JsonData> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list shows nothing instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the ListView does not apply the XML root's layout
			// parameters.
			convertView = inflater.inflate(R.layout.item_balance, null);
			holder.tvReason = (TextView) convertView.findViewById(R.id.tv_reason_balance);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money_balance);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_balance);
			convertView.setTag(holder);
		} else {
			// Recycled rows always carry the ViewHolder set when they were first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		JsonData data = list.get(position);
		holder.tvReason.setText(data.getTradereason());
		// The amount is shown as the raw string from the server, with no formatting.
		holder.tvMoney.setText(data.getTrademoney());
		holder.tvTime.setText(data.getCretime());
		return convertView;
	}

	class ViewHolder {
		TextView tvReason;
		TextView tvMoney;
		TextView tvTime;
	}
}
