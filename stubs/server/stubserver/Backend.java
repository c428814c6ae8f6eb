/*
 * Stand-in for the app's own backend and its SMS gateway (offline runs only): a small working replacement
 * serving /appPassenger/... and /appRealBus/busline/2105.json on the StubServer. Every answer is computed
 * from in-memory state (seeded from stubs/server/data.json) and the request. Protocol: form field "req" =
 * DesCrypt.encryptThreeDESECB(json), answer {"resp": DesCrypt.encryptThreeDESECB(json)}.
 */
package stubserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zx.longmaoapp.util.DesCrypt;

/**
 * Answers each /appPassenger/ and /appRealBus/ request from shared in-memory maps and lists, which
 * reset() fills from StubServer.data() when the class loads. Upload paths return stored bytes
 * directly. Every other request works like this: serve() takes the four-digit API number from the
 * path, decrypts the form field req, and runs handle() while holding LOCK, so only one request
 * touches the state at a time. A thrown Refuse becomes the answer rather than an error, and the
 * reply is encrypted again. Most calls go through user(), which rejects a passenger whose device
 * is null, so 1101 and 1102 must come first.
 */
public class Backend {

	// ---------------- state ----------------

	static class P {
		String uuid, mobile, device, petname = "", sex = "", age = "", sign = "", company = "", occupation = "",
				industry = "", valid = "1", username = "", idcard = "", avatar = "", sharedOn = "";
		BigDecimal balance = BigDecimal.ZERO;
		List<Coupon> coupons = new ArrayList<Coupon>();
		List<JsonObject> records = new ArrayList<JsonObject>(), msgs = new ArrayList<JsonObject>();
		JsonObject askfor;
		Map<String, Integer> refunds = new HashMap<String, Integer>();
	}

	static class Coupon {
		String uuid = id(), purpose, due, used = "0";
		BigDecimal amount;
	}

	/** single ("2", date = the day) or month ("1", date = first day of the month) ticket order */
	static class Order {
		String uuid = id(), pass, line, type, date, state = "0", paytype = "", created = stamp();
		BigDecimal price, paid = BigDecimal.ZERO;
	}

	/** one ride of a paid order */
	static class Travel {
		String uuid = id(), order, pass, line, date, ordertype;
		boolean inspected, refunded, rated;
		BigDecimal money;
		JsonObject rating;
	}

	static class Wait {
		String pass, line, date, created = stamp();
	}

	static final Object LOCK = new Object();
	static final Random RND = new Random();
	static Map<String, P> users;
	static Map<String, String[]> sms;
	static List<Order> orders;
	static List<Travel> travels;
	static List<Wait> queue;
	static Map<String, byte[]> files;
	static List<JsonObject> feedback;

	static {
		reset();
	}

	static JsonObject data() {
		return StubServer.data();
	}

	/** Reseeds the state from the data file. */
	static void reset() {
		synchronized (LOCK) {
			users = new LinkedHashMap<String, P>();
			sms = new HashMap<String, String[]>();
			orders = new ArrayList<Order>();
			travels = new ArrayList<Travel>();
			queue = new ArrayList<Wait>();
			files = new HashMap<String, byte[]>();
			feedback = new ArrayList<JsonObject>();
			for (JsonElement e : data().getAsJsonArray("passengers")) {
				JsonObject s = e.getAsJsonObject();
				P p = new P();
				p.uuid = "p" + str(s, "mobile");
				p.mobile = str(s, "mobile");
				p.petname = str(s, "petname");
				p.sex = str(s, "sex");
				p.age = str(s, "age");
				p.sign = str(s, "sign");
				p.company = str(s, "company");
				p.occupation = str(s, "occupation");
				p.industry = str(s, "industry");
				p.valid = s.has("validatestate") ? str(s, "validatestate") : "1";
				p.username = str(s, "username");
				p.idcard = str(s, "identitycard");
				p.balance = s.get("balance").getAsBigDecimal();
				users.put(p.uuid, p);
				if (s.has("topUps"))
					for (JsonElement t : s.getAsJsonArray("topUps"))
						record(p, "充值", t.getAsBigDecimal(), "1", "余额充值");
				if (s.has("coupons"))
					for (JsonElement c : s.getAsJsonArray("coupons")) {
						JsonObject co = c.getAsJsonObject();
						addCoupon(p, co.get("amount").getAsBigDecimal(), str(co, "purpose"), co.get("days").getAsInt());
					}
				if (s.has("tickets"))
					for (JsonElement t : s.getAsJsonArray("tickets")) {
						JsonObject to = t.getAsJsonObject();
						JsonObject line = line(str(to, "line"));
						List<LocalDate> days = new ArrayList<LocalDate>();
						if (to.has("dayOffset"))
							days.add(today().plusDays(to.get("dayOffset").getAsInt()));
						else
							days = saleDays(line, to.get("nextServiceDays").getAsInt());
						for (LocalDate d : days) {
							Order o = newOrder(p, line, "2", d.toString(), line.get("price").getAsBigDecimal());
							pay(o, "1", o.price);
							if (to.has("inspected"))
								for (Travel tr : travels)
									if (tr.order.equals(o.uuid))
										tr.inspected = true;
						}
					}
			}
		}
	}

	/** The SMS code last sent to this mobile, or null. */
	static String smsCode(String mobile) {
		synchronized (LOCK) {
			String[] c = sms.get(mobile);
			return c == null ? null : c[0];
		}
	}

	/** Logs a passenger in from a device as 1102 does (for tests); returns the uuid. */
	static String login(String mobile, String device) {
		synchronized (LOCK) {
			P p = byMobile(mobile);
			if (p == null)
				p = newPassenger(mobile);
			p.device = device;
			return p.uuid;
		}
	}

	// ---------------- http ----------------

	static void register(HttpServer s) {
		HttpHandler h = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Throwable t) {
					t.printStackTrace();
					AmapWeb.send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
				}
			}
		};
		s.createContext("/appPassenger/", h);
		s.createContext("/appRealBus/", h);
	}

	static void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/appPassenger/upload/")) {
			byte[] b;
			synchronized (LOCK) {
				b = files.get(path.substring("/appPassenger/".length()));
			}
			if (b == null)
				AmapWeb.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				AmapWeb.send(ex, 200, b.length > 1 && (b[0] & 0xff) == 0xff ? "image/jpeg" : "image/png", b);
			return;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("/(\\d{4})\\.json$").matcher(path);
		if (!m.find()) {
			AmapWeb.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String api = m.group(1);
		byte[] body = AmapWeb.readAll(ex.getRequestBody());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, Object> form = ct.startsWith("multipart/") ? multipart(body, ct)
				: new HashMap<String, Object>(AmapWeb.form(new String(body, StandardCharsets.ISO_8859_1)));
		JsonObject q = new JsonObject();
		if (form.get("req") != null)
			q = JsonParser.parseString(DesCrypt.decryptThreeDESECB(String.valueOf(form.get("req")))).getAsJsonObject();
		JsonObject a;
		synchronized (LOCK) {
			try {
				a = handle(api, q, form);
			} catch (Refuse r) {
				a = r.answer;
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("resp", DesCrypt.encryptThreeDESECB(a.toString()));
		AmapWeb.send(ex, 200, "application/json;charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** multipart/form-data: text fields as String, file fields as byte[] */
	static Map<String, Object> multipart(byte[] body, String ct) {
		Map<String, Object> f = new HashMap<String, Object>();
		String b = ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : s.split("--" + java.util.regex.Pattern.quote(b))) {
			int he = part.indexOf("\r\n\r\n");
			if (he < 0)
				continue;
			String head = part.substring(0, he);
			java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!n.find())
				continue;
			String content = part.substring(he + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			f.put(n.group(1), head.contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
		}
		return f;
	}

	// ---------------- answers ----------------

	static class Refuse extends RuntimeException {
		JsonObject answer;

		Refuse(String code, String message) {
			answer = o("successOrNot", code, "message", message);
		}
	}

	static JsonObject ok(JsonElement d) {
		JsonObject a = o("successOrNot", "1", "message", "操作成功");
		if (d != null)
			a.add("data", d);
		return a;
	}

	static Refuse no(String message) {
		return new Refuse("0", message);
	}

	/** the passenger behind uuid, "404" when unknown or logged in on another device */
	static P user(JsonObject q) {
		String u = str(q, "uuid");
		if (u.isEmpty())
			throw no("请先登录");
		P p = users.get(u);
		if (p == null || p.device == null || (q.has("logondeviceid") && !str(q, "logondeviceid").equals(p.device)))
			throw new Refuse("404", "您的账号已在其它手机登录，请重新登录");
		return p;
	}

	static JsonObject handle(String api, JsonObject q, Map<String, Object> form) {
		P p;
		JsonObject line;
		switch (Integer.parseInt(api)) {
		case 1101: // SMS code for login
			return sendCode(str(q, "mobile"));
		case 1102: { // login
			String mobile = str(q, "mobile");
			checkCode(mobile, str(q, "checkCode"));
			p = byMobile(mobile);
			if (p == null)
				p = newPassenger(mobile);
			p.device = q.has("logondeviceid") ? str(q, "logondeviceid") : "";
			return ok(o("uuid", p.uuid, "mobile", p.mobile));
		}
		case 1103: // logout
			p = user(q);
			p.device = null;
			return ok(null);
		case 2102: { // search lines by start and end
			String sn = str(q, "startSiteName"), en = str(q, "endSiteName");
			if (sn.isEmpty() || en.isEmpty())
				throw no("请输入起点和终点");
			if (!str(q, "uuid").isEmpty())
				user(q);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : data().getAsJsonArray("commuteLines")) {
				JsonArray st = sites(e.getAsJsonObject());
				int first = -1;
				for (int i = 0; i < st.size() && first < 0; i++)
					if (siteMatches(st.get(i).getAsJsonObject(), sn, str(q, "startSiteLat"), str(q, "startSiteLng")))
						first = i;
				for (int i = first + 1; first >= 0 && i < st.size(); i++)
					if (siteMatches(st.get(i).getAsJsonObject(), en, str(q, "endSiteLat"), str(q, "endSiteLng"))) {
						found.add(e.getAsJsonObject());
						break;
					}
			}
			return lines(found);
		}
		case 2103: { // lines near a point
			if (!str(q, "uuid").isEmpty())
				user(q);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : data().getAsJsonArray("commuteLines"))
				for (JsonElement s : sites(e.getAsJsonObject()))
					if (siteMatches(s.getAsJsonObject(), "", str(q, "startSiteLat"), str(q, "startSiteLng"))) {
						found.add(e.getAsJsonObject());
						break;
					}
			return lines(found);
		}
		case 2104: { // today's ticket for fast inspect
			p = user(q);
			for (Travel t : travels)
				if (t.pass.equals(p.uuid) && !t.refunded && t.date.equals(today().toString()))
					return ok(travelInfo(t));
			throw no("今日没有待乘车的车票");
		}
		case 2201:
			p = user(q);
			return ticketPage(p, lineOf(q));
		case 1306: {
			user(q);
			JsonObject a = ok(null);
			a.add("commonData", calendar(lineOf(q)));
			return a;
		}
		case 2204:
			return order(user(q), q);
		case 2205:
			return payOrder(user(q), q);
		case 2202: { // queue for a sold-out day
			p = user(q);
			line = lineOf(q);
			String date = str(q, "excutedate");
			if (!saleDays(line, 5).contains(LocalDate.parse(date)))
				throw no("该日没有可购车票");
			if (holding(p, line, date, "2") != null)
				throw no("您已购买该日车票");
			if (waiting(p, line, date) != null)
				throw no("您已在排队等票");
			if (seatsLeft(line, LocalDate.parse(date)) > 0)
				throw no("该日还有余票，请直接购票");
			Wait w = new Wait();
			w.pass = p.uuid;
			w.line = str(line, "id");
			w.date = date;
			queue.add(w);
			msg(p, "排队等票", "您已排队等候" + date + " " + str(line, "name") + "的车票，有余票时将为您保留座位");
			return ok(null);
		}
		case 2203: { // leave the queue
			p = user(q);
			Wait w = waiting(p, lineOf(q), str(q, "excutedate"));
			if (w == null)
				throw no("您没有排队等票");
			queue.remove(w);
			msg(p, "取消排队", "您已取消" + w.date + "的排队等票");
			return ok(null);
		}
		case 1301: { // trips to inspect
			p = user(q);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Travel t : sortedTravels(p))
				if (!t.refunded && !t.inspected && !LocalDate.parse(t.date).isBefore(today()))
					l.add(travelItem(t));
			return page(l, q);
		}
		case 1307: { // queued days
			p = user(q);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Wait w : queue)
				if (w.pass.equals(p.uuid)) {
					JsonObject ln = line(w.line);
					JsonObject i = lineBrief(ln);
					i.addProperty("excutedate", w.date);
					i.addProperty("starttime", w.date);
					i.addProperty("ordertypeName", "个人次票");
					i.addProperty("paystateName", "等票中");
					i.addProperty("optime", w.created);
					l.add(i);
				}
			return page(l, q);
		}
		case 1309: { // trips to rate
			p = user(q);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Travel t : sortedTravels(p))
				if (!t.refunded && !t.rated && (t.inspected || LocalDate.parse(t.date).isBefore(today())))
					l.add(travelItem(t));
			Collections.reverse(l);
			return page(l, q);
		}
		case 1305: { // purchase records
			p = user(q);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (int i = orders.size() - 1; i >= 0; i--)
				if (orders.get(i).pass.equals(p.uuid))
					l.add(orderItem(orders.get(i)));
			return page(l, q);
		}
		case 1302: { // trip detail
			p = user(q);
			Travel t = travel(p, q);
			JsonObject d = travelInfo(t);
			d.addProperty("refundCount", refundsLeft(p));
			d.addProperty("particketmoney", money(t.money));
			d.add("linesite", sites(line(t.line)));
			return o("successOrNot", "1", "data", d);
		}
		case 1303: { // inspect
			p = user(q);
			Travel t = travel(p, q);
			if (t.refunded)
				throw no("该车票已退票");
			if (!t.date.equals(today().toString()))
				throw no("该车票的乘车日期为" + t.date + "，今日不能验票");
			t.inspected = true;
			return ok(travelInfo(t));
		}
		case 1304:
			return refund(user(q), q);
		case 1310: {
			p = user(q);
			return ok(travelInfo(travel(p, q)));
		}
		case 1311: { // rate a trip
			p = user(q);
			Travel t = travel(p, q);
			if (t.rated)
				throw no("您已评价过该行程");
			if (t.refunded || !(t.inspected || LocalDate.parse(t.date).isBefore(today())))
				throw no("乘车后才能评价");
			JsonObject r = new JsonObject();
			for (String k : new String[] { "capitanClearn", "capitanPoliteness", "capitanTime", "driverClearn", "driverPoliteness", "driverTime" }) {
				if (!str(q, k).matches("[0-2]"))
					throw no("请完成全部评价");
				r.addProperty(k, str(q, k));
			}
			t.rated = true;
			t.rating = r;
			return ok(null);
		}
		case 1201: { // profile
			p = user(q);
			return ok(o("uuid", p.uuid, "mobile", p.mobile, "avatar", p.avatar, "petname", p.petname,
					"sex", p.sex.equals("1") ? "男" : p.sex.equals("0") ? "女" : "", "age", dictName("agegroup", p.age),
					"sign", p.sign, "company", p.company, "occupation", p.occupation,
					"industry", dictName("industry_type", p.industry), "validatestate", p.valid,
					"username", p.username, "identitycard", p.idcard));
		}
		case 1203: { // avatar upload (multipart: uuid, file)
			p = users.get(String.valueOf(form.get("uuid")));
			if (p == null || p.device == null)
				throw new Refuse("404", "请重新登录");
			if (!(form.get("file") instanceof byte[]) || ((byte[]) form.get("file")).length == 0)
				throw no("请选择图片");
			p.avatar = "upload/avatar/" + p.uuid + "-" + System.currentTimeMillis() + ".png";
			files.put(p.avatar, (byte[]) form.get("file"));
			return ok(o("avatar", p.avatar));
		}
		case 1204:
			p = user(q);
			p.petname = required(q, "petname", "请输入昵称");
			return ok(null);
		case 1205:
			p = user(q);
			if (!str(q, "sex").matches("[01]"))
				throw no("请选择性别");
			p.sex = str(q, "sex");
			return ok(null);
		case 1206:
			p = user(q);
			if (dictName("agegroup", str(q, "age")).isEmpty())
				throw no("请选择年龄段");
			p.age = str(q, "age");
			return ok(null);
		case 1209:
			p = user(q);
			p.sign = required(q, "sign", "请输入个性签名");
			return ok(null);
		case 1210:
			p = user(q);
			if (dictName("industry_type", str(q, "industry")).isEmpty())
				throw no("请选择行业");
			p.industry = str(q, "industry");
			return ok(null);
		case 1211:
			p = user(q);
			if (str(q, "company").isEmpty() && str(q, "occupation").isEmpty())
				throw no("请输入工作单位或职业");
			p.company = str(q, "company");
			p.occupation = str(q, "occupation");
			return ok(null);
		case 1207: { // SMS code to a new mobile
			p = user(q);
			String mobile = str(q, "mobile");
			if (mobile.equals(p.mobile))
				throw no("新手机号与原手机号相同");
			if (byMobile(mobile) != null)
				throw no("该手机号已被注册");
			return sendCode(mobile);
		}
		case 1208: { // change the mobile
			p = user(q);
			String mobile = str(q, "mobile");
			if (byMobile(mobile) != null)
				throw no("该手机号已被注册");
			checkCode(mobile, str(q, "checkCode"));
			p.mobile = mobile;
			msg(p, "手机号更换", "您的手机号已更换为" + mobile);
			return ok(null);
		}
		case 1213: { // real-name request
			p = user(q);
			if (p.valid.equals("3"))
				throw no("您已通过实名认证");
			if (p.valid.equals("2"))
				throw no("您的实名认证正在审核中");
			String name = required(q, "username", "请输入真实姓名");
			if (!str(q, "identitycard").matches("\\d{17}[\\dXx]"))
				throw no("请输入18位身份证号码");
			p.username = name;
			p.idcard = str(q, "identitycard").toUpperCase();
			p.valid = "2";
			msg(p, "实名认证", "您的实名认证申请已提交，请等待审核");
			return ok(null);
		}
		case 9001: { // dictionaries
			JsonArray d = data().getAsJsonObject("dictionaries").getAsJsonArray(str(q, "ptypeCode"));
			if (d == null)
				throw no("没有该字典");
			return o("successOrNot", "1", "data", d.deepCopy(), "lastPage", "1");
		}
		case 1701: { // wallet
			p = user(q);
			int unused = 0, used = 0;
			for (Coupon c : p.coupons)
				if (c.used.equals("1"))
					used++;
				else if (usable(c))
					unused++;
			return ok(o("predeposit", money(p.balance), "noUsedCoupon", "" + unused, "usedCoupon", "" + used));
		}
		case 1702: { // balance records
			p = user(q);
			List<JsonObject> l = new ArrayList<JsonObject>(p.records);
			Collections.reverse(l);
			return page(l, q);
		}
		case 1703: // cash-out init
			p = user(q);
			return ok(o("username", p.username, "validatestate", p.valid, "predeposit", money(p.balance)));
		case 1704: { // cash-out
			p = user(q);
			if (!p.valid.equals("3"))
				throw no("请先完成实名认证");
			BigDecimal amount;
			try {
				amount = new BigDecimal(str(q, "trademoney"));
			} catch (NumberFormatException e) {
				throw no("请输入正确的提现金额");
			}
			if (amount.signum() <= 0)
				throw no("请输入正确的提现金额");
			if (str(q, "tradecard").length() < 16)
				throw no("请输入正确的银行卡号");
			if (amount.compareTo(p.balance) > 0)
				throw no("提现金额不能超过余额");
			p.balance = p.balance.subtract(amount);
			record(p, "提现", amount.negate(), "3", "提现到银行卡" + tail(str(q, "tradecard")));
			msg(p, "提现申请", "您申请提现" + money(amount) + "元到尾号" + tail(str(q, "tradecard")) + "的银行卡");
			return ok(o("predeposit", money(p.balance)));
		}
		case 1705: { // coupons: status 0 unused, 1 used
			p = user(q);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Coupon c : p.coupons)
				if (str(q, "status").equals("1") ? c.used.equals("1") : c.used.equals("0") && usable(c))
					l.add(o("uuid", c.uuid, "amount", money(c.amount), "purpose", c.purpose, "typeName", "代金券",
							"type", "1", "dueDate", c.due));
			return page(l, q);
		}
		case 1601: { // feedback
			String content = required(q, "content", "请输入反馈内容");
			feedback.add(o("uuid", str(q, "uuid"), "content", content, "optime", stamp()));
			P f = users.get(str(q, "uuid"));
			if (f != null)
				msg(f, "意见反馈", "感谢您的反馈，我们会尽快处理");
			return ok(null);
		}
		case 1602: { // share reward
			p = user(q);
			if (p.sharedOn.equals(today().toString()))
				throw no("今天已领取过分享奖励");
			p.sharedOn = today().toString();
			Coupon c = addCoupon(p, data().get("shareCouponAmount").getAsBigDecimal(), "分享奖励", 30);
			msg(p, "分享奖励", "恭喜您获得" + money(c.amount) + "元优惠劵");
			return ok(o("amount", money(c.amount), "couponPassengeruuid", c.uuid));
		}
		case 1401: { // last custom-line request
			p = user(q);
			return ok(p.askfor);
		}
		case 1402: { // new custom-line request
			p = user(q);
			JsonObject a = o("startsite", required(q, "startsite", "请填写上车站点"),
					"endsite", required(q, "endsite", "请填写下车站点"),
					"askfordeparttime", required(q, "askfordeparttime", "请填写乘坐时间"),
					"cityCode", str(q, "cityCode"), "optime", stamp());
			p.askfor = a;
			msg(p, "定制班线", "您的定制班线申请（" + str(a, "startsite") + "-" + str(a, "endsite") + "）已提交");
			return ok(null);
		}
		case 1501: { // messages
			p = user(q);
			List<JsonObject> l = new ArrayList<JsonObject>(p.msgs);
			Collections.reverse(l);
			return page(l, q);
		}
		case 2105:
			return liveBuses(q);
		}
		throw no("未知接口" + api);
	}

	// ---------------- passengers, codes ----------------

	static P byMobile(String mobile) {
		for (P p : users.values())
			if (p.mobile.equals(mobile))
				return p;
		return null;
	}

	static P newPassenger(String mobile) {
		P p = new P();
		p.uuid = id();
		p.mobile = mobile;
		p.balance = data().get("newPassengerBalance").getAsBigDecimal();
		users.put(p.uuid, p);
		record(p, "注册赠送", p.balance, "1", "新用户赠送余额");
		msg(p, "欢迎", "欢迎使用巴士出行，已为您的钱包存入" + money(p.balance) + "元");
		return p;
	}

	static JsonObject sendCode(String mobile) {
		if (!mobile.matches("1\\d{10}"))
			throw no("请输入正确的手机号");
		String code = String.format("%06d", RND.nextInt(1000000));
		sms.put(mobile, new String[] { code, "" + System.currentTimeMillis() });
		// Unlike a real SMS gateway, no message goes out. The code is only printed to standard
		// output and kept in sms, and tests read it back through smsCode().
		System.out.println("SMS to " + mobile + ": " + code);
		return ok(null);
	}

	static void checkCode(String mobile, String code) {
		String[] c = sms.get(mobile);
		if (code.isEmpty())
			throw no("请输入验证码");
		if (c == null || !c[0].equals(code))
			throw no("验证码错误");
		if (System.currentTimeMillis() - Long.parseLong(c[1]) > 5 * 60 * 1000L)
			throw no("验证码已过期，请重新获取");
		sms.remove(mobile);
	}

	static Coupon addCoupon(P p, BigDecimal amount, String purpose, int days) {
		Coupon c = new Coupon();
		c.amount = amount;
		c.purpose = purpose;
		c.due = today().plusDays(days).toString();
		p.coupons.add(c);
		return c;
	}

	static boolean usable(Coupon c) {
		return c.used.equals("0") && !LocalDate.parse(c.due).isBefore(today());
	}

	static void record(P p, String reason, BigDecimal amount, String type, String name) {
		p.records.add(o("tradereason", reason, "trademoney", money(amount), "type", type, "typeName", reason,
				"tradename", name, "cretime", stamp()));
	}

	static void msg(P p, String title, String text) {
		p.msgs.add(o("title", title, "message", text, "optime", stamp(), "type", "1"));
	}

	static int refundsLeft(P p) {
		Integer used = p.refunds.get(today().toString().substring(0, 7));
		return Math.max(0, data().get("refundsPerMonth").getAsInt() - (used == null ? 0 : used));
	}

	// ---------------- lines, seats, days ----------------

	static JsonObject line(String id) {
		for (JsonElement e : data().getAsJsonArray("commuteLines"))
			if (str(e.getAsJsonObject(), "id").equals(id))
				return e.getAsJsonObject();
		throw no("没有该班线");
	}

	static JsonObject lineOf(JsonObject q) {
		return line(str(q, "lineuuid"));
	}

	static JsonObject place(String name) {
		for (JsonElement e : data().getAsJsonArray("places"))
			if (str(e.getAsJsonObject(), "name").equals(name))
				return e.getAsJsonObject();
		return null;
	}

	/** the line's sites in the app's Site shape */
	static JsonArray sites(JsonObject line) {
		JsonArray a = new JsonArray();
		int i = 0;
		for (JsonElement e : line.getAsJsonArray("sites")) {
			JsonObject s = e.getAsJsonObject(), pl = place(str(s, "name"));
			a.add(o("uuid", str(s, "id"), "sitecode", str(s, "id"), "sitename", str(s, "name"), "siteorder", "" + (++i),
					"departtime", str(s, "time"), "isonoff", str(s, "type"), "lineuuid", str(line, "id"),
					"lat", pl.get("lat").getAsString(), "lng", pl.get("lng").getAsString(), "optime", today().toString()));
		}
		return a;
	}

	static boolean siteMatches(JsonObject site, String name, String lat, String lng) {
		String sn = str(site, "sitename");
		if (!name.isEmpty() && (sn.contains(name) || name.contains(sn)))
			return true;
		try {
			double la = Double.parseDouble(lat), ln = Double.parseDouble(lng);
			return la != 0 && AmapWeb.dist(new double[] { ln, la }, AmapWeb.at(site)) <= 3000;
		} catch (RuntimeException e) {
			return false;
		}
	}

	static JsonObject lines(List<JsonObject> found) {
		JsonArray d = new JsonArray(), s = new JsonArray();
		for (JsonObject l : found) {
			JsonObject b = lineBrief(l);
			b.addProperty("linename", str(l, "name"));
			d.add(b);
			for (JsonElement e : sites(l)) {
				JsonObject x = e.getAsJsonObject();
				s.add(o("sitecode", str(x, "sitecode"), "sitename", str(x, "sitename"), "lineuuid", str(l, "id"),
						"lat", str(x, "lat"), "lng", str(x, "lng")));
			}
		}
		return o("successOrNot", "1", "data", d, "commonData", o("data1", s));
	}

	static JsonObject lineBrief(JsonObject l) {
		JsonArray st = l.getAsJsonArray("sites");
		return o("lineuuid", str(l, "id"), "isopenuuid", "O" + str(l, "id"), "linename", str(l, "name"),
				"entuuid", str(l, "entuuid"), "carlicense", str(l, "carlicense"), "expecttickettime", str(l, "startTime"),
				"nightDepartureTime", str(l, "nightDepartureTime"),
				"startSiteName", str(st.get(0).getAsJsonObject(), "name"),
				"endSiteName", str(st.get(st.size() - 1).getAsJsonObject(), "name"));
	}

	static boolean runs(JsonObject line, LocalDate d) {
		for (JsonElement e : line.getAsJsonArray("weekdays"))
			if (e.getAsInt() == d.getDayOfWeek().getValue())
				return true;
		return false;
	}

	static LocalDateTime departure(JsonObject line, String date) {
		return LocalDateTime.of(LocalDate.parse(date), LocalTime.parse(str(line, "startTime")));
	}

	/** the next n service days still on sale (today while the bus has not left) */
	static List<LocalDate> saleDays(JsonObject line, int n) {
		List<LocalDate> l = new ArrayList<LocalDate>();
		for (LocalDate d = today(); l.size() < n && d.isBefore(today().plusDays(60)); d = d.plusDays(1))
			if (runs(line, d) && departure(line, d.toString()).isAfter(LocalDateTime.now()))
				l.add(d);
		return l;
	}

	static boolean live(Order o) {
		return o.state.equals("0") || o.state.equals("1");
	}

	static int seatsLeft(JsonObject line, LocalDate d) {
		int used = 0;
		for (Order o : orders)
			if (live(o) && o.line.equals(str(line, "id")) && (o.type.equals("2") ? o.date.equals(d.toString())
					: o.date.equals(d.withDayOfMonth(1).toString())))
				used++;
		return Math.max(0, line.get("seats").getAsInt() - used);
	}

	static int monthSeatsLeft(JsonObject line, LocalDate first) {
		int left = line.get("seats").getAsInt();
		for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1))
			left = Math.min(left, seatsLeft(line, d));
		return left;
	}

	static Order holding(P p, JsonObject line, String date, String type) {
		for (Order o : orders)
			if (live(o) && o.pass.equals(p.uuid) && o.line.equals(str(line, "id")) && o.date.equals(date) && o.type.equals(type))
				return o;
		return null;
	}

	static Wait waiting(P p, JsonObject line, String date) {
		for (Wait w : queue)
			if (w.pass.equals(p.uuid) && w.line.equals(str(line, "id")) && w.date.equals(date))
				return w;
		return null;
	}

	static String stateName(Order o, boolean soldOut, Wait w) {
		if (o != null)
			return o.state.equals("1") ? "已购票" : "待支付";
		if (w != null)
			return "取消排队等票";
		return soldOut ? "排队等票" : "立即购票";
	}

	static String[] WEEK = { "一", "二", "三", "四", "五", "六", "日" };

	/** 2201: single tickets of the next five service days and next month's ticket */
	static JsonObject ticketPage(P p, JsonObject line) {
		JsonArray singles = new JsonArray();
		JsonArray st = sites(line);
		String minutes = "" + ChronoUnit.MINUTES.between(LocalTime.parse(str(line, "startTime")), LocalTime.parse(str(line, "endTime")));
		for (LocalDate d : saleDays(line, 5)) {
			int left = seatsLeft(line, d);
			Order o = holding(p, line, d.toString(), "2");
			JsonObject s = o("uuid", o == null ? "" : o.uuid, "operationuuid", str(line, "id") + "-" + d.toString().replace("-", ""),
					"lineuuid", str(line, "id"), "isopenuuid", "O" + str(line, "id"), "excutedate", d.toString(),
					"weekDay", "周" + WEEK[d.getDayOfWeek().getValue() - 1], "currentvacantseat", "" + left,
					"carlicense", str(line, "carlicense"), "fullkilometer", str(line, "mileage"), "fulltime", minutes,
					"fullprice", money(line.get("price").getAsBigDecimal()), "expecttickettime", str(line, "startTime"),
					"nightDepartureTime", str(line, "nightDepartureTime"), "paystate", o == null ? "" : o.state,
					"paystateName", stateName(o, left == 0, waiting(p, line, d.toString())));
			s.add("linesite", st);
			singles.add(s);
		}
		LocalDate next = today().plusMonths(1).withDayOfMonth(1);
		int mleft = monthSeatsLeft(line, next);
		Order mo = holding(p, line, next.toString(), "1");
		JsonObject month = o("uuid", mo == null ? "" : mo.uuid, "lineuuid", str(line, "id"), "isopenuuid", "O" + str(line, "id"),
				"name", str(line, "name"), "currentvacantseat", "" + mleft, "carlicense", str(line, "carlicense"),
				"entuuid", str(line, "entuuid"), "driveruuid", "D" + str(line, "id"), "trainuuid", "T" + str(line, "id"),
				"fullkilometer", str(line, "mileage"), "fulltime", minutes, "fullprice", money(line.get("price").getAsBigDecimal()),
				"monthlyprice", money(line.get("monthPrice").getAsBigDecimal()), "appticketmonthlydiscount", "1",
				"expecttickettime", str(line, "startTime"), "nightDepartureTime", str(line, "nightDepartureTime"),
				"paystate", mo == null ? "" : mo.state, "paystateName", mo != null ? stateName(mo, false, null) : mleft == 0 ? "已售完" : "立即购票");
		month.add("linesite", st);
		JsonObject a = o("successOrNot", "1", "singleTicket", singles, "monthTicket", month,
				"currentData", o("data1", monthInfo(line, today().withDayOfMonth(1))),
				"nextData", o("data1", monthInfo(line, next)));
		a.add("commonData", calendar(line));
		return a;
	}

	static JsonObject monthInfo(JsonObject line, LocalDate first) {
		int total = 0, left = 0;
		for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1))
			if (runs(line, d)) {
				total++;
				if (!d.isBefore(today()))
					left++;
			}
		return o("currentvacantseat", "" + monthSeatsLeft(line, first), "leftDate", "" + left, "totalDate", "" + total);
	}

	/** 1306: this and next month, days with service */
	static JsonObject calendar(JsonObject line) {
		JsonObject c = new JsonObject();
		LocalDate first = today().withDayOfMonth(1);
		for (int k = 0; k < 2; k++, first = first.plusMonths(1)) {
			JsonArray days = new JsonArray();
			for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1))
				if (runs(line, d))
					days.add(d.toString());
			JsonObject m = o("firstDate", first.toString(), "lastDay", "" + first.lengthOfMonth(),
					"firstWeek", WEEK[first.getDayOfWeek().getValue() - 1]);
			m.add("monthCalerdar", days);
			c.add(k == 0 ? "data1" : "data2", m);
		}
		return c;
	}

	// ---------------- orders, payment, refunds ----------------

	static Order newOrder(P p, JsonObject line, String type, String date, BigDecimal price) {
		Order o = new Order();
		o.pass = p.uuid;
		o.line = str(line, "id");
		o.type = type;
		o.date = date;
		o.price = price;
		orders.add(o);
		return o;
	}

	/** 2204: creates (or reopens) an order holding a seat */
	static JsonObject order(P p, JsonObject q) {
		JsonObject line = lineOf(q);
		boolean month = str(q, "ordertype").equals("1");
		String date;
		BigDecimal price;
		if (month) {
			LocalDate first = today().plusMonths(1).withDayOfMonth(1);
			date = first.toString();
			price = line.get("monthPrice").getAsBigDecimal();
		} else {
			date = str(q, "excutedate");
			price = line.get("price").getAsBigDecimal();
			try {
				if (!saleDays(line, 5).contains(LocalDate.parse(date)))
					throw no("该日车票不在售");
			} catch (java.time.format.DateTimeParseException e) {
				throw no("请选择乘车日期");
			}
		}
		Order o = holding(p, line, date, month ? "1" : "2");
		Order mo = month ? null : holding(p, line, LocalDate.parse(date).withDayOfMonth(1).toString(), "1");
		if (mo != null && mo.state.equals("1"))
			throw no("您已购买该月月票");
		if (o != null && o.state.equals("1"))
			throw no(month ? "您已购买下月月票" : "您已购买该日车票");
		if (o == null) {
			if (month ? monthSeatsLeft(line, LocalDate.parse(date)) == 0 : seatsLeft(line, LocalDate.parse(date)) == 0)
				throw no("余票不足");
			o = newOrder(p, line, month ? "1" : "2", date, price);
			Wait w = waiting(p, line, date);
			if (w != null)
				queue.remove(w);
		}
		Coupon best = null;
		for (Coupon c : p.coupons)
			if (usable(c) && (best == null || c.amount.compareTo(best.amount) > 0))
				best = c;
		return ok(o("uuid", o.uuid, "predeposit", money(p.balance), "actualpaymoney", money(o.price),
				"amount", best == null ? "" : money(best.amount), "couponPassengeruuid", best == null ? "" : best.uuid));
	}

	/** 2205: pays an order: 1 wallet, 2 WeChat prepay fields, 3 Alipay order string */
	static JsonObject payOrder(P p, JsonObject q) {
		Order o = null;
		for (Order x : orders)
			if (x.uuid.equals(str(q, "travelorderuuid")) && x.pass.equals(p.uuid))
				o = x;
		if (o == null)
			throw no("订单不存在");
		if (!o.state.equals("0"))
			throw no("该订单已支付或已取消");
		Coupon c = null;
		for (Coupon x : p.coupons)
			if (x.uuid.equals(str(q, "couponPassengeruuid")) && usable(x))
				c = x;
		BigDecimal due = c == null ? o.price : o.price.subtract(c.amount).max(BigDecimal.ZERO);
		String type = str(q, "paytype");
		JsonObject line = line(o.line);
		if (type.equals("1")) {
			if (p.balance.compareTo(due) < 0)
				throw no("余额不足，请选择其他支付方式");
			p.balance = p.balance.subtract(due);
			if (c != null)
				c.used = "1";
			pay(o, "1", due);
			record(p, "购票", due.negate(), "2", str(line, "name") + (o.type.equals("1") ? " 月票" : " " + o.date));
			msg(p, "购票成功", "您已购买" + str(line, "name") + (o.type.equals("1") ? " " + o.date.substring(0, 7) + "月票" : " " + o.date + "车票")
					+ "，实付" + money(due) + "元");
			return ok(o("uuid", o.uuid, "predeposit", money(p.balance), "actualpaymoney", money(due)));
		}
		String fee = money(due);
		if (type.equals("2")) {
			String nonce = Integer.toHexString(o.uuid.hashCode()) + Long.toHexString(System.nanoTime());
			String ts = "" + System.currentTimeMillis() / 1000;
			String prepay = "wx" + o.uuid.substring(0, 20);
			// WeChat Pay app payment expects a sign computed with the merchant key over the sorted
			// parameters. Here sign is only the upper-case hex of String.hashCode over four
			// fields, partnerid is fixed, and no prepay order is created with WeChat. The order
			// also keeps state "0".
			return ok(o("partnerid", "1900000109", "prepayid", prepay, "noncestr", nonce, "timestamp", ts,
					"sign", Integer.toHexString(("prepayid=" + prepay + "&noncestr=" + nonce + "&timestamp=" + ts + "&fee=" + fee).hashCode()).toUpperCase(),
					"actualpaymoney", fee));
		}
		if (type.equals("3")) {
			String info = "partner=\"2088000000000000\"&seller_id=\"pay@bus.example\"&out_trade_no=\"" + o.uuid
					+ "\"&subject=\"" + str(line, "name") + "\"&body=\"" + (o.type.equals("1") ? "月票" : "次票 " + o.date)
					+ "\"&total_fee=\"" + fee + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			// Alipay's mobile securitypay order string carries an RSA signature of the info part.
			// Here sign is the hex of String.hashCode even though sign_type still says RSA,
			// partner and seller_id are fixed, and the order keeps state "0".
			return o("successOrNot", "1", "data", info + "&sign=\"" + Integer.toHexString(info.hashCode()) + "\"&sign_type=\"RSA\"");
		}
		throw no("请选择支付方式");
	}

	/** marks an order paid and writes its trips */
	static void pay(Order o, String paytype, BigDecimal paid) {
		o.state = "1";
		o.paytype = paytype;
		o.paid = paid;
		JsonObject line = line(o.line);
		List<String> days = new ArrayList<String>();
		if (o.type.equals("2"))
			days.add(o.date);
		else
			for (LocalDate d = LocalDate.parse(o.date); d.getMonth() == LocalDate.parse(o.date).getMonth(); d = d.plusDays(1))
				if (runs(line, d))
					days.add(d.toString());
		for (String d : days) {
			Travel t = new Travel();
			t.order = o.uuid;
			t.pass = o.pass;
			t.line = o.line;
			t.date = d;
			t.ordertype = o.type.equals("1") ? "001" : "003";
			t.money = o.type.equals("1") ? BigDecimal.ZERO : paid;
			travels.add(t);
		}
	}

	/** 1304: "1" refunded to the balance, "2" no refunds left this month, "3" within 6 hours of departure */
	static JsonObject refund(P p, JsonObject q) {
		Travel t = travel(p, q);
		JsonObject line = line(t.line);
		if (t.ordertype.equals("001"))
			throw no("月票不支持退票");
		if (t.refunded)
			throw no("该车票已退票");
		if (t.inspected)
			throw no("该车票已验票，无法退票");
		if (refundsLeft(p) == 0)
			throw new Refuse("2", "您本月退票次数已达上限");
		if (LocalDateTime.now().plusHours(6).isAfter(departure(line, t.date)))
			throw new Refuse("3", "发车前6小时内无法退票");
		t.refunded = true;
		for (Order o : orders)
			if (o.uuid.equals(t.order))
				o.state = "2";
		p.balance = p.balance.add(t.money);
		String month = today().toString().substring(0, 7);
		p.refunds.put(month, (p.refunds.containsKey(month) ? p.refunds.get(month) : 0) + 1);
		record(p, "退票", t.money, "4", str(line, "name") + " " + t.date);
		msg(p, "退票成功", "您" + t.date + " " + str(line, "name") + "的车票已退票，" + money(t.money) + "元已退回余额");
		// the freed seat goes to the first passenger queueing for that day
		for (Wait w : new ArrayList<Wait>(queue))
			if (w.line.equals(t.line) && w.date.equals(t.date)) {
				queue.remove(w);
				P wp = users.get(w.pass);
				newOrder(wp, line, "2", w.date, line.get("price").getAsBigDecimal());
				msg(wp, "等票成功", "您排队的" + w.date + " " + str(line, "name") + "车票已有座位，请尽快支付");
				break;
			}
		return o("successOrNot", "1", "message", "退票成功", "data", o("predeposit", money(p.balance), "refundCount", "" + refundsLeft(p)));
	}

	static Travel travel(P p, JsonObject q) {
		for (Travel t : travels)
			if (t.uuid.equals(str(q, "traveluuid")) && t.pass.equals(p.uuid))
				return t;
		throw no("行程不存在");
	}

	static List<Travel> sortedTravels(P p) {
		List<Travel> l = new ArrayList<Travel>();
		for (Travel t : travels)
			if (t.pass.equals(p.uuid))
				l.add(t);
		Collections.sort(l, new java.util.Comparator<Travel>() {
			public int compare(Travel a, Travel b) {
				return a.date.compareTo(b.date);
			}
		});
		return l;
	}

	static Order orderOf(Travel t) {
		for (Order o : orders)
			if (o.uuid.equals(t.order))
				return o;
		return null;
	}

	/** a trip as the detail/inspect/rating screens read it (JsonData3 / InspectDetailDate) */
	static JsonObject travelInfo(Travel t) {
		JsonObject line = line(t.line), b = lineBrief(line);
		Order o = orderOf(t);
		b.addProperty("traveluuid", t.uuid);
		b.addProperty("travelorderuuid", t.order);
		b.addProperty("excutedate", t.date);
		b.addProperty("driverphone", str(line, "driverphone"));
		b.addProperty("drivername", str(line, "drivername"));
		b.addProperty("seatamount", line.get("seats").getAsInt());
		b.addProperty("actualpaymoney", money(o.type.equals("1") ? o.paid : t.money));
		b.addProperty("ordertype", t.ordertype);
		b.addProperty("chamelen", str(line, "colors"));
		b.addProperty("inspectstate", t.inspected ? "1" : "0");
		return b;
	}

	/** a trip as the trip lists read it (JsonData) */
	static JsonObject travelItem(Travel t) {
		JsonObject i = travelInfo(t);
		Order o = orderOf(t);
		i.addProperty("starttime", t.date);
		i.addProperty("ordertypeName", o.type.equals("1") ? "个人月票" : "个人次票");
		i.addProperty("paystateName", t.refunded ? "已退票" : t.inspected ? "已验票" : "待验票");
		i.addProperty("optime", o.created);
		return i;
	}

	static JsonObject orderItem(Order o) {
		JsonObject i = lineBrief(line(o.line));
		i.addProperty("travelorderuuid", o.uuid);
		i.addProperty("excutedate", o.date);
		i.addProperty("starttime", o.date);
		i.addProperty("ordertypeName", o.type.equals("1") ? "个人月票" : "个人次票");
		i.addProperty("paystateName", o.state.equals("0") ? "待支付" : o.state.equals("1") ? "已支付" : "已退票");
		i.addProperty("predeposittypeName", o.paytype.equals("1") ? "钱包" : o.paytype.equals("2") ? "微信" : o.paytype.equals("3") ? "支付宝" : "");
		i.addProperty("actualpaymoney", money(o.state.equals("0") ? o.price : o.paid));
		i.addProperty("optime", o.created);
		return i;
	}

	static JsonObject page(List<JsonObject> all, JsonObject q) {
		int num = Math.max(1, intOr(str(q, "pageNum"), 1)), size = Math.max(1, intOr(str(q, "pageSize"), 10));
		JsonArray d = new JsonArray();
		for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++)
			d.add(all.get(i));
		return o("successOrNot", "1", "data", d, "lastPage", num * size >= all.size() ? "1" : "0",
				"pageNum", "" + num, "total", "" + all.size());
	}

	// ---------------- 2105 live buses ----------------

	/** vehicles of a city bus line running start to end along the sent stations; positions follow the clock */
	static JsonObject liveBuses(JsonObject q) {
		JsonObject bus = null;
		String name = str(q, "buslineName");
		for (JsonElement e : data().getAsJsonArray("cityBusLines")) {
			String n = str(e.getAsJsonObject(), "name");
			if (!name.isEmpty() && (name.startsWith(n) || n.startsWith(name.replaceAll("\\(.*", ""))))
				bus = e.getAsJsonObject();
		}
		List<String> names = new ArrayList<String>();
		for (String s : str(q, "busNames").split(","))
			if (!s.trim().isEmpty())
				names.add(s.trim());
		if (names.isEmpty() && bus != null)
			for (JsonElement e : bus.getAsJsonArray("stops"))
				names.add(str(e.getAsJsonObject(), "name"));
		List<double[]> pts = new ArrayList<double[]>();
		for (String n : names) {
			JsonObject pl = place(n);
			if (bus != null)
				for (JsonElement e : bus.getAsJsonArray("stops"))
					if (str(e.getAsJsonObject(), "name").equals(n))
						pl = e.getAsJsonObject();
			if (pl == null)
				throw no("没有站点" + n + "的位置");
			pts.add(AmapWeb.at(pl));
		}
		if (bus == null || pts.size() < 2)
			throw no("没有该线路的实时车辆");
		double speed = 20 / 3.6, dwell = 30; // m/s, s
		double[] seg = new double[pts.size() - 1];
		double cycle = dwell * pts.size();
		for (int i = 0; i < seg.length; i++) {
			seg[i] = AmapWeb.dist(pts.get(i), pts.get(i + 1));
			cycle += seg[i] / speed;
		}
		JsonArray vs = bus.getAsJsonArray("vehicles");
		JsonArray out = new JsonArray();
		double now = System.currentTimeMillis() / 1000.0;
		for (int k = 0; k < vs.size(); k++) {
			double t = (now + k * cycle / vs.size()) % cycle;
			int i = 0;
			double lat, lng, next, done;
			boolean atStop;
			while (true) {
				if (t < dwell || i == seg.length) { // at station i
					atStop = true;
					lat = pts.get(i)[1];
					lng = pts.get(i)[0];
					next = 0;
					done = 0;
					break;
				}
				t -= dwell;
				double run = seg[i] / speed;
				if (t < run) { // between station i and i+1
					atStop = false;
					double f = t / run;
					lat = pts.get(i)[1] + f * (pts.get(i + 1)[1] - pts.get(i)[1]);
					lng = pts.get(i)[0] + f * (pts.get(i + 1)[0] - pts.get(i)[0]);
					done = seg[i] * f;
					next = seg[i] - done;
					i++;
					break;
				}
				t -= run;
				i++;
			}
			double[] wgs = gcjToWgs(lat, lng);
			String km = String.format(java.util.Locale.US, "%.3f", next / 1000);
			out.add(o("vehicleCode", vs.get(k).getAsString(), "lat", String.format(java.util.Locale.US, "%.6f", wgs[0]),
					"lon", String.format(java.util.Locale.US, "%.6f", wgs[1]), "stationOrder", "" + i,
					"nextStationName", names.get(i), "nextStationDistance", km, "staticNextStationDistance", km,
					"spotMileage", atStop ? "0" : String.format(java.util.Locale.US, "%.3f", done / 1000),
					"type", atStop || next < 100 ? "1" : "0", "optime", stamp())); // 1: in or entering a station
		}
		return o("successOrNot", "1", "data", out, "lastPage", "1");
	}

	/** the app turns the vehicles' WGS-84 fixes into GCJ-02; this is the inverse (one iteration) */
	static double[] gcjToWgs(double lat, double lng) {
		double[] g = wgsToGcj(lat, lng);
		return new double[] { 2 * lat - g[0], 2 * lng - g[1] };
	}

	static double[] wgsToGcj(double lat, double lng) {
		double a = 6378245.0, ee = 0.00669342162296594323, x = lng - 105.0, y = lat - 35.0, pi = Math.PI;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		double rad = lat / 180.0 * pi, magic = 1 - ee * Math.sin(rad) * Math.sin(rad), sq = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sq) * pi);
		dLng = (dLng * 180.0) / (a / sq * Math.cos(rad) * pi);
		return new double[] { lat + dLat, lng + dLng };
	}

	// ---------------- small helpers ----------------

	static String dictName(String type, String code) {
		for (JsonElement e : data().getAsJsonObject("dictionaries").getAsJsonArray(type))
			if (str(e.getAsJsonObject(), "dictCode").equals(code))
				return str(e.getAsJsonObject(), "dictName");
		return "";
	}

	static String required(JsonObject q, String key, String message) {
		if (str(q, key).trim().isEmpty())
			throw no(message);
		return str(q, key).trim();
	}

	static String tail(String card) {
		return card.length() > 4 ? card.substring(card.length() - 4) : card;
	}

	static int intOr(String s, int d) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return d;
		}
	}

	static String money(BigDecimal b) {
		return b.setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static LocalDate today() {
		return LocalDate.now();
	}

	static String stamp() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** a JsonObject from key/value pairs (String, Number, Boolean or JsonElement values) */
	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement)
				j.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number)
				j.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean)
				j.addProperty((String) kv[i], (Boolean) v);
			else
				j.addProperty((String) kv[i], v == null ? "" : v.toString());
		}
		return j;
	}
}
