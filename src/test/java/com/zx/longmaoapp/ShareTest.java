/*
 * Shares from the encourage screen and plays WeChat's replies by starting WXEntryActivity with an
 * errCode extra, and answer returns the toast each reply produces. The coupon toast may follow
 * only errCode 0, and only while the encourage screen is alive. A third test checks that WeChat's
 * refresh broadcast makes the app send a register broadcast to the WeChat package.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.zx.longmaoapp.activity.EncourageAct;
import com.zx.longmaoapp.activity.MainActivity;
import com.zx.longmaoapp.wxapi.WXEntryActivity;

import host.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing to WeChat for a coupon; the app registering with WeChat. */
public class ShareTest extends AppTest {

	/** WeChat's answer, as the intent WXEntryActivity gets */
	private static String answer(int errCode) throws Exception {
		ShadowToast.reset();
		Phone.start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("errCode", errCode));
		return toast();
	}

	@Test
	public void shareNeedsWeChatAndOnlyItsOkBringsTheCoupon() throws Exception {
		logIn();
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = main();
		menu(main).findViewById(R.id.tv_encourage_personal).performClick();
		EncourageAct e = nextScreen(main);
		e.findViewById(R.id.ll_left_encourage).performClick();
		// With no WeChat package installed, the left button only toasts the install hint.
		assertEquals("请检查是否安装微信", toast());

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.applicationInfo = new ApplicationInfo();
		wx.applicationInfo.packageName = wx.packageName;
		// Installing a package named com.tencent.mm in the shadow package manager makes WeChat
		// count as present, so the right button raises no toast.
		shadowOf(app.getPackageManager()).installPackage(wx);
		ShadowToast.reset();
		e.findViewById(R.id.ll_right_encourage).performClick();
		Phone.idle(100);
		assertEquals(0, ShadowToast.shownToastCount());

		assertEquals("取消分享", answer(-2));
		assertEquals("分享被拒绝", answer(-4));
		// After a refused share, no coupon toast may follow within 1500 ms.
		assertFalse(Phone.waitFor(() -> ShadowToast.shownToastCount() > 1, 1500));
		answer(0);
		// Success gives two toasts, first the success one from WXEntryActivity and then the
		// coupon, which is the latest.
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 2));
		assertTrue(ShadowToast.showedToast("分享成功"));
		assertEquals("恭喜您获得3元优惠劵", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClosedShareScreenNoLongerAnswersTheShare() throws Exception {
		logIn();
		// The screen is created and fully torn down before the reply arrives.
		Robolectric.buildActivity(EncourageAct.class).setup().pause().stop().destroy();
		assertEquals("分享成功", answer(0));
		assertFalse(Phone.waitFor(() -> ShadowToast.shownToastCount() > 1, 1500));
	}

	@Test
	public void appRegisterRegistersTheAppWithWeChatOnItsBroadcast() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		Phone.idle(100);
		String told = null;
		// Keeps the last REGISTER_APP broadcast, recorded as target package and appId.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("com.tencent.mm.sdk.REGISTER_APP".equals(i.getAction()))
				told = i.getPackage() + " " + i.getStringExtra("appId");
		assertEquals("com.tencent.mm YOUR_WX_APP_ID", told);
	}
}
