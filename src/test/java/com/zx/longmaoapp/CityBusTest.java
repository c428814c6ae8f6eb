/*
 * Robolectric tests of city buses on MainActivity: picking a line in BusLineSearchAct and watching
 * its live buses on the map, and planning a route in RoutePlan. forResult and back carry the
 * result round trip between main and the screens it starts. buses collects markers whose snippet
 * is one of the three plates. polls counts queued main-looper messages carrying main's run_time
 * callback, showing how many polling loops run.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.zx.longmaoapp.activity.BusLineSearchAct;
import com.zx.longmaoapp.activity.MainActivity;
import com.zx.longmaoapp.activity.RoutePlan;

import host.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

/** A city bus line with its live buses, bus route plans. */
public class CityBusTest extends AppTest {
	/**
	 * Plates of the buses expected for line K101; bus markers are told apart from other markers by
	 * snippet.
	 */
	static final List<String> VEHICLES = Arrays.asList("粤B·K1011", "粤B·K1012", "粤B·K1013");

	/** Starts the screen main started for a result; returns it with its request. */
	static Object[] forResult(MainActivity main, int request) throws Exception {
		IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(request, r.requestCode);
		// Also returns the starting intent, because receiveResult needs it to match the result to
		// its request.
		return new Object[] { Phone.start(r.intent), r.intent };
	}

	/** Hands a finished screen's result back to main. */
	static void back(MainActivity main, Object[] s) {
		Activity a = (Activity) s[0];
		// Only a finished screen has a result to hand back; its code and intent are read from its
		// shadow.
		assertTrue(a.isFinishing());
		shadowOf(main).receiveResult((android.content.Intent) s[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	static List<String> buses(AMap map) {
		List<String> ids = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers())
			if (VEHICLES.contains(m.getSnippet()))
				ids.add(m.getId());
		return ids;
	}

	/** Searches the line "k101" from main's bus page and hands it back to main. */
	private static void pickLine(MainActivity main) throws Exception {
		main.findViewById(R.id.btn_search_bus).performClick();
		Object[] s = forResult(main, 200);
		BusLineSearchAct search = (BusLineSearchAct) s[0];
		((TextView) search.findViewById(R.id.et_line_bus_search)).setText("k101");
		search.findViewById(R.id.btn_search_bus_line).performClick();
		ListView lv = (ListView) search.findViewById(R.id.lv_bus_line_search);
		assertTrue(waitFor(() -> lv.getAdapter() != null));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("K101路", lv.getAdapter().getItem(0));
		shadowOf(lv).performItemClick(0);
		back(main, s);
	}

	/** How many polls of the live buses wait on the main looper. */
	private static int polls(MainActivity main) {
		Object run = ReflectionHelpers.getField(main, "run_time");
		int n = 0;
		// Walks the main looper's queue through its private mMessages and next fields, counting
		// messages whose callback is the run_time Runnable itself.
		for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
			if (m.getCallback() == run)
				n++;
		return n;
	}

	@Test
	public void lineFoundByNameShowsLiveBusesPolledUntilClosed() throws Exception {
		MainActivity main = main();
		AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
		android.location.Location me = MapTest.locate(map);
		main.findViewById(R.id.img_bus_main).performClick();
		main.findViewById(R.id.img_search_bus).performClick();
		pickLine(main);

		View info = main.findViewById(R.id.ll_time_bus_main);
		// The line's buses arrive asynchronously, so this waits for both the info panel and all
		// three markers.
		assertTrue(waitFor(() -> info.getVisibility() == View.VISIBLE && buses(map).size() == 3));
		assertEquals("K101路", text(main, R.id.tv_busname_main));
		float[] d = new float[1];
		float best = Float.MAX_VALUE;
		String nearest = null;
		// Works out the nearest bus to the located position independently, to check that the panel
		// shows that bus by default.
		for (Marker m : map.getMapScreenMarkers()) {
			android.location.Location.distanceBetween(me.getLatitude(), me.getLongitude(), m.getPosition().latitude, m.getPosition().longitude, d);
			if (VEHICLES.contains(m.getSnippet()) && d[0] < best) {
				best = d[0];
				nearest = m.getSnippet();
			}
		}
		assertEquals(nearest, text(main, R.id.tv_carcode_main));
		String unit = text(main, R.id.tv_unit_main), dist = text(main, R.id.tv_distance_main);
		assertTrue(unit + dist, unit.equals("m") || unit.equals("Km"));
		// The distance reads 进站 or a number with two decimals, in m or Km.
		assertTrue(dist, dist.equals("进站") || dist.matches("\\d+\\.\\d\\d"));
		assertFalse(text(main, R.id.tv_nextstation_main).isEmpty());

		Marker other = null;
		for (Marker m : map.getMapScreenMarkers())
			if (VEHICLES.contains(m.getSnippet()) && !m.getSnippet().equals(text(main, R.id.tv_carcode_main)))
				other = m;
		main.onMarkerClick(other); // what map2d calls on a marker tap (its gestures do not run here)
		assertEquals(other.getSnippet(), text(main, R.id.tv_carcode_main));
		List<String> first = buses(map);
		// After 10 s of idle time, the bus markers are replaced by new ones with new ids, while
		// the tapped bus stays shown.
		Phone.idle(10000);
		assertTrue(waitFor(() -> buses(map).size() == 3 && !buses(map).containsAll(first)));
		assertEquals(other.getSnippet(), text(main, R.id.tv_carcode_main));
		// Exactly one run_time message waits between polls.
		assertEquals(1, polls(main));
		pickLine(main); // the same line picked again: still one polling loop
		assertEquals(1, polls(main));
		assertTrue(waitFor(() -> buses(map).size() == 3));

		// Closing the panel hides it and ends polling: after 20 s idle, no bus marker returns
		// within 1.5 s.
		main.findViewById(R.id.img_close_timebus_main).performClick();
		assertEquals(View.GONE, info.getVisibility());
		Phone.idle(20000);
		assertFalse(Phone.waitFor(() -> buses(map).size() > 0, 1500));
	}

	@Test
	public void routePlanFromHereListsRoutesAndDrawsTheChosenOne() throws Exception {
		MainActivity main = main();
		AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
		MapTest.locate(map);
		main.findViewById(R.id.img_bus_main).performClick();
		main.findViewById(R.id.img_poisearch_main).performClick();
		AutoCompleteTextView end = (AutoCompleteTextView) main.findViewById(R.id.auto_ed_end_bus);
		// Types 会展 and picks 会展中心 from the suggestions as the destination.
		LineSearchTest.pick(end, "会展", "会展中心");
		main.findViewById(R.id.btn_query_bus).performClick();
		// Request code 300 belongs to the route plan, as 200 belonged to the line search.
		Object[] s = forResult(main, 300);
		RoutePlan plan = (RoutePlan) s[0];
		ListView lv = (ListView) plan.findViewById(R.id.listview_route_plan);
		assertTrue(waitFor(() -> lv.getAdapter() != null));
		assertEquals(1, lv.getAdapter().getCount());
		BusPath path = (BusPath) lv.getAdapter().getItem(0);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("深圳北站", ((TextView) row.findViewById(R.id.tv_start_site_route)).getText().toString());
		// The row shows the first stop, fare and walking distance, and the first child of
		// ll_site_route names the line.
		assertEquals("￥2.0元", ((TextView) row.findViewById(R.id.tv_price_site_route)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_walk_site_route)).getText().toString().matches("步行\\d+(\\.\\d+)?米"));
		assertEquals("K101路", ((TextView) ((android.view.ViewGroup) row.findViewById(R.id.ll_site_route)).getChildAt(0)).getText().toString());
		int markers = map.getMapScreenMarkers().size();
		shadowOf(lv).performItemClick(0);
		back(main, s);
		// Choosing the route draws it on the map, adding markers.
		assertTrue(map.getMapScreenMarkers().size() > markers);

		LineSearchTest.pick(end, "科技", "科技园");
		main.findViewById(R.id.btn_query_bus).performClick();
		plan = (RoutePlan) forResult(main, 300)[0];
		// A destination with no route gives the 没有数据 toast.
		assertEquals("没有数据", toast());

		// a route whose first step is only a walk (to the line's stop) is listed too
		BusStep walk = new BusStep();
		// The new first step carries only the walk of the path's first step, so it has no bus
		// line.
		walk.setWalk(path.getSteps().get(0).getWalk());
		List<BusStep> steps = new ArrayList<BusStep>(path.getSteps());
		steps.add(0, walk);
		path.setSteps(steps);
		BusRouteResult r = new BusRouteResult();
		r.setStartPos(new LatLonPoint(22.6097, 114.0295));
		r.setTargetPos(new LatLonPoint(22.5347, 114.0587));
		r.setPaths(Arrays.asList(path));
		// Calls the route callback directly with this hand-built result and code 1000.
		plan.onBusRouteSearched(r, 1000);
		ListView walkFirst = (ListView) plan.findViewById(R.id.listview_route_plan);
		assertEquals(1, walkFirst.getAdapter().getCount());
		row = walkFirst.getAdapter().getView(0, null, walkFirst);
		// The leading walk-only step does not change the row: it still names 深圳北站 as the start and
		// K101路 as the first line.
		assertEquals("深圳北站", ((TextView) row.findViewById(R.id.tv_start_site_route)).getText().toString());
		assertEquals("K101路", ((TextView) ((android.view.ViewGroup) row.findViewById(R.id.ll_site_route)).getChildAt(0)).getText().toString());
	}
}
