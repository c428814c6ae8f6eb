/*
 * Checks the main map's own-location handling and the fast-inspect button. locate() feeds the same
 * GPS fix once a second until the AMap reports a location. The first test taps the location button
 * before and after that happens. The second compares a user whose line has already left today with
 * one holding a ticket for today, opens the fast-inspect dialog and checks that its two-colour
 * flash stops on back.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.zx.longmaoapp.activity.MainActivity;
import com.zx.longmaoapp.application.MyApp;

import host.Phone;
import stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Own location on the main map, fast inspect. */
public class MapTest extends AppTest {
	/** GPS fixes at 深圳北站 (WGS-84), a second apart, until the map shows one. */
	static Location locate(AMap map) throws Exception {
		// Each round sets the fix and idles for a second; the loop ends once the map has taken a
		// location.
		assertTrue(waitFor(() -> {
			Phone.fix(22.6097, 114.0295);
			Phone.idle(1000);
			return map.getMyLocation() != null;
		}));
		return map.getMyLocation();
	}

	@Test
	public void fixReachesMapAndLocationButtonCentresOnIt() throws Exception {
		MainActivity main = main();
		AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
		View button = main.findViewById(R.id.img_location_main);
		button.performClick();
		// Before any fix, the button only raises a location-failure toast.
		assertEquals("定位失败", toast());
		ShadowToast.reset();
		Location l = locate(map);
		float[] d = new float[1];
		// distanceBetween writes the distance in metres into d[0].
		Location.distanceBetween(l.getLatitude(), l.getLongitude(), 22.6097, 114.0295, d);
		assertTrue(d[0] > 100 && d[0] < 1000); // shown in GCJ-02, the map's datum
		// Marker count before the second tap; centring is checked to add exactly one.
		int markers = map.getMapScreenMarkers().size();
		button.performClick();
		// Once a location is known, the button raises no toast.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		LatLng c = map.getCameraPosition().target;
		assertEquals(l.getLatitude(), c.latitude, 1e-5);
		assertEquals(l.getLongitude(), c.longitude, 1e-5);
		assertEquals(markers + 1, map.getMapScreenMarkers().size());
	}

	@Test
	public void fastInspectShowsOnlyWithTodaysTicketAndFlashesItsColours() throws Exception {
		// local time 12:xx: 13900139000's line 102 (07:30) has left, its tickets are all for later days; the server seeded anew
		pinLocalHour(12);
		StubServer.reset();
		MyApp app = MyApp.getInstance();
		// A session for a different user is stored first, so the MainActivity opened next belongs
		// to that user.
		app.getShareLogin().edit().putString("uuid", StubServer.login("13900139000", app.phoneId)).commit();
		MainActivity none = main();
		// none stays open across logIn() and is checked at the end.
		logIn();
		MainActivity main = main();
		View fast = main.findViewById(R.id.img_fast_inspect);
		// The button appears only after the trips are looked up, so its visibility is awaited.
		assertTrue(waitFor(() -> fast.getVisibility() == View.VISIBLE));
		fast.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("粤B·A5519", ((TextView) d.findViewById(R.id.tv_code_inspect_dialog)).getText().toString());
		View v = d.findViewById(R.id.v_insepect_dialog);
		int first = ((ColorDrawable) v.getBackground()).getColor();
		Phone.idle(200);
		int second = ((ColorDrawable) v.getBackground()).getColor();
		assertNotEquals(first, second);
		// The flash starts on the first colour and has moved to the second after 200 ms.
		assertEquals(0xff920783, first);
		assertEquals(0xff22ac38, second);
		d.onBackPressed(); // closed with the back key: the flashing stops with it
		assertFalse(d.isShowing());
		Phone.idle(200);
		// Two reads 200 ms apart that match show the colour has stopped changing.
		int shown = ((ColorDrawable) v.getBackground()).getColor();
		Phone.idle(200);
		assertEquals(shown, ((ColorDrawable) v.getBackground()).getColor());
		// The first user's screen kept the button hidden.
		assertEquals(View.INVISIBLE, none.findViewById(R.id.img_fast_inspect).getVisibility());
	}
}
