// Stand-in for the chat SDK's callback (com.hyphenate.EMCallBack); the chat service can't be had here.
package com.hyphenate;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
