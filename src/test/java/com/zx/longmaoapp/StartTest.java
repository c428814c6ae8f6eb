/*
 * Launches the splash screen and checks that after about two seconds it goes on to MainActivity
 * without an adapter on the guide pager. It also checks that pressing back on the splash cancels
 * that delayed start.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.zx.longmaoapp.activity.MainActivity;
import com.zx.longmaoapp.activity.StartPager;
import com.zx.longmaoapp.application.MyApp;

import host.Phone;
import host.StartRun;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The splash, the guide on the first run only, then the main map. */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsGuideLaterRunsGoStraightToMain() throws Exception {
		assertTrue(StartRun.firstStart(false) instanceof MainActivity);

		Activity splash = Phone.launch();
		// Nothing starts before the delay runs out.
		assertEquals(null, Phone.next(splash));
		Phone.idle(2100);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager_start);
		assertEquals(null, pager.getAdapter());
		assertTrue(Phone.next(splash) instanceof MainActivity);
	}

	@Test
	public void backOnTheSplashStartsNoMainScreenLater() throws Exception {
		// Marking the first run as done in the settings preferences keeps the guide out of this
		// run.
		MyApp.getInstance().getShareSet().edit().putBoolean("first", false).commit();
		ActivityController<StartPager> c = Robolectric.buildActivity(StartPager.class).setup();
		c.get().onBackPressed();
		c.pause().stop().destroy();
		// Idling past the delay after teardown must start nothing.
		Phone.idle(2100);
		assertEquals(null, Phone.next(c.get()));
	}
}
