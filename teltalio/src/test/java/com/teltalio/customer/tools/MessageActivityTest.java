package com.teltalio.customer.tools;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.TestEnv;
import com.teltalio.customer.R;
import com.teltalio.customer.enty.Message;
import com.teltalio.stub.PlatformServer;
import com.teltalio.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
	 * The server's messages (stubs/data/messages.json: days -1, -3, -10, newest first), not again
	 * on a resume; one opened and deleted; the rest saved on exit and shown again from the cache,
	 * with what the server has newer than the last fetch appended; a single delete cancelled, then
	 * all deleted.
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
			// a resume asks only for what came since the last fetch
			c.pause().resume();
			TestEnv.waitFor(() -> ShadowLog.getLogsForTag("Pay").stream().filter(l -> l.msg.contains("\"list\"")).count() == 2);
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
			assertEquals(3, list.getAdapter().getCount());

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

			// the last fetch's time moved back two days: only the day -1 message is newer
			FileUtil.saveFile(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()
					- 2 * 24 * 3600 * 1000L)), new File(a.getFilesDir(), "message_3.time").getPath());
			a = Robolectric.buildActivity(MessageActivity.class).setup().get();
			ListView list2 = (ListView) a.findViewById(R.id.message_list);
			TestEnv.waitFor(() -> list2.getAdapter().getCount() == 3);
			assertEquals("系统升级通知", title(list2.getAdapter(), 0));
			assertEquals("欢迎使用", title(list2.getAdapter(), 1));
			assertEquals("系统升级通知", title(list2.getAdapter(), 2));

			// a cancelled single delete leaves the trash to clear all
			list2.performItemClick(list2.getAdapter().getView(0, null, list2), 0, 0);
			a.findViewById(R.id.message_detial_del).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
			a.findViewById(R.id.tvHeaderRight).performClick();
			confirm(a.getString(R.string.message_del_hint));
			assertEquals(0, list2.getAdapter().getCount());
		} finally {
			server.stop();
		}
	}
}
