package com.teltalio.customer.enty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message or a Q&A entry, as getmessage lists it and MessageFile keeps it.
 */
public class Message {
	private String Title;
	private String Content;
	private String CreateTime;

	public Message(JSONObject robj) {
		this.Title = robj.optString("Title");
		this.Content = robj.optString("Content");
		this.CreateTime = robj.optString("CreateTime");
	}

	public String getTitle() {
		return Title;
	}

	public String getContent() {
		return Content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	/**
	 * The same keys the constructor reads, so a saved message parses back as it was.
	 */
	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("Title", Title);
			obj.put("Content", Content);
			obj.put("CreateTime", CreateTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * A null array gives an empty list.
	 */
	public static List<Message> parseJson(JSONArray json) {
		List<Message> msgs = new ArrayList<Message>();
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				msgs.add(new Message(json.optJSONObject(i)));
			}
		}
		return msgs;
	}
}
