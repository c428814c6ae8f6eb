/*
 * Walks the login screen reached from the main screen's personal entry. A ten-digit number is
 * refused by both the code and login buttons, and an empty code is refused. The code the stub
 * server recorded for the phone is then fetched. A different code is refused without storing a
 * session, and the real code logs in, finishes the screen and stores the uuid and phone.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.zx.longmaoapp.activity.Login;
import com.zx.longmaoapp.activity.MainActivity;
import com.zx.longmaoapp.application.MyApp;

import stubserver.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in with the SMS code from 1101; the checks of number, empty code and wrong code. */
public class LoginTest extends AppTest {

	/**
	 * Resets toasts, taps, and returns the toast the tap raised.
	 */
	private static String tap(Activity a, int id) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return toast();
	}

	@Test
	public void smsCodeLogsInAndChecksRefuseWithoutStoring() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.ll_personal_main).performClick();
		Login login = nextScreen(main);
		EditText num = (EditText) login.findViewById(R.id.et_phone_num);
		EditText code = (EditText) login.findViewById(R.id.et_smscode);
		SharedPreferences share = MyApp.getInstance().getShareLogin();

		// One digit short; both buttons check the number before anything else.
		num.setText("1380013800");
		assertEquals("请输入正确手机号", tap(login, R.id.btn_validate));
		assertEquals("请输入正确手机号", tap(login, R.id.btn_login));
		num.setText(PHONE);
		assertEquals("请输入验证码", tap(login, R.id.btn_login));
		assertEquals("验证码已发送", tap(login, R.id.btn_validate));
		String sms = StubServer.smsCode(PHONE);
		assertNotNull(sms);
		// A six-digit code that is sure to differ from the one sent.
		code.setText(sms.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", tap(login, R.id.btn_login));
		// A failed login leaves no uuid behind and keeps the screen open.
		assertEquals("", share.getString("uuid", ""));
		assertTrue(!login.isFinishing());

		code.setText(sms);
		assertEquals("登录成功", tap(login, R.id.btn_login));
		assertTrue(login.isFinishing());
		// The stored uuid equals what the stub server returns for a login with the same phone and
		// device id.
		assertEquals(StubServer.login(PHONE, MyApp.getInstance().phoneId), share.getString("uuid", ""));
		assertEquals(PHONE, share.getString("phone", ""));
	}
}
