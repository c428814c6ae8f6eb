/*
 * Exercises the personal-info screen reached from the main map's menu, with the stub server
 * holding the profile. Each edit opens a dialog through tap, which returns the dialog that click
 * shows, and is confirmed through saved, which expects the success toast. shown joins seven
 * displayed fields with "|" so a whole profile is compared as one string. Results from the trade
 * list and the real-name screen are handed back with back, because the test has to deliver them to
 * the profile itself. Other tests cover the avatar upload through gallery and crop intents, the
 * SMS-checked phone change, and a server answer missing most fields.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zx.longmaoapp.activity.MainActivity;
import com.zx.longmaoapp.activity.PersonalInfo;
import com.zx.longmaoapp.activity.RealName;
import com.zx.longmaoapp.activity.TradeContent;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.util.DesCrypt;
import com.zx.longmaoapp.view.wheel.WheelView;

import host.Phone;
import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile, its fields, avatar and phone; the real-name check. */
public class ProfileTest extends AppTest {

	/**
	 * Works on whatever find accepts; the tests pass both dialogs and activities.
	 */
	private static void type(Object d, int id, String s) {
		((EditText) find(d, id)).setText(s);
	}

	/** main map -> personal menu -> profile */
	private static PersonalInfo profile() throws Exception {
		// Waits for the username in the menu and the sex field on the profile, so both screens
		// hold their server data before the caller reads them.
		MainActivity main = main();
		View pop = menu(main);
		waitFor(() -> text(pop, R.id.tv_username_pop).length() > 0);
		pop.findViewById(R.id.ll_personal_centre_pop).performClick();
		PersonalInfo p = nextScreen(main);
		waitFor(() -> text(p, R.id.tv_sex_personal).length() > 0);
		return p;
	}

	/**
	 * Remembers the latest dialog before the click and hands it to dialogAfter, so a dialog shown
	 * earlier is not taken for the one this click opens.
	 */
	private static Dialog tap(View v) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		v.performClick();
		return dialogAfter(before);
	}

	private static void saved(View finish) throws Exception {
		// Resetting first makes toast() report this click's toast only.
		ShadowToast.reset();
		finish.performClick();
		assertEquals("设置成功", toast());
	}

	/**
	 * The activity result is delivered by hand: Robolectric's receiveResult finds the pending
	 * request by the intent that started from, then calls to's onActivityResult with from's result
	 * code and result intent.
	 */
	private static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static String shown(PersonalInfo p) {
		// The seeded profile, for example, gives "小龙|男|80后|...|138****8000|", with a trailing bar
		// after the phone.
		String s = "";
		for (int id : new int[] { R.id.tv_name_personal, R.id.tv_sex_personal, R.id.tv_age_personal,
				R.id.tv_trade_personal, R.id.tv_company_personal, R.id.tv_sign_personal, R.id.tv_phone_personal })
			s += text(p, id) + "|";
		return s;
	}

	@Test
	public void profileFieldsSaveToServerAndShowOnReload() throws Exception {
		logIn();
		PersonalInfo p = profile();
		// The logged-in user's seeded profile, with the phone masked to its first three and last
		// four digits.
		assertEquals("小龙|男|80后|计算机/互联网|前海科创-工程师|早起的人有车坐|138****8000|", shown(p));
		Dialog d = tap(p.findViewById(R.id.ll_name_personal));
		type(d, R.id.et_nick_name, "阿龙");
		saved(d.findViewById(R.id.tv_finish_name));
		d = tap(p.findViewById(R.id.ll_sex_personal));
		// Spinning the sex wheel to index 1 turns 男 into 女, as the final reload shows.
		spin((WheelView) d.findViewById(R.id.id_sex), 1);
		saved(d.findViewById(R.id.tv_ok_sex));
		d = tap(p.findViewById(R.id.ll_age_personal));
		// The age dialog reuses the id_sex wheel id; index 2 gives 90后.
		spin((WheelView) d.findViewById(R.id.id_sex), 2);
		saved(d.findViewById(R.id.tv_ok_sex));
		d = tap(p.findViewById(R.id.ll_sign_personal));
		type(d, R.id.et_content_sign, "晚到的人");
		saved(d.findViewById(R.id.tv_finnsh_sign));
		d = tap(p.findViewById(R.id.ll_commany_persona));
		type(d, R.id.et_name_company, "海港");
		type(d, R.id.et_trade_company, "司机");
		saved(d.findViewById(R.id.tv_finish_company));
		// Reopening the company dialog must show the two values just saved.
		d = tap(p.findViewById(R.id.ll_commany_persona));
		assertEquals("海港|司机", text(d, R.id.et_name_company) + "|" + text(d, R.id.et_trade_company));
		d.dismiss();

		p.findViewById(R.id.ll_works_personal).performClick();
		TradeContent t = nextScreen(p);
		ListView lv = (ListView) t.findViewById(R.id.listview_trade);
		// The trade list has seven entries, and only the first, the current trade, is checked.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 7));
		for (int i = 0; i < 7; i++)
			assertEquals(i == 0, ((CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.cb_trade_item)).isChecked());
		// Picking position 2 selects 教育, and the save toast appears only once the result reaches
		// the profile through back.
		lv.performItemClick(null, 2, 2);
		ShadowToast.reset();
		back(t, p);
		assertEquals("设置成功", toast());

		// A fresh trip through the menu reloads from the server, so every saved edit must come
		// back, with the company shown as name-trade.
		assertEquals("阿龙|女|90后|教育|海港-司机|晚到的人|138****8000|", shown(profile()));
	}

	@Test
	public void avatarFromGalleryUploadsAndShowsFromServer() throws Exception {
		logIn();
		PersonalInfo p = profile();
		// The head dialog's gallery option starts a picker for result, whose intent is then taken
		// from the shadow.
		tap(p.findViewById(R.id.ll_head_personal)).findViewById(R.id.tv_gallery_head).performClick();
		ShadowActivity sp = shadowOf(p);
		Intent pick = sp.getNextStartedActivityForResult().intent;
		// A 40x40 red PNG in the cache directory serves as the picked image and is returned as a
		// file Uri.
		File f = new File(p.getCacheDir(), "me.png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		sp.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// The app answers the pick by starting a crop for result; the test reads the file the crop
		// intent points at, scales it to the crop's outputX and outputY extras as a crop would,
		// and returns it as the "data" extra.
		Intent crop = sp.getNextStartedActivityForResult().intent;
		byte[] b = Files.readAllBytes(new File(crop.getData().getPath()).toPath());
		Bitmap cut = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(b, 0, b.length),
				crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), false);
		ShadowToast.reset();
		sp.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cut));
		assertEquals("头像上传成功!", toast());

		// The reloaded profile fetches the avatar from the server, which must be 250 px wide once
		// it arrives. Its center pixel at 125,125 must still be mostly red, red above 200 and
		// green below 60, which leaves room for scaling and compression.
		ImageView img = (ImageView) profile().findViewById(R.id.circle_img_personal);
		assertTrue(waitFor(() -> {
			Phone.idle(150); // ImageLoader hands its answers over after 100 ms
			return ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 250;
		}));
		int px = ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(125, 125);
		assertTrue(Color.red(px) > 200 && Color.green(px) < 60);
	}

	@Test
	public void phoneChangeNeedsTheCodeSentToTheNewNumber() throws Exception {
		logIn();
		PersonalInfo p = profile();
		Dialog d = tap(p.findViewById(R.id.ll_phone_personal));
		assertEquals(PHONE, text(d, R.id.tv_old_phone));
		// The change button opens a second dialog, which the rest of the test works in.
		d = tap(d.findViewById(R.id.btn_change_phone));
		type(d, R.id.et_phone_num, "13500135000");
		ShadowToast.reset();
		d.findViewById(R.id.btn_validate).performClick();
		assertEquals("验证码已发送", toast());
		// The stub server hands out the code it sent to the new number.
		String code = StubServer.smsCode("13500135000");
		// The first digit is swapped between 1 and 2 so the code is surely wrong, e.g. 123456
		// becomes 223456 and 234567 becomes 134567, while the rest stays as sent.
		type(d, R.id.et_smscode, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		ShadowToast.reset();
		d.findViewById(R.id.btn_login).performClick();
		assertEquals("验证码错误", toast());
		type(d, R.id.et_smscode, code);
		ShadowToast.reset();
		d.findViewById(R.id.btn_login).performClick();
		assertEquals("更换成功", toast());
		// After the change, the profile shows the new number masked the same way.
		assertEquals("135****5000", text(p, R.id.tv_phone_personal));
	}

	@Test
	public void realNameNeedsNameAndFullIdThenPendsAttestedSeeMaskedId() throws Exception {
		// A different number is logged in here, and its profile starts unattested.
		MyApp.getInstance().getShareLogin().edit().putString("phone", "13900139000")
				.putString("uuid", StubServer.login("13900139000", MyApp.getInstance().phoneId)).commit();
		PersonalInfo p = profile();
		assertEquals("未认证", text(p, R.id.tv_valida_personal));
		p.findViewById(R.id.ll_real_name_personal).performClick();
		RealName r = nextScreen(p);
		View btn = r.findViewById(R.id.btn_submit_real_dialog);
		type(r, R.id.et_username_real, "李四");
		// A 17-character id keeps the submit button unclickable; appending X makes it 18
		// characters and clickable.
		type(r, R.id.et_id_real, "44030119900101123");
		assertFalse(btn.isClickable());
		((EditText) r.findViewById(R.id.et_id_real)).append("X");
		assertTrue(btn.isClickable());
		ShadowToast.reset();
		btn.performClick();
		assertEquals("认证申请成功", toast());
		// After submitting, the status is pending both on the returned profile and on a reload.
		back(r, p);
		assertEquals("认证中", text(p, R.id.tv_valida_personal));
		assertEquals("认证中", text(profile(), R.id.tv_valida_personal));

		// Logging in again as the default user gives an attested profile. Its dialog shows the
		// name and an 18-character id masked to its first three and last three characters.
		logIn();
		p = profile();
		assertEquals("已认证", text(p, R.id.tv_valida_personal));
		Dialog d = tap(p.findViewById(R.id.ll_real_name_personal));
		assertEquals("张三|440************234", text(d, R.id.tv_name_attestation) + "|" + text(d, R.id.tv_id_attestation));
	}

	@Test
	public void profileLeftOutFieldsDontHideTheRestAndNoAgePickerWithoutAgeGroups() throws Exception {
		logIn();
		// Every request now gets one 3DES-encrypted answer under "resp" that holds only petname,
		// sex and validatestate "3".
		answerAll("{\"resp\":\"" + DesCrypt.encryptThreeDESECB(
				"{\"successOrNot\":\"1\",\"data\":{\"petname\":\"小龙\",\"sex\":\"男\",\"validatestate\":\"3\"}}") + "\"}");
		PersonalInfo p = Phone.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfo.class));
		// validatestate "3" must show as attested, and name and sex must still be filled though
		// the other fields are missing.
		assertTrue(waitFor(() -> "已认证".equals(text(p, R.id.tv_valida_personal))));
		assertEquals("小龙|男", text(p, R.id.tv_name_personal) + "|" + text(p, R.id.tv_sex_personal));
		// the age groups' request had the same answer, with no list in it
		Dialog before = ShadowDialog.getLatestDialog();
		p.findViewById(R.id.ll_age_personal).performClick();
		// The same dialog still being the latest shows that the age row opened nothing.
		assertSame(before, ShadowDialog.getLatestDialog());
	}
}
