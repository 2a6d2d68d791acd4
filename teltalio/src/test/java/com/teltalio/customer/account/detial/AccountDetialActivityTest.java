package com.teltalio.customer.account.detial;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.TestEnv;
import com.teltalio.customer.R;
import com.teltalio.customer.account.paymenthistory.Payment_InfoActivity;
import com.teltalio.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountDetialActivityTest {

	/**
	 * The test merchant's ten orders (seven in, three out), eight a page: page 1 from the server,
	 * the next page only while pages remain, a new opening from page 1 of the cache, a refresh
	 * back to page 1, the income tab, rows opening their order detail (the receipt row only for
	 * status 4), and another merchant's opening with only its own rows.
	 */
	@Test
	public void accountFlow() throws Exception {
		PlatformServer server = TestEnv.startServer();
		TestEnv.login();
		AccountDetialActivity a = Robolectric.buildActivity(AccountDetialActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.account_detial_all_list);
		TestEnv.waitFor(() -> list.getCount() == 8);
		a.onFooterLoad(null);
		TestEnv.waitFor(() -> list.getCount() == 10);
		a.onFooterLoad(null);
		assertEquals(a.getString(R.string.has_bottom), ShadowToast.getTextOfLatestToast());
		assertEquals(8, list(Robolectric.buildActivity(AccountDetialActivity.class).setup().get()).getCount());
		a.onHeaderRefresh(null);
		TestEnv.waitFor(() -> list.getCount() == 8);

		a.findViewById(R.id.income).performClick();
		TestEnv.waitFor(() -> list.getCount() == 7);
		Payment_InfoActivity detail = detail(a, list, 2);
		assertEquals("T000001", text(detail, R.id.order_detail_orderNumber));
		assertEquals("刷卡收款", text(detail, R.id.transOrderName));
		assertEquals("￥128.00", text(detail, R.id.order_detail_orderMoney));
		assertEquals("￥0.77", text(detail, R.id.order_detail_orderFee));
		assertEquals("演示便利店", text(detail, R.id.order_detail_customerName));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pages).getVisibility());
		assertEquals(View.GONE, detail(a, list, 4).findViewById(R.id.pages).getVisibility());
		// opened with the order's number alone, it shows the fetched order
		final Payment_InfoActivity byId = Robolectric.buildActivity(Payment_InfoActivity.class,
				new Intent().putExtra("orderId", "T000001")).setup().get();
		TestEnv.waitFor(() -> text(byId, R.id.order_detail_orderStatus).length() > 0);
		assertEquals("￥128.00", text(byId, R.id.order_detail_orderMoney));

		TestEnv.login("13800000002", "223344");
		a = Robolectric.buildActivity(AccountDetialActivity.class).setup().get();
		a.findViewById(R.id.income).performClick();
		final ListView other = list(a);
		TestEnv.waitFor(() -> other.getCount() == 2);
		server.stop();
	}

	/**
	 * A reply reaches the tab it was asked for, though the user turned to another meanwhile; a
	 * further page that failed is asked for again by the next load.
	 */
	@Test
	public void switchedTabAndFailedPage() throws Exception {
		PlatformServer server = TestEnv.startServer();
		TestEnv.login();
		AccountDetialActivity a = Robolectric.buildActivity(AccountDetialActivity.class).setup().get();
		TestEnv.waitFor(() -> list(a).getCount() == 8);
		// the refresh's reply waits on the main looper while the user turns to income
		a.onHeaderRefresh(null);
		for (int i = 0; i < 1000 && shadowOf(getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		server.stop();
		a.findViewById(R.id.income).performClick();
		TestEnv.waitFor(() -> ShadowToast.shownToastCount() == 1);
		String failed = ShadowToast.getTextOfLatestToast();
		assertEquals(0, list(a).getCount());
		a.findViewById(R.id.all).performClick();
		assertEquals(8, list(a).getCount());

		a.onFooterLoad(null);
		TestEnv.waitFor(() -> ShadowToast.shownToastCount() == 2);
		a.onFooterLoad(null);
		TestEnv.waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
	}

	private static ListView list(AccountDetialActivity a) {
		return (ListView) a.findViewById(R.id.account_detial_all_list);
	}

	/** Taps a row and opens the order detail it starts. */
	private static Payment_InfoActivity detail(final AccountDetialActivity a, ListView list, int row) throws Exception {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		final Payment_InfoActivity detail = Robolectric.buildActivity(Payment_InfoActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		TestEnv.waitFor(() -> text(detail, R.id.order_detail_orderStatus).length() > 0);
		return detail;
	}

	private static String text(Payment_InfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
