package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zx.longmaoapp.activity.CouponAct;
import com.zx.longmaoapp.activity.GetCash;
import com.zx.longmaoapp.activity.MainActivity;
import com.zx.longmaoapp.activity.MyBalance;
import com.zx.longmaoapp.activity.MyWallet;
import com.zx.longmaoapp.activity.RealName;
import com.zx.longmaoapp.application.MyApp;
import com.zx.longmaoapp.json.JsonData;

import host.Phone;
import stubserver.StubServer;

import org.junit.Test;

/** Wallet, balance records, cash-out by attestation state, coupons. */
public class WalletTest extends AppTest {

	/** main map -> personal menu -> 我的钱包 */
	private static MyWallet wallet(String balance) throws Exception {
		MainActivity main = main();
		byText(menu(main), "我的钱包").performClick();
		MyWallet w = nextScreen(main);
		assertTrue(waitFor(() -> text(w, R.id.tv_amount_wallet).equals(balance)));
		return w;
	}

	/** amounts of the balance records listed, newest first */
	private static String records(MyBalance b) {
		ListAdapter a = ((HeaderViewListAdapter) ((ListView) b.findViewById(R.id.listview_my_balance)).getAdapter())
				.getWrappedAdapter();
		String s = "";
		for (int i = 0; i < a.getCount(); i++)
			s += ((JsonData) a.getItem(i)).getTrademoney() + " ";
		return s.trim();
	}

	private static MyBalance balance(MyWallet w) throws Exception {
		w.findViewById(R.id.ll_balance_wallet).performClick();
		return nextScreen(w);
	}

	@Test
	public void walletListsRecordsPagedAndCashOutTakesMoney() throws Exception {
		logIn();
		MyWallet w = wallet("120");
		assertEquals("1|0", text(w, R.id.tv_noused_wallet) + "|" + text(w, R.id.tv_used_wallet));
		MyBalance b = balance(w);
		assertEquals("120", text(b, R.id.tv_amount_my_balance));
		assertTrue(waitFor(() -> records(b).equals("5 5 10 10 10 10 10 10 10 10")));
		b.findViewById(R.id.xlistview_footer_text).performClick();
		assertTrue(waitFor(() -> records(b).equals("5 5 10 10 10 10 10 10 10 10 10 20")));

		b.findViewById(R.id.img_cash_balance).performClick();
		GetCash g = nextScreen(b);
		assertTrue(waitFor(() -> text(g, R.id.tv_username_cash).equals("张三")));
		((EditText) g.findViewById(R.id.et_card_num_cash)).setText("6222020202020202");
		((EditText) g.findViewById(R.id.et_amount_cash)).setText("20");
		g.findViewById(R.id.btn_submit_cash).performClick();
		assertTrue(waitFor(() -> g.isFinishing()));
		shadowOf(b).receiveResult(g.getIntent(), shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
		assertTrue(waitFor(() -> records(b).startsWith("-20 5 5 10")));
		assertEquals("100", text(b, R.id.tv_amount_my_balance));
		b.findViewById(R.id.img_cash_balance).performClick();
		EditText left = (EditText) ((GetCash) nextScreen(b)).findViewById(R.id.et_amount_cash);
		assertTrue(waitFor(() -> "本次可提现100元".equals("" + left.getHint())));
		wallet("100");
	}

	/** a zero balance written with decimals (the replacement writes "0") leaves nothing to cash out */
	@Test
	public void zeroBalanceWithDecimalsCashesNothingOut() throws Exception {
		logIn();
		MyBalance b = Phone.start(new Intent(MyApp.getInstance(), MyBalance.class).putExtra("banlance", "0.00"));
		b.findViewById(R.id.img_cash_balance).performClick();
		assertEquals("余额不足", toast());
		assertEquals(null, shadowOf(b).getNextStartedActivity());
	}

	/** the wallet's request failed: its balance entry still opens, with nothing to cash out */
	@Test
	public void walletWithoutAnAnswerStillOpensTheBalance() throws Exception {
		logIn();
		answerAll(null);
		MyWallet w = Phone.start(new Intent(MyApp.getInstance(), MyWallet.class));
		assertTrue(dialogAfter(null) != null);
		MyBalance b = balance(w);
		b.findViewById(R.id.img_cash_balance).performClick();
		assertEquals("余额不足", toast());
	}

	@Test
	public void cashOutNeedsAttestationAndCouponsListByState() throws Exception {
		String uuid = StubServer.login("13900139000", MyApp.getInstance().phoneId);
		MyApp.getInstance().getShareLogin().edit().putString("phone", "13900139000").putString("uuid", uuid).commit();
		MyBalance b = balance(wallet("30"));
		b.findViewById(R.id.img_cash_balance).performClick();
		assertTrue(nextScreen(b) instanceof RealName);
		call("1213", "uuid", uuid, "username", "李四", "identitycard", "440301199001011234");
		b.findViewById(R.id.img_cash_balance).performClick();
		assertTrue(waitFor(() -> "实名认证审核中...请等待".equals(toast())));
		assertEquals(null, shadowOf(b).getNextStartedActivity());

		logIn();
		MyWallet w = wallet("120");
		for (String state : new String[] { "0", "1" }) {
			w.findViewById(state.equals("0") ? R.id.ll_noused_wallet : R.id.ll_used_wallet).performClick();
			CouponAct c = nextScreen(w);
			ListView lv = (ListView) c.findViewById(R.id.lv_coupon);
			assertTrue(waitFor(() -> lv.getAdapter() != null));
			assertEquals(state.equals("0") ? 1 : 0, lv.getAdapter().getCount());
		}
	}
}
