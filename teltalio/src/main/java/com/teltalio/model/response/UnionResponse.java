/*
 * Fills the shared Response fields flag, errorMessage and data from one JSON reply object.
 */
package com.teltalio.model.response;

import com.teltalio.util.LogUtil;
import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class UnionResponse extends Response {

	@Override
	public void onParse(String res) {

		try {

			LogUtil.log("UnionResponse", "Res " + res);

			JSONObject response = new JSONObject(res);
			String flagString = response.optString("flag");

			// Only the exact string "1" sets SUCCESS; a missing or different flag leaves the flag
			// as it was.
			if (!StringUtil.isEmpty(flagString) && flagString.equals("1")) {

				this.flag = FLAG.SUCCESS;

			}

			this.errorMessage = response.optString("errorMessage");

			// When a "data" key exists it is read as an object; otherwise the payload comes from
			// the "list" array.
			if (response.has("data")) {
				this.data = response.optJSONObject("data");
			} else {

				this.data = response.optJSONArray("list");

				if (this.data == null) {
					this.data = response.optJSONArray("data");
				}

			}

			LogUtil.log("UnionResponse", "flag " + this.flag);

		} catch (Exception e) {

			// Any JSON error marks the response FAIL and replaces the error message with a fixed
			// one.
			this.flag = FLAG.FAIL;
			LogUtil.log("UnionResponse", "" + e);
			this.errorMessage = "服务器返回的数据错误!";

		}

	}

}
