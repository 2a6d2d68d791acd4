package com.teltalio.customer;

import com.teltalio.customer.enty.Message;
import com.teltalio.util.FileUtil;
import com.teltalio.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the last list of each message slot (1 Q&A, 3 messages) and the time of its last fetch,
 * in files of the app's files dir.
 */
public class MessageFile {
	private static MessageFile instance;

	public static MessageFile getInstance() {
		if (instance == null) {
			instance = new MessageFile();
		}
		return instance;
	}

	private String getFile(int index, String ext) {
		return new File(BaseApplication.getInstance().getFilesDir(), "message_" + index + ext).getAbsolutePath();
	}

	public void saveMessage(int index, JSONArray json) {
		FileUtil.saveFile(json.toString(), getFile(index, ".json"));
	}

	/**
	 * The saved list of the slot, empty before the first save.
	 */
	public List<Message> getLocalMessage(int index) {
		String content = FileUtil.readFile(getFile(index, ".json"));
		JSONArray json = null;
		if (!StringUtil.isEmpty(content)) {
			try {
				json = new JSONArray(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return Message.parseJson(json);
	}

	/**
	 * When the slot was last fetched, "" before the first fetch. Each call comes just before a
	 * fetch, so it keeps this call's time for the next.
	 */
	public String getTagFileUpdateTime(int index) {
		String path = getFile(index, ".time");
		String last = FileUtil.readFile(path);
		FileUtil.saveFile(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), path);
		return last;
	}
}
