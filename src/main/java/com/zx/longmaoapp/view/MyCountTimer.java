/*
 * Counts down 60 seconds in one-second ticks, disabling the given button and showing the seconds
 * left. At the end it restores the button's original text and normal color and enables it again.
 */
package com.zx.longmaoapp.view;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取短信验证码按钮的60秒倒计时
 */
public class MyCountTimer extends CountDownTimer {
	private Button btn;
	private int normalColor;// 平时文字颜色
	private int timingColor;// 倒计时文字颜色
	private CharSequence text;// 按钮原来的文字

	public MyCountTimer(Button btn, int normalColor, int timingColor) {
		super(60000, 1000);
		this.btn = btn;
		this.normalColor = normalColor;
		this.timingColor = timingColor;
		this.text = btn.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setTextColor(timingColor);
		// Adding 999 rounds up, so 59400 ms left shows 60秒 rather than 59秒.
		btn.setText((millisUntilFinished + 999) / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		btn.setTextColor(normalColor);
		btn.setText(text);
		btn.setEnabled(true);
	}
}
