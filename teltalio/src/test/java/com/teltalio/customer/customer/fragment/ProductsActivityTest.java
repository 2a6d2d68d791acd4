/*
 * Drives the account screen's bank-card entry into the products screen against the local platform
 * server, then checks where a product tap leads for a supported device and for a device model the
 * app rejects. The same start intent is built into a screen twice, with the saved login user's
 * device model changed in between.
 */
package com.teltalio.customer.customer.fragment;

import android.content.Intent;
import android.widget.ListView;

import com.teltalio.TestEnv;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.account.CustomerInfoActivity;
import com.teltalio.customer.tools.AccountRechargeActivity;
import com.teltalio.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {

	/**
	 * 银行卡支付 lists the payment products; a recharge product goes through the Hisense
	 * controller to the recharge screen, or, for a device the app does not support, to its
	 * message.
	 */
	@Test
	public void bankCardPayment() throws Exception {
		PlatformServer server = TestEnv.startServer();
		try {
			TestEnv.login();
			CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
			info.findViewById(R.id.account_back_card).performClick();
			Intent intent = shadowOf(info).getNextStartedActivity();
			ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
			final ListView list = (ListView) products.findViewById(R.id.products_list);
			// The list fills only after the server answers, so the test polls until it has rows
			// instead of asserting at once.
			TestEnv.waitFor(() -> list.getCount() > 0);
			assertEquals(2, list.getCount());
			assertEquals("刷卡收款", list.getItemAtPosition(0));
			list.performItemClick(null, 0, 0);
			Intent next = shadowOf(products).getNextStartedActivity();
			assertEquals(AccountRechargeActivity.class.getName(), next.getComponent().getClassName());

			JSONObject user = new JSONObject(BaseApplication.getLoginUser().responseDate);
			// Rewrites the saved login JSON with DeviceModel X1, and a new screen is built
			// afterwards so it starts out with the altered user.
			BaseApplication.saveLoginUser(user.put("DeviceModel", "X1").toString());
			products = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
			final ListView list2 = (ListView) products.findViewById(R.id.products_list);
			TestEnv.waitFor(() -> list2.getCount() > 0);
			list2.performItemClick(null, 1, 1);
			assertEquals("该功能不支持该用户的设备", ShadowToast.getTextOfLatestToast());
			// Besides the toast, nothing was started, so the refusal also stops the navigation.
			assertNull(shadowOf(products).getNextStartedActivity());
		} finally {
			server.stop();
		}
	}
}
