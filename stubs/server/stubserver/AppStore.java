/*
 * Stand-in for the app store (offline runs only): the app's detail page that MainActivity.getUpData() reads
 * (http://sj.qq.com/myapp/detail.htm?apkName=...), holding the latest version from stubs/server/data.json
 * ("appStore".versionName) as <div class="det-othinfo-data">V...</div> and "downUrl:" with the file's URL,
 * and that file (http://imtt.dd.qq.com/apk/<apkName>.apk): a small zip standing for the apk.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class AppStore {
	static final String STORE = "sj.qq.com";
	static final String DOWNLOAD = "imtt.dd.qq.com";

	public static void register(HttpServer s) {
		s.createContext("/myapp/detail.htm", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				if (!STORE.equals(AmapWeb.host(ex))) {
					AmapWeb.send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				Map<String, String> p = AmapWeb.form(ex.getRequestURI().getRawQuery());
				String apk = p.containsKey("apkName") ? p.get("apkName") : "";
				String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + apk + "</title></head><body>\n"
						+ "<div class=\"det-othinfo-container\">\n"
						+ "<div class=\"det-othinfo-tit\">Version</div>\n"
						+ "<div class=\"det-othinfo-data\">V" + version() + "</div>\n"
						+ "</div>\n"
						+ "<script>var appDetailData = {apkName:" + apk + ",versionName:" + version()
						+ ",downUrl:http://" + DOWNLOAD + "/apk/" + apk + ".apk,fileSize:" + apkFile(apk).length + "};</script>\n"
						+ "</body></html>\n";
				AmapWeb.send(ex, 200, "text/html;charset=utf-8", page.getBytes("UTF-8"));
			}
		});
		s.createContext("/apk/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				if (!DOWNLOAD.equals(AmapWeb.host(ex)) || !path.endsWith(".apk")) {
					AmapWeb.send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				String apk = path.substring("/apk/".length(), path.length() - ".apk".length());
				AmapWeb.send(ex, 200, "application/vnd.android.package-archive", apkFile(apk));
			}
		});
	}

	static String version() {
		return StubServer.data().getAsJsonObject("appStore").get("versionName").getAsString();
	}

	/** Bytes standing for the apk: a zip with one text entry. */
	static byte[] apkFile(String apk) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("stand-in.txt"));
		zip.write(("Stand-in package " + apk + " version " + version() + "\n").getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}
