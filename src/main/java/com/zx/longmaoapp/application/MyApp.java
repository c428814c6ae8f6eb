/*
 * Application singleton that holds the device id, one shared AsyncHttpClient and accessors for
 * three SharedPreferences files. onCreate stores the static instance first, so getInstance returns
 * null only before the application is created. The activities shown read phoneId and the login
 * preferences to build each request and post through this one client.
 */
package com.zx.longmaoapp.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.provider.Settings;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 全局Application：设备id、共享的网络客户端和各个SharedPreferences
 */
public class MyApp extends Application {
	/**
	 * Set in onCreate; activities read it through getInstance in their field initializers.
	 */
	private static MyApp instance;
	/** 手机唯一id，登录和每个请求的logondeviceid */
	public String phoneId;
	private AsyncHttpClient client;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Computed once here; BaseActivity.getPhoneKey can overwrite it later.
		phoneId = getDeviceId(this);
		client = new AsyncHttpClient() {
			// 每个请求用自己的HttpContext：共用的那个会让并发请求读到别的请求已释放的连接(Connection has been shut down)
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
				// The new BasicHttpContext takes the shared one as its parent, so lookups still
				// fall back to shared attributes while each request's own attributes stay local.
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
						responseHandler, context);
			}
		};
	}

	public static MyApp getInstance() {
		return instance;
	}

	/**
	 * 设备id：ANDROID_ID，取不到时用序列号
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// ANDROID_ID is preferred; the build serial is used only when the secure setting returns
		// null.
		return id != null ? id : Build.SERIAL;
	}

	/** 设置：first 是否第一次打开 */
	public SharedPreferences getShareSet() {
		return getSharedPreferences("set", Context.MODE_PRIVATE);
	}

	/** 登录信息：uuid, phone */
	public SharedPreferences getShareLogin() {
		// BaseActivity.isLogin treats an empty "uuid" in this file as logged out, and both logout
		// and loginAgin clear the whole file.
		return getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/** 个人资料：name, imgurl, sex, age, sign, trade, company, valida */
	public SharedPreferences getShareInfo() {
		return getSharedPreferences("info", Context.MODE_PRIVATE);
	}

	public AsyncHttpClient getAsyncHttpClient() {
		return client;
	}

	public void cancelPendingRequests(Object tag) {
		// Cancels every request posted with this tag; true lets running requests be interrupted
		// too.
		client.cancelRequestsByTAG(tag, true);
	}

	/** 当前版本名 */
	public String getVersonName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string if the app's own package cannot be found.
			return "";
		}
	}
}
