package com.teltalio.plugin;

/**
 * 插件更新监听, every call carries the key given to updatePlugin and comes on the main thread.
 */
public interface UpdateListener {
	String[] getKeys();

	/** 开始同步插件信息 */
	void onStartUpdatInfo(String key);

	/** 开始下载, len 为需要下载的插件个数 */
	void onStartDownload(String key, int len);

	/** 开始下载某个插件, currentId 为其序号 */
	void onStartDownloadPlugin(String key, Plugin plugin, long currentId);

	/** 下载中, downloaded 为已下载的字节数 */
	void onDownloading(String key, Plugin plugin, long downloaded);

	void onDownloadCompelete(String key, Plugin plugin);

	void onDownloadError(String key, Plugin plugin, String message);

	/** 全部下载完成 */
	void onAllDownloadCompelete(String key);

	void onError(String key, String message);
}
