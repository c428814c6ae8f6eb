/*
 * Shows a two-month calendar dialog in which data1 fills the grid for the first month and data2
 * for the next. The left and right arrows each build a fresh CalendarAdapter from their month's
 * day count, starting weekday and per-day data. The month field is parsed from data1's first date
 * when the dialog opens, and both arrow labels read it. The context must be an Activity, because
 * its window manager sizes the dialog to a fraction of the screen width.
 */
package com.zx.longmaoapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zx.longmaoapp.R;
import com.zx.longmaoapp.adapter.CalendarAdapter;
import com.zx.longmaoapp.json.ticket.Data1;
import com.zx.longmaoapp.json.ticket.Data2;
import com.zx.longmaoapp.util.Utils;

public class MyCalendar {

	private Context context;
	private Data1 data1;
	private Data2 data2;
	/**
	 * Month number of data1's first month. It stays 0 until showCalendarDialog parses it, which
	 * happens before any arrow click can fire.
	 */
	private int month = 0;

	public MyCalendar(Context context, Data2 data2, Data1 data1) {
		super();
		this.context = context;
		this.data2 = data2;
		this.data1 = data1;
	}

	public void showCalendarDialog(int orderType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_calendar, null);
		final Dialog ad = new Dialog(context, R.style.dialog_dark);
		ad.setContentView(view);

		final TextView tvMonth = (TextView) view
				.findViewById(R.id.tv_courrent_month);
		final GridView gv = (GridView) view.findViewById(R.id.gv_calendar_dialog);
		ImageView imgLeft = (ImageView) view.findViewById(R.id.img_last_calendar);
		ImageView imgRight = (ImageView) view.findViewById(R.id.img_next_calendar);
		imgLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the first month from data1 and resets the label to the stored month.
				int dayNum = Integer.parseInt(data1.getLastDay());
				int startWeek = getStartWeek(data1.getFirstWeek());
				CalendarAdapter calendarAdapter = new CalendarAdapter(context,
						dayNum, startWeek, data1.getMonthCalerdar());
				gv.setAdapter(calendarAdapter);
				tvMonth.setText(month + "月");
			}
		});
		imgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label becomes month % 12 + 1, so month 5 shows 6. The logged value is for
				// diagnostics only and does not feed the adapter.
				int dayNum = Integer.parseInt(data2.getLastDay());
				Log.e("下个月天数", Utils.getNextMonthDay() + "");
				int startWeek = getStartWeek(data2.getFirstWeek());
				CalendarAdapter calendarAdapter = new CalendarAdapter(context,
						dayNum, startWeek, data2.getMonthCalerdar());
				gv.setAdapter(calendarAdapter);
				// 十二月的下一个月是一月
				tvMonth.setText((month % 12 + 1) + "月");
			}
		});

		// Assumes a year-month-day string whose month digits start at index 5.
		String s = data1.getFirstDate().substring(5);
		if (s.subSequence(0, 1).equals(0)) {
			month = Integer.parseInt(s.substring(1, 2));
		} else {
			// Takes the two month characters; Integer.parseInt accepts a leading zero, so "03"
			// gives 3.
			month = Integer.parseInt(s.substring(0, 2));
		}
		tvMonth.setText(month + "月");

		// lastDay is read as the number of days to draw; a non-numeric value throws
		// NumberFormatException before the dialog is shown.
		int dayNum = Integer.parseInt(data1.getLastDay());
		int startWeek = getStartWeek(data1.getFirstWeek());
		Log.e("日历", Utils.getTime(System.currentTimeMillis()));
		CalendarAdapter calendarAdapter = new CalendarAdapter(context, dayNum,
				startWeek, data1.getMonthCalerdar());
		gv.setAdapter(calendarAdapter);
		// With orderType 1 the dialog opens on the second month by simulating a right-arrow click.
		// This reuses that listener's setup, and month must already be set at this point.
		if (orderType == 1) {
			imgRight.performClick();
		}
		Window dialogWindow = ad.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = (int) (d.getWidth() * 0.7); // 宽度为屏幕宽度的70%
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		ad.show();
	}

	/**
	 * Maps a Chinese weekday character to 1 (Monday) through 7 (Sunday). For example, "三" gives 3.
	 * Any other string, including an empty one, gives 0, and a null argument throws from s.equals.
	 */
	private int getStartWeek(String s) {
		int week = 0;
		if (s.equals("一")) {
			week = 1;
		} else if (s.equals("二")) {
			week = 2;
		} else if (s.equals("三")) {
			week = 3;
		} else if (s.equals("四")) {
			week = 4;
		} else if (s.equals("五")) {
			week = 5;
		} else if (s.equals("六")) {
			week = 6;
		} else if (s.equals("日")) {
			week = 7;
		}
		return week;
	}
}
