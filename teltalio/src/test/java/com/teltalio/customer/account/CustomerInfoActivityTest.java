/*
 * Tests the account screen against a local platform server started before and stopped after each
 * test. Each test logs a merchant in, opens the screen and waits for its requests, then checks
 * what it shows. The tests cover the balance, status, promoted count and district row, the status
 * tap that activates the account, the bank-card button for status 6, and where each menu entry
 * leads with and without a login.
 */
package com.teltalio.customer.account;

import android.view.View;
import android.widget.TextView;

import com.teltalio.TestEnv;
import com.teltalio.bean.CustomerBean;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.account.dailytable.DailyTableActivity;
import com.teltalio.customer.account.detial.AccountDetialActivity;
import com.teltalio.customer.account.expensehistory.ExpenseHistoryActivity;
import com.teltalio.customer.account.paymenthistory.PaymentHistoryActivityNEW;
import com.teltalio.customer.account.settlement.TodaySettlementActivity;
import com.teltalio.customer.balancebao.BalanceBaoActivity;
import com.teltalio.customer.customer.fragment.ProductsActivity;
import com.teltalio.customer.login.LoginActivity;
import com.teltalio.customer.main.ToP2PActivity;
import com.teltalio.customer.regist.RegistBankActivity;
import com.teltalio.customer.tools.MessageActivity;
import com.teltalio.customer.tools.QaActivity;
import com.teltalio.customer.tools.SystemSettingActivity;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerInfoActivityTest {

	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = TestEnv.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the screen and waits for its three requests. */
	private CustomerInfoActivity open() throws Exception {
		// setup() creates, starts and resumes the screen, which sends its requests. The wait lasts
		// until the login user carries its customer and the promoted-count text is filled, since
		// the assertions read both.
		final CustomerInfoActivity a = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
		TestEnv.waitFor(() -> BaseApplication.getLoginUser().getCustomer() != null
				&& text(a, R.id.account_profiles).length() > 0);
		return a;
	}

	private static String text(CustomerInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The test merchant (status 20, two members promoted, a district account): balance, status,
	 * promoted count and district row from the server; tapping the status activates it to "3".
	 */
	@Test
	public void showsAccountAndActivates() throws Exception {
		// login saves the user that the screen reads when it is created, so it has to come before
		// open().
		TestEnv.login();
		CustomerInfoActivity a = open();
		// These are the test merchant's values in the server data; money is shown with the yen
		// sign, a space and two decimals.
		assertEquals("￥ 2580.50", text(a, R.id.account_money));
		assertEquals(CustomerBean.getStatusName("20"), text(a, R.id.customer_status));
		assertEquals("已推广2人", text(a, R.id.account_profiles));
		assertEquals(View.VISIBLE, a.findViewById(R.id.district_accounts_lout).getVisibility());
		assertEquals("￥ 320.00", text(a, R.id.account_money2));
		// For status 20 the bank-card button stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.customer_status_bt).getVisibility());

		a.findViewById(R.id.customer_status).performClick();
		// Activation answers asynchronously. The success toast marks the reply's arrival, and
		// after it the status label must show status 3.
		TestEnv.waitFor(() -> "激活成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(CustomerBean.getStatusName("3"), text(a, R.id.customer_status));
		// Reads the customer back from the server to prove the activation was stored there and not
		// only shown. The data of getCreditInfo is a JSONObject array, and its first element is
		// this customer.
		JSONObject customer = ((JSONObject[]) PayInterface.getPay(a, BaseApplication.baseUrl)
				.getCreditInfo(a, TestEnv.CUSTOMER_ID).data)[0];
		assertEquals("3", customer.getString("Status"));
	}

	/**
	 * A merchant of status 6 without a district account: the bank-card button shows and opens
	 * the bank registration, the district row stays hidden, the status does not activate.
	 */
	@Test
	public void status6ShowsBankCardButton() throws Exception {
		// The second account in the server data: status 6 and no district account.
		TestEnv.login("13800000002", "223344");
		CustomerInfoActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.customer_status_bt).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.district_accounts_lout).getVisibility());
		assertEquals("账户信息", text(a, R.id.account_title));
		assertEquals("已推广0人", text(a, R.id.account_profiles));
		// For status 6 a tap on the status starts nothing, unlike the activation for status 20.
		a.findViewById(R.id.customer_status).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.customer_status_bt).performClick();
		assertEquals(RegistBankActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * MENU and SCREENS are parallel: MENU[i] must open SCREENS[i], so both need the same length
	 * and order. The withdraw and bank-card entries both lead to ProductsActivity.
	 */
	private static final int[] MENU = { R.id.account_passwd, R.id.account_credit, R.id.account_payhistory,
			R.id.account_accountdetail, R.id.account_consumehistory, R.id.account_dailytable,
			R.id.wxAuthentication, R.id.account_profile, R.id.account_message, R.id.account_qa,
			R.id.account_setting, R.id.account_settlement, R.id.balancebaoText, R.id.account_withdraw,
			R.id.account_back_card, R.id.account_financial };
	private static final Class<?>[] SCREENS = { PwdManagerActivity.class, CreditInfoActivity.class,
			PaymentHistoryActivityNEW.class, AccountDetialActivity.class, ExpenseHistoryActivity.class,
			DailyTableActivity.class, WXBindActivity.class, ShareActivity.class, MessageActivity.class,
			QaActivity.class, SystemSettingActivity.class, TodaySettlementActivity.class,
			BalanceBaoActivity.class, ProductsActivity.class, ProductsActivity.class, ToP2PActivity.class };

	/**
	 * Each menu entry opens its screen when logged in, and the login screen when not.
	 */
	@Test
	public void menuOpensScreensOrLogin() throws Exception {
		TestEnv.login();
		CustomerInfoActivity a = open();
		// getNextStartedActivity takes each started intent off the queue, so every click is
		// checked against its own screen.
		for (int i = 0; i < MENU.length; i++) {
			a.findViewById(MENU[i]).performClick();
			assertEquals(SCREENS[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		// Once logged out, a newly built screen shows the login entry. Every menu entry, and the
		// status as well, then goes to LoginActivity.
		BaseApplication.delLoginUser();
		a = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.customer_login).getVisibility());
		for (int id : MENU) {
			a.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		a.findViewById(R.id.customer_status).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
