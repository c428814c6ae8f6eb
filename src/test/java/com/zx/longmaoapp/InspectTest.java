/*
 * Exercises the trip detail screen Inspect_detail as reached from the MyTrip list. It covers the
 * screen's fields and station strip, the calendar, inspection with its flashing dialog, and
 * refunds refused for timing, for ride date or for a monthly count. Trips are seeded on the stub
 * server with call() and numbered requests, and opened with detail(). Results are read through
 * shown(), which waits for the newest dialog holding a given view, and title(), which joins that
 * dialog's title and message. failed() covers a detail request that returns no usable data.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.longmaoapp.activity.Inspect_detail;
import com.zx.longmaoapp.activity.MyTrip;
import com.zx.longmaoapp.activity.MyWebView;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.json.JsonData;

import host.Phone;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** A trip's details, inspecting it, refunding it. */
public class InspectTest extends AppTest {
	@Test
	public void todaysTripShowsDetailsRefusesLateRefundAndInspectsFlashing() throws Exception {
		// local time 04:xx, today's 07:10 departure 2-3 h ahead at any hour of the run; the server seeded anew
		pinLocalHour(4);
		StubServer.reset();
		logIn();
		MyTrip trip = Phone.start(new Intent(MyApp.getInstance(), MyTrip.class).putExtra("key", "inspect"));
		ListView lv = (ListView) trip.findViewById(R.id.listview_mytrip);
		// The adapter holds two entries besides the trips (the later test compares count minus 2),
		// so more than two means at least one trip has loaded.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() > 2));
		Inspect_detail d = detail(trip, lv, 1);
		// All eight fields are checked as one joined string; the date part is today's date
		// followed by the 07:10 departure.
		assertEquals("粤B·A5519|" + LocalDate.now() + " 07:10|罗湖火车站|高新园|40座|11|13712345603|单票",
				text(d, R.id.tv_bus_code_inspect) + "|" + text(d, R.id.tv_date_inspect) + "|" + text(d, R.id.tv_start_inspect) + "|"
						+ text(d, R.id.tv_end_inspect) + "|" + text(d, R.id.tv_seat_inspect) + "|" + text(d, R.id.tv_price_inspect) + "|"
						+ text(d, R.id.tv_phone_inspect) + "|" + text(d, R.id.tv_order_type_inspect));
		// The first child of the station grid is a row of five stations; the first carries the
		// departure time and the third is 市民中心.
		ViewGroup row = (ViewGroup) ((ViewGroup) d.findViewById(R.id.gv_inspect_detail)).getChildAt(0);
		assertEquals(5, row.getChildCount());
		assertEquals("市民中心", ((TextView) row.getChildAt(2).findViewById(R.id.tv_name_station)).getText().toString());
		TextView time = (TextView) row.getChildAt(0).findViewById(R.id.tv_time_station);
		assertEquals("07:10", time.getText().toString());
		// A height of at least one line shows that the time text is laid out rather than
		// collapsed.
		assertTrue(time.getHeight() >= time.getLineHeight());

		d.findViewById(R.id.img_calendar_inspect).performClick();
		// The calendar dialog opens on the current month, written as its number followed by 月.
		assertEquals(LocalDate.now().getMonthValue() + "月", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_courrent_month)).getText().toString());

		// With departure two to three hours away, the refund is refused under the six-hour rule.
		assertEquals("退票失败|发车前6小时内无法退票", refund(d));

		d.findViewById(R.id.btn_inspect).performClick();
		Dialog ok = shown(R.id.v_insepect_dialog);
		ColorDrawable bg = (ColorDrawable) ok.findViewById(R.id.v_insepect_dialog).getBackground();
		// The inspect dialog starts on one colour and has switched to the other after 200 ms of
		// idle time.
		assertEquals(0xff920783, bg.getColor());
		Phone.idle(200);
		assertEquals(0xff22ac38, ((ColorDrawable) ok.findViewById(R.id.v_insepect_dialog).getBackground()).getColor());
		assertEquals("粤B·A5519", ((TextView) ok.findViewById(R.id.tv_code_inspect_dialog)).getText().toString());
		// After back, the colour holds through another 200 ms, so the flashing ended with the
		// dialog.
		ok.onBackPressed();
		Phone.idle(200);
		assertEquals(0xff22ac38, ((ColorDrawable) ok.findViewById(R.id.v_insepect_dialog).getBackground()).getColor());
	}

	@Test
	public void failedDetailClosesTheSpinnerAndCalendarWaitsForData() throws Exception {
		logIn();
		// Three failing cases: travel "none", then T1 with answerAll() given null, then T1 with
		// every answer an HTML page.
		failed("none");
		answerAll(null);
		failed("T1");
		answerAll("<html>error</html>");
		failed("T1");
	}

	/** opens the detail of a trip whose detail fails: spinner gone, the network dialog up, the calendar icon inert */
	private static void failed(String travel) throws Exception {
		Inspect_detail d = Phone.start(new Intent(MyApp.getInstance(), Inspect_detail.class).putExtra("traveluuid", travel));
		// The activity's pd field yields the spinner, so the network dialog can be found as the
		// one shown after it.
		ProgressDialog pd = ReflectionHelpers.getField(d, "pd");
		Dialog net = dialogAfter(pd);
		assertEquals("网络连接失败，请检查网络后重试", text(net, android.R.id.message));
		// The spinner must be dismissed, not merely covered by the error dialog.
		assertFalse(pd.isShowing());
		d.findViewById(R.id.img_calendar_inspect).performClick();
		// With no detail data, the calendar tap opens nothing, so the network dialog is still the
		// latest.
		assertSame(net, ShadowDialog.getLatestDialog());
	}

	@Test
	public void otherDayIsNotInspectedRefundsUntilTheMonthlyLimit() throws Exception {
		// A fresh user is logged in on the stub server and stored in the login prefs, so its trips
		// are only those bought below.
		String uuid = StubServer.login("13600136000", MyApp.getInstance().phoneId);
		MyApp.getInstance().getShareLogin().edit().putString("uuid", uuid).putString("phone", "13600136000").commit();
		// Orders (2204) and pays (2205) a line-103 ticket for each of the next four days, so none
		// of the four trips is for today.
		for (int i = 1; i <= 4; i++) {
			String o = call("2204", "uuid", uuid, "lineuuid", "103", "ordertype", "2", "excutedate", LocalDate.now().plusDays(i).toString())
					.getAsJsonObject("data").get("uuid").getAsString();
			call("2205", "uuid", uuid, "travelorderuuid", o, "paytype", "1");
		}
		MyTrip trip = Phone.start(new Intent(MyApp.getInstance(), MyTrip.class).putExtra("key", "inspect"));
		ListView lv = (ListView) trip.findViewById(R.id.listview_mytrip);
		// Four trips plus the two extra adapter entries.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() - 2 == 4));
		Inspect_detail d = detail(trip, lv, 1);
		d.findViewById(R.id.btn_inspect).performClick();
		// Inspecting tomorrow's ticket is refused with a message naming its ride date.
		assertEquals("验票无效|该车票的乘车日期为" + LocalDate.now().plusDays(1) + "，今日不能验票", title(shown(R.id.tv_title_dialog)));

		d.findViewById(R.id.btn_return_ticket).performClick();
		Dialog ask = shown(R.id.tv_r_return_ad);
		ask.findViewById(R.id.tv_return_detail).performClick();
		// The rules link starts MyWebView titled 退票规则 and leaves the asking dialog up, which is
		// tapped next.
		Intent rules = shadowOf(d).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), rules.getComponent().getClassName());
		assertEquals("退票规则", rules.getStringExtra("title"));
		ask.findViewById(R.id.tv_r_return_ad).performClick();
		Dialog done = shown(R.id.tv_balance_return_suss);
		// Balance and remaining refund count from the success dialog, joined as balance|count.
		assertEquals("11元|2", ((TextView) done.findViewById(R.id.tv_balance_return_suss)).getText() + "|"
				+ ((TextView) done.findViewById(R.id.tv_returncount_return_suss)).getText());
		// The refunded trip drops out of the list, leaving three trips.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() - 2 == 3));
		// Request 1701 reads the user's predeposit after the refund.
		assertEquals("367", call("1701", "uuid", uuid).getAsJsonObject("data").get("predeposit").getAsString());
		done.findViewById(R.id.tv_dismiss_return_suss).performClick();
		// Dismissing the success dialog also finishes the detail screen.
		assertTrue(d.isFinishing());

		// Travel ids of the trips at positions 1 and 3 of the refreshed list.
		String a = ((JsonData) lv.getItemAtPosition(1)).getTraveluuid(), c = ((JsonData) lv.getItemAtPosition(3)).getTraveluuid();
		// Request 1304 goes out for a before the detail at position 2 opens, and for c after it,
		// so that detail was loaded before the second call.
		call("1304", "uuid", uuid, "traveluuid", a);
		d = detail(trip, lv, 2);
		call("1304", "uuid", uuid, "traveluuid", c);
		// Confirming the refund now hits the monthly limit.
		assertEquals("退票失败|您本月退票次数已达上限", refund(d));
		d = detail(trip, lv, 2);
		d.findViewById(R.id.btn_return_ticket).performClick();
		// Reopened after the limit, the detail reports it on the refund button alone, with no
		// confirm tap, and in different wording from the message above.
		assertEquals("退票失败|您本月退票次数以达上限", title(shown(R.id.tv_title_dialog)));
	}

	/** taps a trip of the list, waits for its details and calendar */
	private static Inspect_detail detail(MyTrip trip, ListView lv, int pos) throws Exception {
		// Clicks through the list's own item path, with row view, position and id all taken from
		// pos.
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		Inspect_detail d = nextScreen(trip);
		// The newest dialog is taken to be the detail's spinner; the detail counts as loaded once
		// it is hidden and the order type is filled.
		Dialog pd = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> !pd.isShowing() && text(d, R.id.tv_order_type_inspect).length() > 0));
		return d;
	}

	/** refund button, then "退票" in the asking dialog; the answer dialog's title|message */
	private static String refund(Inspect_detail d) throws Exception {
		d.findViewById(R.id.btn_return_ticket).performClick();
		shown(R.id.tv_r_return_ad).findViewById(R.id.tv_r_return_ad).performClick();
		return title(shown(R.id.tv_title_dialog));
	}

	/** waits for the latest dialog to be one holding view id */
	private static Dialog shown(int id) throws Exception {
		// The wait's result is ignored, so on timeout this returns whatever dialog is newest and
		// the caller's checks decide.
		waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static String title(Dialog dl) {
		// Formats as title|message, the form every expected string in this class uses.
		return ((TextView) dl.findViewById(R.id.tv_title_dialog)).getText() + "|" + ((TextView) dl.findViewById(R.id.tv_message_dialog)).getText();
	}

}
