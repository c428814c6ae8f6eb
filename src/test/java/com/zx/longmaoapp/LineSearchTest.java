/*
 * Tests the main screen's line search and the nearby-lines button. A query with start and end
 * picked from input tips either lists matching lines in a dialog or opens CustomDetails with both
 * names. The nearby button lists lines around a GPS fix. pick() types a prefix, waits for the
 * wanted tip and selects it; lines() waits for the result dialog and checks its title; tap()
 * clicks a row and returns the activity main started; nextIntent() waits for such a start.
 */
package com.zx.longmaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.zx.longmaoapp.activity.CustomDetails;
import com.zx.longmaoapp.activity.Login;
import com.zx.longmaoapp.activity.MainActivity;
import com.zx.longmaoapp.activity.TicketDetail;
import com.zx.longmaoapp.json.JsonBLData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Commute lines by start and end, lines near the fix. */
public class LineSearchTest extends AppTest {

	/** Types into a box and picks the input tip {@code tip}, the first in the drop-down. */
	static void pick(AutoCompleteTextView box, String typed, String tip) throws Exception {
		// Tips arrive asynchronously, so the wait lasts until the first entry is exactly the
		// wanted name.
		box.setText(typed);
		assertTrue(waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0
				&& tip.equals(box.getAdapter().getItem(0))));
		// Kept so the change of adapter after selection can be detected.
		Object tips = box.getAdapter();
		box.setText(tip); // what a tap on the drop-down's first row does
		// Calls the listener directly for position 0, with no parent or row view.
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// Waiting for the new adapter makes sure the selection has been handled before the caller
		// moves on.
		assertTrue(waitFor(() -> box.getAdapter() != tips)); // the tips for the picked name
	}

	static Dialog lines(String title) throws Exception {
		// Requires a dialog that has a title view, so an earlier dialog of another kind is not
		// taken.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_dialog) != null));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) d.findViewById(R.id.tv_title_dialog)).getText().toString());
		return d;
	}

	static Intent tap(MainActivity main, Dialog d, int i) {
		ListView lv = (ListView) d.findViewById(R.id.listview_dialog_classline);
		// The intent is read from main's queue of started activities, since rows start their
		// screens from there.
		shadowOf(lv).performItemClick(i);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void searchListsMatchingLinesOrOpensCustomLine() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.img_search_bus).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_query_main).getVisibility());
		AutoCompleteTextView start = (AutoCompleteTextView) main.findViewById(R.id.auto_ed_start_dialog);
		AutoCompleteTextView end = (AutoCompleteTextView) main.findViewById(R.id.auto_ed_end_dialog);
		View query = main.findViewById(R.id.btn_query_dialog);
		pick(start, "深圳北", "深圳北站");
		pick(end, "科技", "科技园");
		query.performClick();
		Dialog d = lines("搜索班线");
		ListView lv = (ListView) d.findViewById(R.id.listview_dialog_classline);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("龙华-科技园", ((JsonBLData) lv.getAdapter().getItem(0)).getLinename());
		// Tapping the one matching line while logged out leads to Login.
		assertEquals(Login.class.getName(), tap(main, d, 0).getComponent().getClassName());

		pick(start, "科技", "科技园");
		pick(end, "龙华", "龙华汽车站");
		query.performClick();
		// For this pair the query opens CustomDetails, passing both names, instead of showing a
		// dialog.
		Intent custom = nextIntent(main);
		assertEquals(CustomDetails.class.getName(), custom.getComponent().getClassName());
		assertEquals("科技园", custom.getStringExtra("start"));
		assertEquals("龙华汽车站", custom.getStringExtra("end"));

		// With the end box cleared, the query still opens CustomDetails and passes an empty end.
		end.setText("");
		query.performClick();
		// Read without waiting, so this start happens during the click itself.
		custom = shadowOf(main).getNextStartedActivity();
		assertEquals(CustomDetails.class.getName(), custom.getComponent().getClassName());
		assertEquals("科技园", custom.getStringExtra("start"));
		assertEquals("", custom.getStringExtra("end"));
	}

	@Test
	public void tipPickedFromTheFilteredDropDownStoresItsOwnPlace() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.img_search_bus).performClick();
		AutoCompleteTextView start = (AutoCompleteTextView) main.findViewById(R.id.auto_ed_start_dialog);
		start.setText("深圳");
		// Typing 深圳 gives two tips, with 深圳北站 first.
		assertTrue(waitFor(() -> start.getAdapter() != null && start.getAdapter().getCount() == 2));
		assertEquals("深圳北站", start.getAdapter().getItem(0));
		((Filterable) start.getAdapter()).getFilter().filter("深圳湾"); // the drop-down narrowed by one more typed character
		assertTrue(waitFor(() -> start.getAdapter().getCount() == 1));
		assertEquals("深圳湾公园", start.getAdapter().getItem(0));
		start.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// Picking the only row of the narrowed list stores that tip's coordinates, not those of
		// the unfiltered first row, as strings in pointLatS and pointLngS.
		assertEquals(22.515, Double.parseDouble((String) ReflectionHelpers.getField(main, "pointLatS")), 1e-6);
		assertEquals(113.947, Double.parseDouble((String) ReflectionHelpers.getField(main, "pointLngS")), 1e-6);
	}

	static Intent nextIntent(MainActivity main) throws Exception {
		Intent[] i = new Intent[1];
		// The array slot lets the lambda hand the intent out; the wait's result is ignored, so a
		// timeout returns null.
		waitFor(() -> (i[0] = shadowOf(main).getNextStartedActivity()) != null);
		return i[0];
	}

	@Test
	public void nearbyListsLinesNearTheFixAndOpensTheirTicketsWhenLoggedIn() throws Exception {
		MainActivity main = main();
		// The map needs a fix before the nearby button has a position to search around.
		MapTest.locate(((MapView) main.findViewById(R.id.map)).getMap());
		main.findViewById(R.id.img_poisearch_main).performClick();
		Dialog d = lines("附近班线");
		assertEquals(1, ((ListView) d.findViewById(R.id.listview_dialog_classline)).getAdapter().getCount());
		assertEquals(Login.class.getName(), tap(main, d, 0).getComponent().getClassName());
		logIn();
		Intent t = tap(main, d, 0);
		assertEquals(TicketDetail.class.getName(), t.getComponent().getClassName());
		assertEquals("101", t.getStringExtra("lineuuid"));
	}
}
