package com.zx.longmaoapp;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListView;

import com.zx.longmaoapp.activity.MyTrip;
import com.zx.longmaoapp.activity.TicketDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Line 102 is sold out on every day on sale; queue for one, see it under MyTrip "wait", cancel it. */
public class QueueTest extends AppTest {

	@Test
	public void queueForSoldOutDayThenCancel() throws Exception {
		logIn();
		TicketDetail t = TicketTest.open("102", null);
		t.findViewById(R.id.tv_single_ticket).performClick();
		// Day 2 of the single-ticket row has no seats left, so the buy button offers to queue.
		t.findViewById(R.id.ll_day2_ticket).performClick();
		assertEquals("余票0", TicketTest.text(t, R.id.tv_surplus_ticket_detail));
		assertEquals("排队等票", TicketTest.text(t, R.id.btn_buy_ticket));
		// The button's label turns to cancel as soon as the wait dialog is shown, before it is
		// submitted.
		Dialog wait = TicketTest.shown(t.findViewById(R.id.btn_buy_ticket), R.id.btn_submit_wait_info);
		assertEquals("取消排队等票", TicketTest.text(t, R.id.btn_buy_ticket));
		wait.findViewById(R.id.btn_submit_wait_info).performClick();
		MyTrip m = nextScreen(t);
		assertTrue(t.isFinishing());
		ListView l = (ListView) m.findViewById(R.id.listview_mytrip);
		// Three rows: the list's header, the one queued trip and the footer.
		assertTrue(waitFor(() -> l.getAdapter().getCount() == 3));
		assertEquals("等票中", item(l, 1, R.id.tv_status_my_trip));

		l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
		TicketDetail t3 = nextScreen(m);
		assertTrue(waitFor(() -> TicketTest.text(t3, R.id.btn_buy_ticket).equals("取消排队等票")));
		// Cancelling shows a dialog titled with the success text, after which the button offers to
		// queue again.
		Dialog ok = TicketTest.shown(t3.findViewById(R.id.btn_buy_ticket), R.id.tv_title_dialog);
		assertEquals("取消成功", TicketTest.text(ok, R.id.tv_title_dialog));
		assertTrue(waitFor(() -> TicketTest.text(t3, R.id.btn_buy_ticket).equals("排队等票")));
	}

	@Test
	public void failedQueueAndCancelCloseTheSpinner() throws Exception {
		logIn();
		TicketDetail t = TicketTest.open("102", null);
		t.findViewById(R.id.tv_single_ticket).performClick();
		t.findViewById(R.id.ll_day2_ticket).performClick();
		// Dismissing the wait dialog without submitting leaves the button on its cancel label, so
		// the first tap below attempts a cancel.
		TicketTest.shown(t.findViewById(R.id.btn_buy_ticket), R.id.btn_submit_wait_info).dismiss();
		ProgressDialog pd = ReflectionHelpers.getField(t, "pd");
		answerAll(null);
		ShadowToast.reset();
		t.findViewById(R.id.btn_buy_ticket).performClick();
		assertEquals("网络错误", toast());
		assertFalse(pd.isShowing());
		// Day 3 resets the label to queue, so the second tap attempts a queue; both failures must
		// toast the network error and hide pd.
		t.findViewById(R.id.ll_day3_ticket).performClick();
		assertEquals("排队等票", TicketTest.text(t, R.id.btn_buy_ticket));
		ShadowToast.reset();
		t.findViewById(R.id.btn_buy_ticket).performClick();
		assertEquals("网络错误", toast());
		assertFalse(pd.isShowing());
	}
}
