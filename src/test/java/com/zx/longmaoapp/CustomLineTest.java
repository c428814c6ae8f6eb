/*
 * Drives a custom-line request from start to finish. The test goes from the main menu into
 * CustomClassLine, on to CustomDetails, and through its three submit checks, which fire in the
 * order time, then start, then end. It then confirms the request, returns to MainActivity, and
 * reopens the line screen to see the request echoed there. fromMenu() opens the line screen
 * through the popup, submit() taps submit and returns the toast it raised, and shown() reads back
 * the three fields of the last request.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zx.longmaoapp.activity.CustomClassLine;
import com.zx.longmaoapp.activity.CustomDetails;
import com.zx.longmaoapp.activity.MainActivity;
import com.zx.longmaoapp.view.wheel.WheelView;

import host.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The last custom-line request and a new one with its checks. */
public class CustomLineTest extends AppTest {

	/**
	 * Joins start, end and time, each followed by a bar, so the request sent below reads
	 * 龙华汽车站|市民中心|07:30| and is compared in one go.
	 */
	private static String shown(Activity c) {
		String s = "";
		for (int id : new int[] { R.id.tv_start_custom_line, R.id.tv_end_custom_line, R.id.tv_time_custom_line })
			s += ((TextView) c.findViewById(id)).getText() + "|";
		return s;
	}

	private static CustomClassLine fromMenu() throws Exception {
		MainActivity main = main();
		menu(main).findViewById(R.id.tv_custom_line_pop).performClick();
		return nextScreen(main);
	}

	private static String submit(CustomDetails d) throws Exception {
		// Reset first so the returned toast is the one raised by this tap, not one left from an
		// earlier step.
		ShadowToast.reset();
		d.findViewById(R.id.btn_submit_custom_detail).performClick();
		return toast();
	}

	@Test
	public void requestChecksTimeStartEndAndShowsAsLastRequest() throws Exception {
		logIn();
		CustomClassLine c = fromMenu();
		c.findViewById(R.id.tv_repeat_write_custom).performClick();
		CustomDetails d = nextScreen(c);
		// Time is reported missing first, even though start and end are empty too.
		assertEquals("请填写乘坐时间", submit(d));
		Dialog before = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_time_custom_detail).performClick();
		Dialog t = dialogAfter(before);
		// Moving the hour wheel by 7 and the minute wheel by 6 gives the 07:30 checked below; the
		// mapping rests on how spin() and each wheel count steps.
		spin((WheelView) t.findViewById(R.id.wheel_hour), 7);
		spin((WheelView) t.findViewById(R.id.wheel_minite), 6);
		t.findViewById(R.id.submit_choose_time).performClick();
		assertEquals("07:30", ((TextView) d.findViewById(R.id.tv_time_custom_detail)).getText().toString());
		assertEquals("请填写上车站点", submit(d));
		((EditText) d.findViewById(R.id.et_start_custom_detail)).setText("龙华汽车站");
		assertEquals("请填写下车站点", submit(d));
		((EditText) d.findViewById(R.id.et_end_custom_detail)).setText("市民中心");
		// With all three fields filled, no toast is checked; the confirm dialog holding
		// btn_ok_submit is awaited instead.
		d.findViewById(R.id.btn_submit_custom_detail).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_submit) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_submit).performClick();
		// Confirming goes straight back to MainActivity rather than to the line screen.
		assertTrue(Phone.next(d) instanceof MainActivity);

		CustomClassLine again = fromMenu();
		// Polled because the last request fills in after the screen opens; the values come back in
		// the order they were entered.
		assertTrue(waitFor(() -> shown(again).equals("龙华汽车站|市民中心|07:30|")));
	}
}
