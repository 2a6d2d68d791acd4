package com.teltalio.customer.tools;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.TestEnv;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Message;
import com.teltalio.stub.PlatformServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	private static String title(ListAdapter adapter, int i) {
		return ((Message) adapter.getItem(i)).getTitle();
	}

	private static void confirm(String hint) {
		assertEquals(hint, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	/**
	 * The server's messages (stubs/data/messages.json: days -1, -3, -10, newest first); one opened
	 * and deleted; the rest saved on exit and shown again from the cache, with what the server has
	 * newer than the cache's time appended; then all deleted.
	 */
	@Test
	public void fetchOpenDeleteSaveAndClear() throws Exception {
		PlatformServer server = TestEnv.startServer();
		try {
			TestEnv.login();
			ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
			MessageActivity a = c.get();
			ListView list = (ListView) a.findViewById(R.id.message_list);
			TestEnv.waitFor(() -> list.getAdapter().getCount() == 3);
			assertEquals("系统升级通知", title(list.getAdapter(), 0));

			Message m = (Message) list.getAdapter().getItem(1);
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			assertEquals(View.GONE, list.getVisibility());
			assertEquals("提现到账时间调整", ((TextView) a.findViewById(R.id.message_title)).getText().toString());
			assertEquals(m.getContent(), ((TextView) a.findViewById(R.id.message_content)).getText().toString());
			assertEquals(m.getCreateTime(), ((TextView) a.findViewById(R.id.message_creattime)).getText().toString());
			a.findViewById(R.id.message_detial_del).performClick();
			confirm(a.getString(R.string.message_delone_hint));
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(2, list.getAdapter().getCount());
			c.pause().stop().destroy();

			// the cache's time moved back two days: only the day -1 message is newer
			File cache = new File(a.getFilesDir(), "message_3.json");
			cache.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
			a = Robolectric.buildActivity(MessageActivity.class).setup().get();
			ListView list2 = (ListView) a.findViewById(R.id.message_list);
			TestEnv.waitFor(() -> list2.getAdapter().getCount() == 3);
			assertEquals("系统升级通知", title(list2.getAdapter(), 0));
			assertEquals("欢迎使用", title(list2.getAdapter(), 1));
			assertEquals("系统升级通知", title(list2.getAdapter(), 2));

			a.findViewById(R.id.tvHeaderRight).performClick();
			confirm(a.getString(R.string.message_del_hint));
			assertEquals(0, list2.getAdapter().getCount());
		} finally {
			server.stop();
		}
	}
}
