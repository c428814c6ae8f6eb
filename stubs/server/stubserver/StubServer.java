/*
 * Stand-in for the app's backend, SMS gateway, AMap web service and app store (offline runs only):
 * a small working replacement on JDK HttpServer at 127.0.0.1:80, state in memory seeded from
 * stubs/server/data.json. Started once per JVM by the tests and the start run.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	private static boolean started;
	private static JsonObject data;

	/** Starts the server once per JVM; a second call (or a port already bound) returns quietly. */
	public static synchronized void start() {
		if (started) return;
		started = true;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}
			});
			s.setExecutor(pool);
			Backend.register(s);
			AmapWeb.register(s);
			AppStore.register(s);
			s.start();
		} catch (java.net.BindException e) {
			System.out.println("stubserver: port 80 already bound, using the running server");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The seed data (stubs/server/data.json, relative to the Maven basedir). */
	public static synchronized JsonObject data() {
		if (data == null) {
			try (Reader r = new InputStreamReader(new FileInputStream(new File("stubs/server/data.json")), "UTF-8")) {
				data = JsonParser.parseReader(r).getAsJsonObject();
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
		return data;
	}

	/** SMS code last sent to this mobile (SMS gateway stand-in), or null. */
	public static String smsCode(String mobile) {
		return Backend.smsCode(mobile);
	}

	/** Logs the passenger with this mobile in from a device, as 1102 does; returns the uuid (for tests). */
	public static String login(String mobile, String deviceId) {
		return Backend.login(mobile, deviceId);
	}

	/** Reseeds the backend's state from the data file (between tests). */
	public static void reset() {
		Backend.reset();
	}
}
