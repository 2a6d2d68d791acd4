package com.teltalio.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notification for the app: its type, its data (a MessageState for State, a Boolean for Login)
 * and a text. getJSONObject and parse carry it through a channel's content.
 */
public class MessageModel {
	public MessageType type;
	public Object data;
	public String msg;

	public static MessageModel create(MessageType type, Object data) {
		MessageModel model = new MessageModel();
		model.type = type;
		model.data = data;
		return model;
	}

	public JSONObject getJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Type", type.name());
		json.put("Data", String.valueOf(data));
		json.put("Msg", msg);
		return json;
	}

	public static MessageModel parse(JSONObject json) throws JSONException {
		MessageType type = MessageType.valueOf(json.getString("Type"));
		String data = json.getString("Data");
		MessageModel model = create(type, type == MessageType.State ? MessageState
				.valueOf(data) : Boolean.valueOf(data));
		model.msg = json.optString("Msg");
		return model;
	}
}
