/*
 * Loads the question list from the local platform server on the QA screen and checks that a row's
 * answer starts hidden and is shown, animated, after a tap.
 */
package com.teltalio.customer.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.TestEnv;
import com.teltalio.customer.R;
import com.teltalio.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class QaActivityTest {

	/**
	 * The server's questions (type "1"); a row shows its question with the answer folded, a tap
	 * unfolds it.
	 */
	@Test
	public void listsQuestionsAndExpandsAnAnswer() throws Exception {
		PlatformServer server = TestEnv.startServer();
		try {
			TestEnv.login();
			QaActivity a = Robolectric.buildActivity(QaActivity.class).setup().get();
			ListView list = (ListView) a.findViewById(R.id.udiniList);
			TestEnv.waitFor(() -> list.getAdapter().getCount() == 3);
			// The row is built straight from the adapter with no recycled view, and this same row
			// is passed to the click below.
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("如何提现?", ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals("在我的账户中点击提现,输入金额和支付密码即可。",
					((TextView) row.findViewById(R.id.qa_a)).getText().toString());
			View answer = row.findViewById(R.id.toolbar);
			assertEquals(View.GONE, answer.getVisibility());

			list.performItemClick(row, 0, 0);
			assertEquals(View.VISIBLE, answer.getVisibility());
			// An animation still attached to the answer shows the unfold is animated, not only a
			// visibility switch.
			assertNotNull(answer.getAnimation());
		} finally {
			server.stop();
		}
	}
}
