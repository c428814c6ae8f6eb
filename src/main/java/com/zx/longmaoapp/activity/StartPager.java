/*
 * Splash screen that, after a fixed delay, either shows a four-page guide on first launch or goes
 * straight to MainActivity. A "first" flag in the settings preferences, read in init, decides the
 * branch and is cleared once the guide is shown. A tap on the last guide page opens MainActivity.
 * The delayed runnable is removed in onDestroy so it does not fire after the activity is
 * destroyed.
 */
package com.zx.longmaoapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zx.longmaoapp.R;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.base.BaseActivity;

public class StartPager extends BaseActivity {
	private ViewPager mViewPager;
	private PagerAdapter mPageAdapter;
	/**
	 * Guide images in page order; getCount follows this array's length.
	 */
	private int[] guide = new int[] { R.drawable.yd1, R.drawable.yd2,
			R.drawable.yd3, R.drawable.yd4, };
	Boolean user_first;// 是否初次进入标识
	private Handler handler = new Handler();
	Runnable runLoad = new Runnable() {
		public void run() {
			llLoad.startAnimation(mHiddenAction);
			llLoad.setVisibility(View.GONE);
			// user_first is set in init, which onCreate calls before posting this runnable.
			if (user_first) {
				mViewPager.setAdapter(mPageAdapter);
				// Cleared as soon as the guide appears, so a guide abandoned midway is not shown
				// again.
				MyApp.getInstance().getShareSet().edit()
						.putBoolean("first", false).commit();
			} else {
				Intent intent = new Intent(StartPager.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
	private LinearLayout llLoad;
	private AlphaAnimation mHiddenAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_start_pager);
		init();
		// Fires once, after 2000 ms, on the main thread.
		handler.postDelayed(runLoad, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runLoad);
	}

	@Override
	public void init() {
		user_first = MyApp.getInstance().getShareSet()
				.getBoolean("first", true);
		mHiddenAction = new AlphaAnimation(1.0f, 0.20f);
		mHiddenAction.setDuration(500);
		llLoad = (LinearLayout) findViewById(R.id.ll_start_app);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_start);
		mPageAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return guide.length;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final View view = View.inflate(StartPager.this,
						R.layout.viewpager1, null);
				ImageView img = (ImageView) view.findViewById(R.id.img_guide);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 3 is the last index of the four-entry guide array; taps on the other
						// pages do nothing.
						if (position == 3) {
							Intent intent = new Intent(StartPager.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});
				img.setImageResource(guide[position]);
				container.addView(view);
				return view;
			}
		};
	}
}
