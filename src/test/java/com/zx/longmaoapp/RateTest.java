/*
 * Rates yesterday's trip through MyTrip with key "evaluate": the single trip row opens MyTicket,
 * six radio buttons are chosen, and submitting must toast success and start MainActivity. The stub
 * server must then hold the expected rating, which rating reads by reflection from the stub
 * backend's static travels list. A second test answers every request with an HTML page and checks
 * that the rating screen reports failure and stays open.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.longmaoapp.activity.MainActivity;
import com.zx.longmaoapp.activity.MyTicket;
import com.zx.longmaoapp.activity.MyTrip;
import com.zx.longmaoapp.application.MyApp;

import host.Phone;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Rating yesterday's trip from the "evaluate" list. */
public class RateTest extends AppTest {

	@Test
	public void ratingIsSentAsChosenAndTheTripLeavesTheList() throws Exception {
		logIn();
		MyTrip trip = open();
		ListView lv = (ListView) trip.findViewById(R.id.listview_mytrip);
		// One trip row sits between the list's header and footer.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() - 2 == 1));
		assertEquals("待评价", item(lv, 1, R.id.tv_status_my_trip));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		MyTicket t = nextScreen(trip);
		assertTrue(waitFor(() -> "单票".equals(((TextView) t.findViewById(R.id.tv_order_type_ticket)).getText().toString())));
		// The plate, then yesterday's date and 07:10, joined by spaces.
		assertEquals("粤B·A5519 " + LocalDate.now().minusDays(1) + " 07:10", ((TextView) t.findViewById(R.id.tv_driver_name_ticket)).getText()
				+ " " + ((TextView) t.findViewById(R.id.tv_time_ticket)).getText());

		for (int id : new int[] { R.id.rb2_my_ticker, R.id.rb6_my_ticker, R.id.rb7_my_ticker, R.id.rb11_my_ticker, R.id.rb15_my_ticker, R.id.rb17_my_ticker })
			t.findViewById(id).performClick();
		t.findViewById(R.id.btn_subcomit_ticket).performClick();
		assertEquals("评价成功", toast());
		assertEquals(MainActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		// The six choices arrive as one JSON object with six fields in this order, each holding a
		// value from 0 to 2.
		assertEquals("{\"capitanClearn\":\"1\",\"capitanPoliteness\":\"2\",\"capitanTime\":\"0\",\"driverClearn\":\"1\",\"driverPoliteness\":\"2\",\"driverTime\":\"1\"}",
				String.valueOf(rating()));

		MyTrip again = open();
		ListView lv2 = (ListView) again.findViewById(R.id.listview_mytrip);
		// Once the footer is visible the reload has finished; the rated trip is gone, no rows
		// remain and the empty-list image shows.
		assertTrue(waitFor(() -> lv2.findViewById(R.id.xlistview_footer_text).getVisibility() == View.VISIBLE));
		assertEquals(0, lv2.getAdapter().getCount() - 2);
		assertEquals(View.VISIBLE, again.findViewById(R.id.img_empty_my_trip).getVisibility());
	}

	@Test
	public void errorPageAnswersDoNotCloseTheRatingScreen() throws Exception {
		logIn();
		answerAll("<html>error</html>");
		MyTicket t = Phone.start(new Intent(MyApp.getInstance(), MyTicket.class).putExtra("traveluuid", "T1"));
		// The progress dialog pd is passed so that only a dialog shown after it counts; the load
		// must end in the connection-failure alert.
		Dialog net = dialogAfter(ReflectionHelpers.getField(t, "pd"));
		assertEquals("网络连接失败，请检查网络后重试", text(net, android.R.id.message));
		t.findViewById(R.id.btn_subcomit_ticket).performClick();
		assertEquals("评价失败", toast());
		assertFalse(t.isFinishing());
	}

	private static MyTrip open() throws Exception {
		return Phone.start(new Intent(MyApp.getInstance(), MyTrip.class).putExtra("key", "evaluate"));
	}

	/** the rating the server replacement stored */
	private static Object rating() throws Exception {
		// Walks the static list and returns the first travel whose private rating field is set, or
		// null when none is.
		Field f = Class.forName("stubserver.Backend").getDeclaredField("travels");
		f.setAccessible(true);
		for (Object t : (List<?>) f.get(null)) {
			Field r = t.getClass().getDeclaredField("rating");
			r.setAccessible(true);
			if (r.get(t) != null)
				return r.get(t);
		}
		return null;
	}
}
