/*
 * Covers the personal popup menu and what it reaches. It checks each entry's target screen and
 * key, the settings pages with feedback and logout, the city screen, and the five rule pages
 * loaded from assets. It also checks the return to Login when the same phone logs in on another
 * device. menu() is called again for every entry, because each click moves to a new screen.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.longmaoapp.activity.*;
import com.zx.longmaoapp.application.MyApp;

import host.Phone;
import stubserver.StubServer;

import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal menu and the screens it opens (settings, messages, rule pages), the city screen and the 404 path. */
public class MenuTest extends AppTest {

	/**
	 * Resets toasts, clicks, and returns the toast raised by the click.
	 */
	private static String tap(View v) throws Exception {
		ShadowToast.reset();
		v.performClick();
		return toast();
	}

	@Test
	public void menuShowsTheUserAndEachEntryOpensItsScreen() throws Exception {
		logIn();
		MainActivity main = main();
		final View pop = menu(main);
		// The phone shows with its middle digits masked; the user name fills in later, hence the
		// wait below.
		assertEquals("138****8000", ((TextView) pop.findViewById(R.id.tv_phone_pop)).getText().toString());
		assertTrue(waitFor(() -> "小龙".equals(((TextView) pop.findViewById(R.id.tv_username_pop)).getText().toString())));
		// Each row gives the entry (a view id or its visible text), the activity class it must
		// open, and the expected "key" extra, or null to skip that check.
		Object[][] entries = { { R.id.ll_personal_centre_pop, PersonalInfo.class, null },
				{ "我的行程", MyTrip.class, "inspect" }, { R.id.tv_inspect_pop, MyTrip.class, "inspect" },
				{ R.id.tv_wait_pop, MyTrip.class, "wait" }, { R.id.tv_evaluate_pop, MyTrip.class, "evaluate" },
				{ R.id.tv_ticket_record_pop, TicketRecord.class, null }, { "我的钱包", MyWallet.class, null },
				{ R.id.tv_custom_line_pop, CustomClassLine.class, null }, { R.id.tv_msg_centre_personal, MsgCentre.class, null },
				{ R.id.tv_encourage_personal, EncourageAct.class, null }, { R.id.tv_set_pop, Setting.class, null } };
		for (Object[] e : entries) {
			View m = menu(main);
			(e[0] instanceof String ? byText(m, (String) e[0]) : m.findViewById((Integer) e[0])).performClick();
			Activity a = nextScreen(main);
			assertEquals(e[1], a.getClass());
			if (e[2] != null)
				assertEquals(e[2], a.getIntent().getStringExtra("key"));
		}
	}

	@Test
	public void settingsShowHelpVersionFeedbackAndTheMessageItLeavesThenLogOut() throws Exception {
		logIn();
		MainActivity main = main();
		menu(main).findViewById(R.id.tv_set_pop).performClick();
		Setting set = nextScreen(main);
		int[] ids = { R.id.tv_help_setting, R.id.tv_class_guide_setting, R.id.tv_bus_guide_setting, R.id.tv_legal_setting };
		for (int id : ids) {
			set.findViewById(id).performClick();
			SettingDetailsAct d = nextScreen(set);
			// Each help page is titled with the text of the row that opened it, and its content
			// starts with that text and a newline.
			assertEquals(text(set, id), text(d, R.id.tv_title_setting));
			assertTrue(text(d, R.id.tv_content_setting_details).startsWith(text(set, id) + "\n"));
		}
		set.findViewById(R.id.tv_version_setting).performClick();
		// The version page shows only the version line as its content.
		assertEquals("当前版本信息：verson1.0.0", text(nextScreen(set), R.id.tv_content_setting_details));

		set.findViewById(R.id.tv_feedback_setting).performClick();
		SettingDetailsAct feed = nextScreen(set);
		assertEquals(View.VISIBLE, feed.findViewById(R.id.ll_feed_back_set_details).getVisibility());
		EditText et = (EditText) feed.findViewById(R.id.et_feed_set_detail);
		ShadowToast.reset();
		// Text with an emoji surrogate pair is refused with a toast and the box is emptied.
		et.setText("好的\uD83D\uDE00");
		assertEquals("不支持表情输入", toast());
		assertEquals("", et.getText().toString());
		ShadowToast.reset();
		// Plain text with ASCII punctuation and Latin letters raises no toast and stays as typed.
		et.setText("班车很准时, 谢谢 driver!");
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals("班车很准时, 谢谢 driver!", et.getText().toString());
		// Submitting raises a success toast and clears the box.
		assertEquals("提交成功", tap(feed.findViewById(R.id.btn_sub_set_detail)));
		assertEquals("", et.getText().toString());

		menu(main).findViewById(R.id.tv_msg_centre_personal).performClick();
		final MsgCentre msgs = nextScreen(main);
		final ListView lv = (ListView) msgs.findViewById(R.id.lv_msg_centre);
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
		// The feedback just sent shows up as the first message, titled 意见反馈.
		assertEquals("意见反馈", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("title"));

		// Logout finishes settings and clears the login uuid and all stored info; the personal
		// entry then opens Login.
		assertEquals("已退出登录", tap(set.findViewById(R.id.btn_logout_setting)));
		assertTrue(set.isFinishing());
		assertEquals("", MyApp.getInstance().getShareLogin().getString("uuid", ""));
		assertEquals(0, MyApp.getInstance().getShareInfo().getAll().size());
		main.findViewById(R.id.ll_personal_main).performClick();
		assertEquals(Login.class, nextScreen(main).getClass());
	}

	@Test
	public void cityScreenAndRulePagesShowTheirAssets() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.tv_city_main).performClick();
		assertEquals(setCity.class, nextScreen(main).getClass());
		main.findViewById(R.id.ll_personal_main).performClick();
		Login login = nextScreen(main);
		login.findViewById(R.id.tv_bus_rule_login).performClick();
		Activity web = nextScreen(login);
		// Each pair gives the title shown in MyWebView and the asset file name it loads.
		String[][] pages = { { "巴士用户条款", "clause" }, { "购票规则", "buy_ticket_rules" }, { "支付细则说明", "pay_rule" },
				{ "等票细则", "wait_rule" }, { "退票规则", "return_rule" } };
		for (String[] p : pages) {
			// The first page comes from the login screen's rule link; the others are started
			// directly with their title extra.
			if (web == null)
				web = Phone.start(new Intent(main, MyWebView.class).putExtra("title", p[0]));
			assertEquals(p[0], text(web, R.id.tv_title_myweb));
			String url = shadowOf((WebView) web.findViewById(R.id.webview_my)).getLastLoadedUrl();
			assertEquals("file:///android_asset/" + p[1] + ".html", url);
			// The \A delimiter makes the Scanner return the whole asset as one token.
			String page = new Scanner(web.getAssets().open(p[1] + ".html"), "UTF-8").useDelimiter("\\A").next();
			assertTrue(page.contains("<h2>" + p[0] + "</h2>"));
			web = null;
		}
	}

	@Test
	public void loggedInOnAnotherDeviceSendsBackToLogin() throws Exception {
		logIn();
		final MainActivity main = main();
		assertTrue(waitFor(() -> main.findViewById(R.id.img_fast_inspect).getVisibility() == View.VISIBLE));
		// Logging the same phone in with another device id makes this device's stored session
		// stale.
		StubServer.login(PHONE, "another-phone");
		ShadowToast.reset();
		// Opening the menu alone is enough to raise the toast, start Login, close the popup and
		// clear the session and info.
		menu(main);
		assertEquals("您的账号已在其它手机登录，请重新登录", toast());
		assertEquals(Login.class, nextScreen(main).getClass());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals("", MyApp.getInstance().getShareLogin().getString("uuid", ""));
		assertEquals(0, MyApp.getInstance().getShareInfo().getAll().size());
	}
}
