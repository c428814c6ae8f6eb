/*
 * Robolectric tests of buying tickets: they drive TicketDetail and TicketRecord through view
 * clicks against the seeded passenger from AppTest. buy opens the pay dialog for one day, and pay
 * submits one payment way and returns the toast it causes. The tests track the balance across
 * purchases and check that unpaid orders appear in the paged records and can be paid from there.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zx.longmaoapp.activity.TicketDetail;
import com.zx.longmaoapp.activity.TicketRecord;

import host.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Buying on TicketDetail, the pay branches, and the purchase records. */
public class BuyTest extends AppTest {

	/** Taps buy on a single day of t (0: the shown ticket) and returns the pay dialog. */
	static Dialog buy(TicketDetail t, int day) throws Exception {
		// Day 0 skips the single-ticket tab and buys the ticket the screen first shows.
		if (day != 0) {
			t.findViewById(R.id.tv_single_ticket).performClick();
			t.findViewById(day).performClick();
		}
		return TicketTest.shown(t.findViewById(R.id.btn_buy_ticket), R.id.btn_submit_pay_info);
	}

	static String pay(Dialog d, int way) throws Exception {
		// Clears earlier toasts so toast() waits for the one this payment causes.
		ShadowToast.reset();
		d.findViewById(way).performClick();
		d.findViewById(R.id.btn_submit_pay_info).performClick();
		return toast();
	}


	@Test
	public void walletWithAndWithoutCouponTooLittleBalanceWechatAlipay() throws Exception {
		logIn();
		TicketDetail t = TicketTest.open("101", null);
		Dialog d = buy(t, R.id.ll_day2_ticket);
		// The balance carries across purchases: 120 - 7 = 113 after this payment and 113 - 12 =
		// 101 after the next. The coupon shown here is not offered on the next dialog.
		assertEquals("7.00元", text(d, R.id.tv_price_pay_info));
		assertEquals("余额120元", text(d, R.id.tv_balance_pay_info));
		assertEquals("可用代金劵5元", text(d, R.id.tv_coupon_pay_dialog));
		assertEquals("支付成功", pay(d, R.id.rb_wallet_pay_info));
		TicketRecord r = nextScreen(t);
		ListView l = (ListView) r.findViewById(R.id.listview_ticket_record);
		// More than 2 rows means the header, the footer and at least one record. Position 1 is the
		// first record after the header.
		assertTrue(waitFor(() -> l.getAdapter().getCount() > 2));
		assertEquals("已支付", item(l, 1, R.id.tv_state_record));
		assertEquals("￥7", item(l, 1, R.id.tv_money_record));

		t = TicketTest.open("101", null);
		d = buy(t, R.id.ll_day3_ticket);
		assertEquals("余额113元", text(d, R.id.tv_balance_pay_info));
		assertEquals("无可用代金劵", text(d, R.id.tv_coupon_pay_dialog));
		assertEquals("12.00元", text(d, R.id.tv_price_pay_info));
		assertEquals("支付成功", pay(d, R.id.rb_wallet_pay_info));
		nextScreen(t);

		t = TicketTest.open("101", null);
		Dialog w = buy(t, R.id.ll_day4_ticket);
		assertEquals("余额101元", text(w, R.id.tv_balance_pay_info));
		// Without the package com.tencent.mm this way is refused with a toast. Once it is
		// installed, the same submit shows the progress dialog, and no toast has appeared when
		// that closes.
		assertEquals("请检查是否安装微信", pay(w, R.id.rb_wechat_pay_info));
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		ShadowToast.reset();
		w.findViewById(R.id.btn_submit_pay_info).performClick();
		ProgressDialog pd = ReflectionHelpers.getField(t, "pd");
		assertTrue(waitFor(() -> !pd.isShowing()));
		assertNull(ShadowToast.getLatestToast());
		// Expects the failure toast, with the pay dialog still open and no next screen started.
		assertEquals("支付失败", pay(w, R.id.rb_alipay_pay_info));
		assertTrue(w.isShowing());
		assertNull(Phone.next(t));

		d = buy(TicketTest.open("101", null), 0);
		// The default ticket costs 360.00元, more than the 101元 left, so the wallet is refused.
		assertEquals("360.00元", text(d, R.id.tv_price_pay_info));
		assertEquals("余额不足，请选择其他支付方式", pay(d, R.id.rb_wallet_pay_info));
	}

	static void touch(View v, int action, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
	}

	@Test
	public void recordsPageRefreshAndReopenUnpaidToPay() throws Exception {
		logIn();
		// Two lines times four days, each dialog closed unpaid, adds 8 orders, each of which the
		// buy button reports as 待支付.
		int[] days = { R.id.ll_day2_ticket, R.id.ll_day3_ticket, R.id.ll_day4_ticket, R.id.ll_day5_ticket };
		for (String line : new String[] { "103", "101" }) {
			TicketDetail t = TicketTest.open(line, null);
			for (int day : days) {
				buy(t, day).findViewById(R.id.ll_close_paydialog).performClick();
				assertTrue(waitFor(() -> text(t, R.id.btn_buy_ticket).equals("待支付")));
			}
		}
		TicketRecord r = Phone.start(new Intent(RuntimeEnvironment.getApplication(), TicketRecord.class));
		ListView l = (ListView) r.findViewById(R.id.listview_ticket_record);
		// 12 rows are the header, the footer and a first page of 10 records. Unpaid orders come
		// first, so position 10 is a paid one. The load-more tap adds one record, making 13, and
		// then no more remain.
		assertTrue(waitFor(() -> l.getAdapter().getCount() == 12));
		assertEquals("待支付", item(l, 1, R.id.tv_state_record));
		assertEquals("已支付", item(l, 10, R.id.tv_state_record));
		TextView more = (TextView) r.findViewById(R.id.xlistview_footer_text);
		assertEquals("查看更多", more.getText().toString());
		more.performClick();
		assertTrue(waitFor(() -> l.getAdapter().getCount() == 13));
		assertEquals("没有更多数据", more.getText().toString());
		// The header grows by 5 px (10/1.8) and then 211 px (380/1.8), to 216 px. Releasing past
		// the threshold refreshes, which reloads the first page back to 12 rows.
		touch(l, MotionEvent.ACTION_DOWN, 10);
		touch(l, MotionEvent.ACTION_MOVE, 20);
		touch(l, MotionEvent.ACTION_MOVE, 400);
		touch(l, MotionEvent.ACTION_UP, 400);
		assertTrue(waitFor(() -> l.getAdapter().getCount() == 12));

		// Tapping the first record, an unpaid one, opens its TicketDetail and finishes the records
		// screen.
		l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
		TicketDetail t = nextScreen(r);
		assertTrue(r.isFinishing());
		assertTrue(waitFor(() -> text(t, R.id.btn_buy_ticket).equals("待支付")));
		assertEquals("单次票价", text(t, R.id.tv_type_ticket_detail));
		Dialog d = buy(t, 0);
		assertEquals("7.00元", text(d, R.id.tv_price_pay_info));
		assertEquals("支付成功", pay(d, R.id.rb_wallet_pay_info));
		TicketRecord r2 = nextScreen(t);
		ListView l2 = (ListView) r2.findViewById(R.id.listview_ticket_record);
		assertTrue(waitFor(() -> l2.getAdapter().getCount() == 12));
		assertEquals("已支付", item(l2, 1, R.id.tv_state_record));
		assertEquals("￥7", item(l2, 1, R.id.tv_money_record));
	}
}
