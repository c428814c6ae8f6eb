/*
 * Drives the MyTrip screen's inspect list against the stub server. A login and two numbered
 * requests first set up an order, and the login uuid and phone are stored in the app's login
 * preferences before the screen starts with key "inspect". The first test pages the list to its
 * end through the footer, refreshes it with a downward drag and opens its first row. The second
 * test makes loads fail and checks that the list stops loading and the private page field stays 1.
 * It also checks that the destroyed activity leaves no LocalBroadcastManager entry for
 * "com.zx.mytrip".
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.longmaoapp.activity.Inspect_detail;
import com.zx.longmaoapp.activity.MyTrip;
import com.zx.longmaoapp.application.MyApp;

import host.Phone;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The trip list, paging, pull to refresh, an item opening its trip (the wait list: QueueTest). */
public class MyTripTest extends AppTest {

	@Test
	public void inspectListPagesRefreshesAndOpensTheTrip() throws Exception {
		String uuid = StubServer.login("13600136000", MyApp.getInstance().phoneId);
		MyApp.getInstance().getShareLogin().edit().putString("uuid", uuid).putString("phone", "13600136000").commit();
		// The uuid of the order that request 2204 returns is passed to 2205, and this test
		// requires 2205 to answer successOrNot "1" before the list is checked.
		String order = call("2204", "uuid", uuid, "lineuuid", "103", "ordertype", "1").getAsJsonObject("data").get("uuid").getAsString();
		assertEquals("1", call("2205", "uuid", uuid, "travelorderuuid", order, "paytype", "1").get("successOrNot").getAsString());
		// The full list is expected to hold one row per day of next month, so a 30-day month gives
		// 30 rows.
		int days = LocalDate.now().plusMonths(1).lengthOfMonth();

		MyTrip trip = Phone.start(new Intent(MyApp.getInstance(), MyTrip.class).putExtra("key", "inspect"));
		ListView lv = (ListView) trip.findViewById(R.id.listview_mytrip);
		TextView more = (TextView) lv.findViewById(R.id.xlistview_footer_text);
		// The adapter also counts the list's pull header and load-more footer, so count minus 2 is
		// the number of trips; the first load yields 10.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() - 2 == 10));
		assertEquals("待验票", item(lv, 1, R.id.tv_status_my_trip));
		// Each pass taps the footer while it still offers more, then waits until the count passes
		// the previous value and the footer has left its loading text; with 31 days the counts go
		// 10, 20, 30, 31 and the loop ends once the footer shows the no-more text.
		for (int n = 10; "查看更多".equals(more.getText().toString()); n = lv.getAdapter().getCount() - 2) {
			final int before = n;
			more.performClick();
			assertTrue(waitFor(() -> lv.getAdapter().getCount() - 2 > before && !"正在加载...".equals(more.getText().toString())));
		}
		assertEquals(days, lv.getAdapter().getCount() - 2);
		assertEquals("没有更多数据", more.getText().toString());

		// A drag from y 100 to y 500 within 100 ms pulls the list down far enough to refresh it,
		// which shrinks it back to the first 10 rows with the footer offering more again.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
		assertTrue(waitFor(() -> lv.getAdapter().getCount() - 2 == 10 && "查看更多".equals(more.getText().toString())));

		// Position 1 is the first trip row, just after the header.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Inspect_detail detail = nextScreen(trip);
		// Waiting for the order type text makes sure the detail's data has arrived before the
		// hidden return button and the date, the first of next month at 07:10, are checked.
		assertTrue(waitFor(() -> "月票".equals(((TextView) detail.findViewById(R.id.tv_order_type_inspect)).getText().toString())));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_return_ticket).getVisibility());
		assertEquals(LocalDate.now().plusMonths(1).withDayOfMonth(1) + " 07:10",
				((TextView) detail.findViewById(R.id.tv_date_inspect)).getText().toString());
	}

	@Test
	public void failedLoadsStopTheListAndKeepThePageAndTheScreenStopsListening() throws Exception {
		String uuid = StubServer.login("13600136000", MyApp.getInstance().phoneId);
		MyApp.getInstance().getShareLogin().edit().putString("uuid", uuid).putString("phone", "13600136000").commit();
		String order = call("2204", "uuid", uuid, "lineuuid", "103", "ordertype", "1").getAsJsonObject("data").get("uuid").getAsString();
		call("2205", "uuid", uuid, "travelorderuuid", order, "paytype", "1");
		ActivityController<MyTrip> c = Robolectric.buildActivity(MyTrip.class, new Intent(MyApp.getInstance(), MyTrip.class).putExtra("key", "inspect")).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.listview_mytrip);
		TextView more = (TextView) lv.findViewById(R.id.xlistview_footer_text);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() - 2 == 10));
		// From here requests go through answerAll(null), so the footer tap below is expected to
		// fail.
		answerAll(null);
		more.performClick();
		assertTrue(waitFor(() -> "查看更多".equals(more.getText().toString())));
		// After the failed load the footer goes back to offering more, and the activity's private
		// page counter is still 1, not advanced.
		assertEquals(1, (int) ReflectionHelpers.getField(c.get(), "page"));
		pull(lv);
		// The failed refresh must still hide the pull header text.
		assertTrue(waitFor(() -> lv.findViewById(R.id.xlistview_header_text).getVisibility() == View.GONE));

		// After the full teardown, the broadcast manager's private action map must no longer hold
		// the screen's action.
		c.pause().stop().destroy();
		Map<?, ?> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(MyApp.getInstance()), "mActions");
		assertFalse(actions.containsKey("com.zx.mytrip"));
	}

	/**
	 * Sends the same down, move and up sequence as the first test, a 400 px downward drag starting
	 * at y 100.
	 */
	private static void pull(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
	}
}
