/*
 * Tests the day's settlement screen against a local platform server started and stopped around
 * each test. It covers the listed orders and totals, printing the summary and the detail, a
 * print-choice dialog that outlives recreation, a device error, and a model without a printer. The
 * printed text is read back from M20_print.txt in the app's files directory and compared with the
 * expected receipt.
 */
package com.teltalio.customer.account.settlement;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.TestEnv;
import com.teltalio.customer.R;
import com.teltalio.device.define.DeviceState;
import com.teltalio.stub.PlatformServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TodaySettlementActivityTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(TodaySettlementActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the print icon, runs the pending fragment transaction so the choice dialog exists, then
	 * taps summary or detail in it. Without executePendingTransactions the latest dialog would not
	 * yet be the choice.
	 */
	private static void print(TodaySettlementActivity a, int choice) {
		a.findViewById(R.id.tvHeaderRight).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	/**
	 * The M20 merchant's day (stubs/data/orders.json: three receipts today) with both totals; the
	 * summary and then the detail go to the M20's printer, line by line as the screen builds them.
	 */
	@Test
	public void listsTheDayAndPrintsSummaryAndDetail() throws Exception {
		TestEnv.login();
		TodaySettlementActivity a = Robolectric.buildActivity(TodaySettlementActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.settement_list);
		TestEnv.waitFor(() -> list.getAdapter().getCount() == 3);
		// The header uses the device's today, which TestEnv set to the real time, so it is
		// formatted as MM-dd here.
		String day = new SimpleDateFormat("MM-dd").format(new Date());
		assertEquals("今日结算(" + day + ",3笔)", text(a, R.id.tvHeaderCenter));
		// Totals of the three orders: 484.5 traded and 481.59 settled, 2.91 apart.
		assertEquals("总交易金额:¥484.5", text(a, R.id.total_trans_money));
		assertEquals("总结算金额:¥481.59", text(a, R.id.total_settlement_money));

		print(a, R.id.summary);
		TestEnv.waitFor(() -> "打印完成".equals(ShadowToast.getTextOfLatestToast()));
		print(a, R.id.deatil);
		// The detail print's completion is detected as the second toast, because its text equals
		// the first.
		TestEnv.waitFor(() -> ShadowToast.shownToastCount() == 2);
		// Rebuilds the expected detail lines from the listed orders, with the same padding the
		// screen uses.
		StringBuilder detail = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			SettlementOrder o = (SettlementOrder) list.getAdapter().getItem(i);
			// each amount padded to 12 characters, then the time of day
			detail.append(String.format("%-12s%-12s%s\n", o.getMoney(), o.getReceiveableMoney(),
					o.getEntryTime().substring(11)));
		}
		String title = new SimpleDateFormat("MM月dd日").format(new Date());
		// The file holds the summary followed by the detail, each headed by the month and day, so
		// both prints go into the same file in order.
		assertEquals(title + " 交易汇总单\n\n\n交易笔数:3\n\n订单金额:484.5\n\n结算金额:481.59\n"
				+ title + " 交易明细单\n\n\n订单金额    结算金额    时间\n" + detail,
				new String(Files.readAllBytes(new File(a.getFilesDir(), "M20_print.txt").toPath()),
						StandardCharsets.UTF_8));
		// Worked row: 128.0 and 127.23 each padded to 12 characters, then 08:15:20, the entry time
		// cut from index 11.
		assertTrue(detail.toString().contains("128.0       127.23      08:15:20\n"));
	}

	/**
	 * The print choice that the system recreated with its screen still prints and closes; a
	 * device error is said once.
	 */
	@Test
	public void recreatedPrintChoiceAndDeviceError() throws Exception {
		TestEnv.login();
		ActivityController<TodaySettlementActivity> c = Robolectric.buildActivity(TodaySettlementActivity.class).setup();
		TestEnv.waitFor(() -> ((ListView) c.get().findViewById(R.id.settement_list)).getAdapter().getCount() == 3);
		c.get().findViewById(R.id.tvHeaderRight).performClick();
		c.get().getSupportFragmentManager().executePendingTransactions();
		// recreate destroys and rebuilds the activity while the choice dialog is open; the
		// restored dialog must still print and close.
		c.recreate();
		TodaySettlementActivity a = c.get();
		TestEnv.waitFor(() -> ((ListView) a.findViewById(R.id.settement_list)).getAdapter().getCount() == 3);
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.summary).performClick();
		TestEnv.waitFor(() -> "打印完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(choice.isShowing());

		// Calls the device callback directly with an error and checks the toast it shows.
		a.onResponse(DeviceState.ERROR, null);
		assertEquals("打印设备出现错误", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A model without a printer: the print icon is gray and a tap says so.
	 */
	@Test
	public void modelWithoutPrinterCannotPrint() throws Exception {
		TestEnv.login("13800000002", "223344");
		TodaySettlementActivity a = Robolectric.buildActivity(TodaySettlementActivity.class).setup().get();
		ImageView print = (ImageView) a.findViewById(R.id.tvHeaderRight);
		// The gray icon is identified by the drawable resource it was created from.
		assertEquals(R.drawable.settlement_print_gray, shadowOf(print.getDrawable()).getCreatedFromResId());
		print.performClick();
		assertEquals("该设备不支持打印", ShadowToast.getTextOfLatestToast());
	}
}
