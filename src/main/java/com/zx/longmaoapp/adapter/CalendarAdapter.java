/*
 * Grid adapter for one month's calendar. Each cell shows a day number offset by the number of
 * blank leading cells, and cells whose day appears in list_day get a highlight colour. A
 * mStartWeek of 7 means the 1st falls on Sunday, so no offset is used. Rows alternate between
 * white and light blue by position / 7.
 */
package com.zx.longmaoapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.longmaoapp.R;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * Number of blank cells before day 1; the value 7 is treated as no offset, since the month
	 * then begins on Sunday.
	 */
	private int mStartWeek;
	private int mDayCount;// 当月天数
	private List<String> list_day;// 可用日期

	public CalendarAdapter(Context context, int countday, int startWeek,
			List<String> list_day) {
		mContext = context;
		mStartWeek = startWeek;
		mDayCount = countday;
		this.list_day = list_day;
		Log.e("日历", mStartWeek + "");
		Log.e("本月天数", mDayCount + "");
	}

	@Override
	public int getCount() {
		// 本月天数为0时：42
		// 1号处于周日时：本月天数
		// 其他：本月天数加起始位置
		return mDayCount != 0 ? (mStartWeek < 7 ? mStartWeek
				+ mDayCount : mDayCount)
				: 7 * 6;
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_calendar, null);

			holder.mTv_calendar_day = (TextView) convertView
					.findViewById(R.id.tv_day_calendar);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll_day_calendar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// 复用的格子先清掉上次的日期和高亮
			holder.mTv_calendar_day.setText("");
			holder.ll.setBackgroundColor(Color.TRANSPARENT);
		}

		// 1号处于周日
		if (mStartWeek == 7 && position <= mDayCount) {
			holder.mTv_calendar_day.setText((position + 1) + "");

		} else {
			// Example: with mStartWeek 3, day 1 lands at position 3, and position 10 shows 8.
			if (position >= mStartWeek
					&& (position - mStartWeek) <= mDayCount)
				holder.mTv_calendar_day
						.setText((position - mStartWeek + 1) + "");
		}
		// 单双背景颜色
		if ((position / 7) % 2 == 0)
			convertView.setBackgroundColor(Color.WHITE);
		else
			convertView.setBackgroundColor(0xfff4f8fd);
		// Each entry must have its day starting at index 8, as in yyyy-MM-dd; a leading zero is
		// dropped so that "05" matches the cell text "5".
		for (int i = 0; i < list_day.size(); i++) {
			String s = list_day.get(i);
			s = s.substring(8);
			Log.e("日期", "切割后日期" + s);
			if (s.substring(0, 1).equals("0"))
				s = s.substring(1);
			Log.e("最后得到日期", "-----" + s);
			// The match is made against the text just set on this cell, so a cell is highlighted
			// only when it shows that day number.
			if (holder.mTv_calendar_day.getText().equals(s))
				holder.ll.setBackgroundColor(0xffd4ebf0);
		}

		return convertView;

	}

	class ViewHolder {

		TextView mTv_calendar_day;
		LinearLayout ll;
	}

}
