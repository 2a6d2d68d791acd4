/*
 * Walks a withdrawal end to end against a local platform server. It goes from the account screen
 * through the product list to the withdrawal screen, which is checked for the card, balance,
 * arrival day and amount input rules. The screen is then paid once with a wrong and once with the
 * right pay password. Each screen is built by Robolectric from the intent the previous one
 * started, and pay and key drive the password keypad dialog.
 */
package com.teltalio.customer.account;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.TestEnv;
import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.fragment.ProductsActivity;
import com.teltalio.customer.tools.SearchResultErrorActivity;
import com.teltalio.pay.http.PayInterface;
import com.teltalio.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtractionActivityTest {

	/**
	 * 提现 on the account screen lists the withdrawal products; the product opens the withdrawal
	 * screen with the card and the depositable amount; an amount above it is refused; a wrong pay
	 * password opens the error screen, the right one the success screen and lowers the balance.
	 */
	@Test
	public void withdraws() throws Exception {
		// The server is started inside the test because the test stops it partway; the finally
		// stops it whether or not an assertion fails.
		PlatformServer server = TestEnv.startServer();
		try {
			TestEnv.login();
			CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class).setup().get();
			info.findViewById(R.id.account_withdraw).performClick();
			ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class,
					shadowOf(info).getNextStartedActivity()).setup().get();
			final ListView list = (ListView) products.findViewById(R.id.products_list);
			// The product list fills asynchronously, and this merchant is expected to have one
			// product only.
			TestEnv.waitFor(() -> list.getCount() > 0);
			assertEquals(1, list.getCount());
			assertEquals("提现", list.getItemAtPosition(0));
			list.performItemClick(null, 0, 0);

			// This intent is kept to rebuild the withdrawal screen after the server stops.
			Intent open = shadowOf(products).getNextStartedActivity();
			ExtractionActivity a = Robolectric.buildActivity(ExtractionActivity.class, open).setup().get();
			final TextView card = (TextView) a.findViewById(R.id.tixian_tocard);
			TestEnv.waitFor(() -> card.length() > 0);
			assertEquals("6222020200112233445", card.getText().toString());
			assertEquals("2580.50", ((TextView) a.findViewById(R.id.mbalance)).getText().toString());
			assertEquals("明天", ((TextView) a.findViewById(R.id.mtime)).getText().toString());

			EditText amount = (EditText) a.findViewById(R.id.tixian_size_edit);
			View ok = a.findViewById(R.id.tixian_now);
			// two decimals at most, typed or pasted; the integer part stays editable
			amount.setText("1.2");
			amount.getText().append("345");
			amount.getText().append("6");
			amount.getText().insert(0, "4");
			// Worked trace: "1.2" with "345" appended keeps "1.23", the appended "6" is refused,
			// and the leading "4" gives "41.23".
			assertEquals("41.23", amount.getText().toString());
			amount.setText("2600");
			// 2600 is above the depositable 2580.50, so the button is disabled; 100 is within it
			// and enables the button.
			assertFalse(ok.isEnabled());
			amount.setText("100");
			assertTrue(ok.isEnabled());

			Intent next = pay(a, ok, "000000");
			assertEquals(SearchResultErrorActivity.class.getName(), next.getComponent().getClassName());
			SearchResultErrorActivity error = Robolectric.buildActivity(SearchResultErrorActivity.class, next).setup().get();
			assertEquals("支付密码错误", ((TextView) error.findViewById(R.id.tvMessage)).getText().toString());

			// The right password succeeds, and the balance drops by the 100 withdrawn: 2580.50 −
			// 100 = 2480.50, shown on the success screen and read back from the server.
			next = pay(a, ok, TestEnv.PAY_PASSWORD);
			assertEquals(ExtractionSuccessActivity.class.getName(), next.getComponent().getClassName());
			ExtractionSuccessActivity success = Robolectric.buildActivity(ExtractionSuccessActivity.class, next).setup().get();
			assertTrue(((TextView) success.findViewById(R.id.tvMessage)).getText().toString().contains("2480.50"));
			JSONObject balance = (JSONObject) PayInterface.getPay(a, BaseApplication.baseUrl)
					.getAccountBalance(a, TestEnv.CUSTOMER_ID).data;
			assertEquals("2480.50", balance.getString("balance"));

			// without the server the screen says so
			server.stop();
			// Building the screen again from the same intent sends its requests again, and with
			// the server stopped they fail with the network toast.
			Robolectric.buildActivity(ExtractionActivity.class, open).setup();
			TestEnv.waitFor(() -> "网络连接失败,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.stop();
		}
	}

	/** Taps 提现, types the password on the keypad and waits for the screen that follows. */
	private static Intent pay(final ExtractionActivity a, View ok, String passwd) throws Exception {
		ok.performClick();
		View keypad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		for (char c : passwd.toCharArray()) {
			key(keypad, String.valueOf(c)).performClick();
		}
		// Waits until any screen is started, then takes that intent off the queue, so the next pay
		// call sees only its own.
		TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Searches the view tree depth first for the first Button whose text equals text, and returns
	 * null when there is none.
	 */
	private static View key(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = key(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
