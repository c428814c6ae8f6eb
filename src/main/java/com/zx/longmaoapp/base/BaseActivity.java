/*
 * Base for the app's activities: it declares init for view setup and provides shared helpers for
 * toasts, the loading dialog, the network-error dialog, re-login after a "404" reply, a login
 * check, an installed-package check, a device-id refresh and WebView setup. The activities shown
 * call init from onCreate after setContentView, then use these helpers from their HTTP callbacks.
 */
package com.zx.longmaoapp.base;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.zx.longmaoapp.activity.Login;
import com.zx.longmaoapp.application.MyApp;

/**
 * 所有界面的基类
 */
public abstract class BaseActivity extends Activity {

	/** 初始化控件 */
	public abstract void init();

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 加载对话框 */
	public void setDialog(ProgressDialog pd) {
		pd.setMessage("加载中...");
		// Touches outside the dialog do not close it; the back key is not blocked here.
		pd.setCanceledOnTouchOutside(false);
	}

	/** 网络请求失败 */
	public void showDialogNet(Context context) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("网络连接失败，请检查网络后重试")
				.setPositiveButton("确定", null).show();
	}

	/** 账号已在其它手机登录：清除登录信息，重新登录 */
	public void loginAgin(Context context) {
		// Both the login and profile files are cleared before Login starts, so the login screen
		// sees no uuid; the calling activity itself is not finished.
		MyApp.getInstance().getShareLogin().edit().clear().commit();
		MyApp.getInstance().getShareInfo().edit().clear().commit();
		showToast("您的账号已在其它手机登录，请重新登录");
		Intent intent = new Intent(context, Login.class);
		context.startActivity(intent);
	}

	/** 是否已登录 */
	public boolean isLogin(SharedPreferences share) {
		// A missing key reads as "", so an empty or absent uuid counts as logged out.
		return !share.getString("uuid", "").equals("");
	}

	/** 手机是否安装微信 */
	public boolean isWeixinAvilible(Context context) {
		List<PackageInfo> list = context.getPackageManager()
				.getInstalledPackages(0);
		// A null package list gives false.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Only an exact package-name match counts.
				if (list.get(i).packageName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/** 获取手机唯一id */
	public void getPhoneKey() {
		// Recomputes the id and overwrites the shared value that later requests send as
		// logondeviceid.
		MyApp.getInstance().phoneId = MyApp.getDeviceId(this);
	}

	/** 本地网页设置 */
	public void setWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		// JavaScript is on, and UTF-8 is used for pages that declare no encoding.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
	}
}
