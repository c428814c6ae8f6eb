/*
 * The host: a stand-in for the phone that runs the app under Robolectric. It launches the
 * manifest's launcher activity as a phone's launcher would, follows the screens the app starts,
 * does the device's part for location (permissions, GPS, fixes), idles the main looper while
 * answers arrive, and saves screenshots under target/screens/. Used by the start run and the tests.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

public class Phone {

	/** Boots the device: server replacement up, the manifest's permissions granted, GPS on. */
	public static Application boot() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// up a while, its clock past the last test's fixes (the location SDK keeps 2 s between fixes
		// and replays a fix younger than 5 s; Robolectric restarts the clock at each test)
		idle(lastFix + 60000 - SystemClock.elapsedRealtime());
		// a fresh process: the location SDK keeps its last fix (and last-fix database) in statics, replayed to new clients
		ReflectionHelpers.setStaticField(com.loc.g.class, "j", null);
		ReflectionHelpers.setStaticField(com.loc.i.class, "b", null);
		ReflectionHelpers.setStaticField(com.loc.i.class, "e", null);
		return app;
	}

	/** Taps the launcher icon: starts the activity the manifest names for MAIN/LAUNCHER. */
	public static Activity launch() throws Exception {
		Application app = boot();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, ri.activityInfo.name);
		return start(intent);
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
		return (T) c.get();
	}

	/** Follows the next screen that {@code from} started; null when it started none. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null || intent.getComponent() == null ? null : Phone.<T>start(intent);
	}

	private static long lastFix;

	/**
	 * A GPS fix at lat/lng, with satellites and an altitude so that the location SDK takes it as real
	 * (with no satellite status from the host it calls a fix without altitude, bearing and speed a mock).
	 */
	public static void fix(double lat, double lng) {
		lastFix = SystemClock.elapsedRealtime();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setAltitude(20);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Bundle extras = new Bundle();
		extras.putInt("satellites", 8);
		l.setExtras(extras);
		shadowOf(lm).simulateLocation(l);
	}

	/** Lets time pass on the main looper. */
	public static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Idles the main looper until cond holds or maxMs of real time pass; tells whether it held. */
	public static boolean waitFor(Callable<Boolean> cond, long maxMs) throws Exception {
		long end = System.currentTimeMillis() + maxMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** Draws the view (an activity's or a dialog's decor view) to target/screens/name.png. */
	public static File screenshot(View root, String name) throws Exception {
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(f);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
