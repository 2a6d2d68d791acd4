/*
 * Covers the chat channel's message filter and its user cache. Messages handed to the stubbed chat
 * manager reach the listener when they carry ReceiverType and Content; a message without
 * ReceiverType is dropped. Content arrives parsed as JSON. DataCache keeps added users where a
 * second instance on the same context can read them.
 */
package com.teltalio.easemob.easemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.teltalio.messageserver.MessageModel;
import com.teltalio.messageserver.channel.MessageChannelListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EasemobChannelTest {

	@Test
	public void onlyMessagesWithReceiverTypeAndContentReachTheListener() throws Exception {
		final List<MessageModel> received = new ArrayList<MessageModel>();
		EasemobChannel channel = new EasemobChannel();
		channel.init(RuntimeEnvironment.getApplication());
		channel.setListener(new MessageChannelListener() {
			@Override
			public void notifyData(MessageModel model) {
				received.add(model);
			}
		});
		EMMessage chat = new EMMessage();
		chat.setAttribute("Content", "{\"Title\":\"闲聊\"}");
		EMMessage pushed = new EMMessage();
		pushed.setAttribute("ReceiverType", 0L);
		pushed.setAttribute("Content", "{\"Title\":\"到账通知\"}");
		// Delivery reaches the listener before this call returns, since received is checked right
		// after it with no wait.
		EMClient.getInstance().chatManager().deliverMessages(Arrays.asList(chat, pushed));

		assertEquals(1, received.size());
		assertEquals("到账通知", received.get(0).getContent().getString("Title"));
	}

	@Test
	public void dataCacheRemembersUsersAcrossInstances() {
		Context context = RuntimeEnvironment.getApplication();
		DataCache cache = new DataCache(context);
		cache.addUser("10001");
		cache.addUser("10002");
		// Adding the same user twice must not disturb either entry.
		cache.addUser("10001");

		// A new instance on the same context sees both users, so the set is stored rather than
		// held only in the first object.
		DataCache again = new DataCache(context);
		assertTrue(again.hasUser("10001"));
		assertTrue(again.hasUser("10002"));
		assertFalse(again.hasUser("10003"));
	}
}
