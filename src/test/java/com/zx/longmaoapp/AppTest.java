package com.zx.longmaoapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.sun.net.httpserver.HttpServer;
import com.zx.longmaoapp.activity.MainActivity;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.view.wheel.WheelView;

import host.Phone;
import stubserver.StubServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shared ground of the tests: the device booted, the server replacement fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The seeded passenger: attested, with money, a coupon and trips. */
	protected static final String PHONE = "13800138000";
	private final TimeZone zone = TimeZone.getDefault();
	private static HttpServer proxy;

	@Before
	public void boot() throws Exception {
		Phone.boot();
		StubServer.reset();
		// a fresh device: no screen of an earlier test still listens for a local broadcast
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		if (proxy != null)
			proxy.stop(0);
		proxy = null;
	}

	/**
	 * From now on the app's shared client sends each request through a proxy on this machine that answers
	 * it with {@code body}; for null, through one that refuses the connection (the network is down).
	 */
	protected static void answerAll(final String body) throws Exception {
		AsyncHttpClient c = MyApp.getInstance().getAsyncHttpClient();
		c.setMaxRetriesAndTimeout(0, 1000);
		int port = 1;
		if (body != null) {
			proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			proxy.createContext("/", ex -> {
				byte[] b = body.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
			proxy.start();
			port = proxy.getAddress().getPort();
		}
		c.setProxy("127.0.0.1", port);
	}

	/** Pins the JVM's time zone so that the local hour is now {@code hour}, for one test. */
	protected static void pinLocalHour(int hour) {
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((hour + 35 - OffsetDateTime.now(ZoneOffset.UTC).getHour()) % 24 - 11)));
	}

	/** Logs PHONE in on this device, as a finished Login leaves it. */
	protected static String logIn() {
		String uuid = StubServer.login(PHONE, MyApp.getInstance().phoneId);
		MyApp.getInstance().getShareLogin().edit().putString("uuid", uuid).putString("phone", PHONE).commit();
		return uuid;
	}

	protected static boolean waitFor(Callable<Boolean> cond) throws Exception {
		return Phone.waitFor(cond, 8000);
	}

	/** Waits for a toast and returns its text (null if none came). */
	protected static String toast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a dialog shown after {@code before} and returns it (null if none came). */
	protected static Dialog dialogAfter(final Dialog before) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		return d != before ? d : null;
	}

	/** Waits until the activity has started another screen and starts it. */
	protected static <T extends Activity> T nextScreen(final Activity from) throws Exception {
		final Object[] next = new Object[1];
		waitFor(() -> (next[0] = Phone.next(from)) != null);
		@SuppressWarnings("unchecked")
		T t = (T) next[0];
		return t;
	}

	/** Posts one request to the server replacement as the app does (test set-up only). */
	protected static JsonObject call(String api, String... kv) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		m.put("logondeviceid", MyApp.getInstance().phoneId);
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/appPassenger/t/" + api + ".json").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("req=" + URLEncoder.encode(DesCrypt.encryptThreeDESECB(new Gson().toJson(m)), "UTF-8")).getBytes("UTF-8"));
		String r = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return JsonParser.parseString(DesCrypt.decryptThreeDESECB(JsonParser.parseString(r).getAsJsonObject().get("resp").getAsString())).getAsJsonObject();
	}

	/** The view with this id in an activity, a dialog or a view. */
	protected static View find(Object in, int id) {
		return in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
	}

	protected static String text(Object in, int id) {
		return ((TextView) find(in, id)).getText().toString();
	}

	/** The main map screen, as the splash hands on to it. */
	protected static MainActivity main() throws Exception {
		return Phone.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/** Opens the personal menu on the main screen and returns its content. */
	protected static View menu(MainActivity main) {
		main.findViewById(R.id.ll_personal_main).performClick();
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	protected static View byText(View root, String text) {
		ArrayList<View> out = new ArrayList<View>();
		root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
		return out.get(0);
	}

	/** The text of a view in the row the list's adapter makes for position {@code pos}. */
	protected static String item(ListView l, int pos, int id) {
		return text(l.getAdapter().getView(pos, null, l), id);
	}

	/** Drags a wheel upwards by touch until it stands on item {@code to}. */
	protected static void spin(WheelView w, int to) {
		for (float y = 1000; w.getCurrentItem() != to && y > -9999; y -= 5)
			w.onTouchEvent(MotionEvent.obtain(0, 0, y == 1000 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 0, y, 0));
	}
}
