/*
 * Shows one bundled HTML rules page from the app assets in a WebView, choosing the file by the
 * "title" extra, which also becomes the header text.
 */
package com.zx.longmaoapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zx.longmaoapp.R;
import com.zx.longmaoapp.base.BaseActivity;

public class MyWebView extends BaseActivity {

	private LinearLayout llBack;
	private TextView tvTitle;
	private WebView myWeb;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_webview);
		// Must run before init, which reads title.
		getIntentData();
		init();
	}

	private void getIntentData() {
		title = getIntent().getStringExtra("title");
	}

	@Override
	public void init() {
		tvTitle = (TextView) findViewById(R.id.tv_title_myweb);
		llBack = (LinearLayout) findViewById(R.id.ll_back_myweb);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tvTitle.setText(title);
		myWeb = (WebView) findViewById(R.id.webview_my);
		// Sets up the WebView before any page is loaded into it.
		setWebView(myWeb);
		// Titles are matched exactly; a title outside these five sets the header but loads no
		// page.
		if (title.equals("购票规则"))
			myWeb.loadUrl("file:///android_asset/buy_ticket_rules.html");
		else if (title.equals("支付细则说明")) {
			myWeb.loadUrl("file:///android_asset/pay_rule.html");
		} else if (title.equals("巴士用户条款")) {

			myWeb.loadUrl("file:///android_asset/clause.html");
		} else if (title.equals("等票细则")) {
			myWeb.loadUrl("file:///android_asset/wait_rule.html");
		} else if (title.equals("退票规则")) {
			myWeb.loadUrl("file:///android_asset/return_rule.html");
		}
	}
}
