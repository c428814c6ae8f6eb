/*
 * Checks the ticket page of a line: prices, plate, times and stations, the five-weekday
 * single-ticket row, the month calendar dialog and the rules page. It also checks that reused
 * calendar cells keep their own day and that the calendar icon does nothing while data is missing.
 * open, shown and text are shared with QueueTest. marked and weekdays compare the calendar's
 * highlighted cells with the Monday-to-Friday count of a month.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zx.longmaoapp.activity.MyWebView;
import com.zx.longmaoapp.activity.TicketDetail;

import host.Phone;

import java.time.LocalDate;
import java.time.LocalTime;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The line ticket page of line 101 (Mon-Fri, 07:20, 12 yuan, month 360), its calendar and rules. */
public class TicketTest extends AppTest {

	static TicketDetail open(String line, String company) throws Exception {
		// The isopenuuid extra is "O" plus the line, e.g. "O101", and a company extra is added
		// only when one is given.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TicketDetail.class).putExtra("type", 1)
				.putExtra("lineuuid", line).putExtra("isopenuuid", "O" + line);
		if (company != null)
			i.putExtra("company", company);
		TicketDetail t = Phone.start(i);
		// The page counts as loaded once the plate is shown and the private myCalendar field is
		// set.
		assertTrue(waitFor(() -> text(t, R.id.tv_plate_ticket_detail).length() > 0
				&& ReflectionHelpers.getField(t, "myCalendar") != null));
		return t;
	}

	/** Taps v, waits for a dialog holding the view id shown since, and returns it (or null). */
	static Dialog shown(View v, int id) throws Exception {
		// Only dialogs added after this count are scanned, so one shown before the tap is never
		// returned. When several match, the last one wins, and the one-element array lets the
		// lambda hand the result out.
		int n = ShadowDialog.getShownDialogs().size();
		Dialog[] d = new Dialog[1];
		v.performClick();
		waitFor(() -> {
			for (Dialog x : ShadowDialog.getShownDialogs().subList(n, ShadowDialog.getShownDialogs().size()))
				if (x.isShowing() && x.findViewById(id) != null)
					d[0] = x;
			return d[0] != null;
		});
		return d[0];
	}

	/**
	 * Builds each cell fresh with getView and counts those whose background passes the same color
	 * check as the single-cell overload.
	 */
	static int marked(GridView gv) {
		int n = 0;
		for (int p = 0; p < gv.getAdapter().getCount(); p++) {
			View c = gv.getAdapter().getView(p, null, gv).findViewById(R.id.ll_day_calendar);
			if (c.getBackground() instanceof ColorDrawable && ((ColorDrawable) c.getBackground()).getColor() == 0xffd4ebf0)
				n++;
		}
		return n;
	}

	/** 1 when the calendar cell is highlighted as a day on sale */
	static int marked(View cell) {
		View c = cell.findViewById(R.id.ll_day_calendar);
		return c.getBackground() instanceof ColorDrawable && ((ColorDrawable) c.getBackground()).getColor() == 0xffd4ebf0 ? 1 : 0;
	}

	/**
	 * Counts the Monday-to-Friday days of first's month from first on; a 30-day month starting on
	 * a Monday gives 4 full weeks of 20 plus Monday and Tuesday, so 22.
	 */
	static int weekdays(LocalDate first) {
		int n = 0;
		for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1))
			n += d.getDayOfWeek().getValue() <= 5 ? 1 : 0;
		return n;
	}

	@Test
	public void pageShowsDaysMonthTicketCalendarAndRules() throws Exception {
		logIn();
		TicketDetail t = open("101", null);
		assertEquals("全月票价", text(t, R.id.tv_type_ticket_detail));
		assertEquals("360", text(t, R.id.tv_price_ticket_detail));
		assertEquals("粤B·D3721", text(t, R.id.tv_plate_ticket_detail));
		assertEquals("28.5公里  (约70分钟)", text(t, R.id.tv_mileage_ticket_detail));
		assertEquals("07:20", text(t, R.id.tv_am_time_ticket));
		assertEquals("18:10", text(t, R.id.tv_pm_time_ticket));
		ListView st = (ListView) t.findViewById(R.id.listview_station_ticket);
		assertEquals(5, st.getAdapter().getCount());
		assertTrue(t.findViewById(R.id.tv_single_ticket).isClickable());

		t.findViewById(R.id.tv_single_ticket).performClick();
		assertEquals("单次票价", text(t, R.id.tv_type_ticket_detail));
		assertEquals("12", text(t, R.id.tv_price_ticket_detail));
		LocalDate d = LocalDate.now();
		// The first shown date is today until 07:20 and tomorrow after that; from there the row
		// lists the next five weekdays, skipping weekends.
		if (!LocalTime.now().isBefore(LocalTime.of(7, 20)))
			d = d.plusDays(1);
		int[] dates = { R.id.tv_date1_ticket, R.id.tv_date2_ticket, R.id.tv_date3_ticket, R.id.tv_date4_ticket, R.id.tv_date5_ticket };
		int[] weeks = { R.id.tv_week1_ticket, R.id.tv_week2_ticket, R.id.tv_week3_ticket, R.id.tv_week4_ticket, R.id.tv_week5_ticket };
		for (int k = 0; k < 5; d = d.plusDays(1))
			if (d.getDayOfWeek().getValue() <= 5) {
				// Month and zero-padded day, e.g. 3.05, then 周 plus the weekday's character, with
				// Monday first.
				assertEquals(d.getMonthValue() + "." + String.format("%02d", d.getDayOfMonth()), text(t, dates[k]));
				assertEquals("周" + "一二三四五".charAt(d.getDayOfWeek().getValue() - 1), text(t, weeks[k++]));
			}
		// Day 1 is already bought with 44 seats left, while day 2 can still be bought and has 45.
		assertEquals("已购票", text(t, R.id.btn_buy_ticket));
		assertEquals("余票44", text(t, R.id.tv_surplus_ticket_detail));
		t.findViewById(R.id.ll_day2_ticket).performClick();
		assertEquals("立即购票", text(t, R.id.btn_buy_ticket));
		assertEquals("余票45", text(t, R.id.tv_surplus_ticket_detail));

		Dialog cal = shown(t.findViewById(R.id.img_calendar_ticket), R.id.gv_calendar_dialog);
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		assertEquals(first.getMonthValue() + "月", text(cal, R.id.tv_courrent_month));
		GridView gv = (GridView) cal.findViewById(R.id.gv_calendar_dialog);
		// The leading blanks are the weekday value mod 7, with Sunday giving 0, so a 31-day month
		// starting on a Wednesday gives 3 + 31 = 34 cells. Only weekdays are highlighted, in this
		// month and in the next.
		assertEquals(first.getDayOfWeek().getValue() % 7 + first.lengthOfMonth(), gv.getAdapter().getCount());
		assertEquals(weekdays(first), marked(gv));
		cal.findViewById(R.id.img_next_calendar).performClick();
		assertEquals(first.plusMonths(1).getMonthValue() + "月", text(cal, R.id.tv_courrent_month));
		assertEquals(weekdays(first.plusMonths(1)), marked(gv));

		t.findViewById(R.id.ll_rule_ticket_detail).performClick();
		MyWebView w = nextScreen(t);
		assertEquals("购票规则", text(w, R.id.tv_title_myweb));

		// With a company given, the single-ticket tab can't be clicked and the month price stays.
		TicketDetail c = open("101", "1");
		assertFalse(c.findViewById(R.id.tv_single_ticket).isClickable());
		assertEquals("全月票价", text(c, R.id.tv_type_ticket_detail));
	}

	@Test
	public void reusedCalendarCellsShowTheirOwnDayAndCalendarIconWaitsForData() throws Exception {
		logIn();
		TicketDetail t = open("101", null);
		GridView gv = (GridView) shown(t.findViewById(R.id.img_calendar_ticket), R.id.gv_calendar_dialog).findViewById(R.id.gv_calendar_dialog);
		int p = 0;
		// Finds the first highlighted cell, whose view then serves as the recycled view for every
		// position.
		while (marked(gv.getAdapter().getView(p, null, gv)) == 0)
			p++;
		for (int q = 0; q < gv.getAdapter().getCount(); q++) {
			View fresh = gv.getAdapter().getView(q, null, gv), reused = gv.getAdapter().getView(q, gv.getAdapter().getView(p, null, gv), gv);
			// A recycled cell must show the same day and highlight as one built from scratch, so a
			// highlight does not carry over to another day.
			assertEquals(text(fresh, R.id.tv_day_calendar) + marked(fresh), text(reused, R.id.tv_day_calendar) + marked(reused));
		}

		answerAll(null);
		// Started directly rather than through open, which would wait for data that the null
		// answers never bring.
		TicketDetail f = Phone.start(new Intent(RuntimeEnvironment.getApplication(), TicketDetail.class).putExtra("type", 1)
				.putExtra("lineuuid", "101").putExtra("isopenuuid", "O101"));
		ProgressDialog pd = ReflectionHelpers.getField(f, "pd");
		assertTrue(waitFor(() -> !pd.isShowing()));
		Dialog before = ShadowDialog.getLatestDialog();
		f.findViewById(R.id.img_calendar_ticket).performClick();
		// The latest dialog is unchanged, so the icon opened no calendar.
		assertSame(before, ShadowDialog.getLatestDialog());
	}
}
