/*
 * Activity that only sets the act_set_city layout; its init does nothing.
 */
package com.zx.longmaoapp.activity;

import android.os.Bundle;

import com.zx.longmaoapp.R;
import com.zx.longmaoapp.base.BaseActivity;

public class setCity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_city);
		init();
	}

	@Override
	public void init() {
	}

}
