/*
 * Runs downloads on a single worker thread, so files arrive one at a time in the order they were
 * added, and posts every listener call to the main looper. Each download requires HTTP 200,
 * reports the content length, streams into dir/name and reports the running byte count after each
 * chunk. Cancelling marks a URL that is checked between chunks; that ends the loop, and onComplete
 * is still reported. Any exception, including a non-200 status, goes to onError instead.
 */
package com.teltalio.lshq.file.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files one after another on a background thread; the listener hears of each file on
 * the main thread. A cancelled download stops and ends with onComplete.
 */
public class FileDownloaderControl {

	public interface FileDownLoadListener {
		void onStart(String fileName, long contentLength);

		void onError(String fileName, String description);

		void onDownloading(String fileName, long progress);

		void onComplete(String fileName);
	}

	private Context mContext;
	private FileDownLoadListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private ExecutorService mQueue = Executors.newSingleThreadExecutor();
	/**
	 * Synchronized because cancel runs on caller threads while the worker reads the set.
	 */
	private Set<String> mCancelled = Collections.synchronizedSet(new HashSet<String>());

	public FileDownloaderControl(Context context, FileDownLoadListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void addFileToDownLoadQueue(final String url, final File dir, final String name) {
		// Adding a URL again clears an earlier cancel; a cancel made while the task waits in the
		// queue stops it before the first chunk.
		mCancelled.remove(url);
		mQueue.execute(new Runnable() {
			@Override
			public void run() {
				download(url, dir, name);
			}
		});
	}

	public void cancel(String url) {
		mCancelled.add(url);
	}

	private void download(String url, File dir, final String name) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// HttpURLConnection gives -1 when the server sends no length, and onStart then
			// receives -1.
			final long length = conn.getContentLength();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onStart(name, length);
				}
			});
			dir.mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(dir, name));
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int n;
				// The cancel check comes before each read, so a cancel takes effect within one 8
				// KB chunk; read returns -1 at the end, which stops the loop.
				while (!mCancelled.contains(url) && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					// A final copy is needed because done keeps changing while the posted runnable
					// waits; after three full chunks it holds 24576.
					final long progress = done;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mListener.onDownloading(name, progress);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onComplete(name);
				}
			});
		} catch (final Exception e) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(name, e.toString());
				}
			});
		} finally {
			// conn is still null only if the URL or openConnection threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
