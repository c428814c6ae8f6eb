/*
 * The start: a phone's first start of the app under Robolectric, with the server replacement up.
 * Taps the launcher icon, waits out the splash, pages through the guide, taps its last page and
 * lands on the main map with a GPS fix, saving a screenshot of each screen under target/screens/.
 * Run: mvn test -Dtest=StartRun (README).
 */
package host;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void start() throws Exception {
		firstStart(true);
	}

	/** Walks the first start and returns the screen it ends on (the main map). */
	public static Activity firstStart(boolean screens) throws Exception {
		Activity splash = Phone.launch();
		if (screens) {
			Phone.screenshot(splash.getWindow().getDecorView(), "1-splash");
		}
		Phone.idle(2100);
		ViewPager pager = (ViewPager) splash.findViewById(
				splash.getResources().getIdentifier("viewpager_start", "id", splash.getPackageName()));
		for (int i = 0; i < 4; i++) {
			pager.setCurrentItem(i, false);
			Phone.idle(100);
			if (screens) {
				Phone.screenshot(splash.getWindow().getDecorView(), "2-guide-" + (i + 1));
			}
		}
		currentPage(pager).performClick();
		Activity main = Phone.next(splash);
		if (screens && main != null) {
			for (int i = 0; i < 5; i++) {
				Phone.fix(22.6097, 114.0295);
				Phone.idle(1000);
			}
			Phone.screenshot(main.getWindow().getDecorView(), "3-main");
		}
		return main;
	}

	/** The page the pager shows now. */
	static View currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				return page;
			}
		}
		return null;
	}
}
