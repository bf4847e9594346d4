/*
 * Downloads one URL to a file on its own thread, then numbers the success per listener and passes
 * that number and the file's absolute path to downloadFinish. Locking on the listener keeps
 * numbering and callback together, so one listener's callbacks run one at a time in number order.
 * A failed download is only logged: it takes no number and makes no callback.
 */
package com.aj.module.personal.task;

import android.util.Log;

import com.aj.module.personal.listener.MDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 在新线程中把url下载到文件, 完成后回调downloadFinish(第几个完成的下载, 文件路径).<br/>
 * 同一个监听者的下载依次计数, 回调也依次进行.
 */
public class DownloadCacheTask extends Thread {

	/**
	 * Entries drop out once a listener is no longer strongly reachable, so a new listener starts
	 * counting at 1.
	 */
	private static final Map<MDownloadListener, Integer> finished = new WeakHashMap<MDownloadListener, Integer>();

	private MDownloadListener listener;
	private String url;
	private File target;

	public DownloadCacheTask(MDownloadListener listener, String url, File target) {
		this.listener = listener;
		this.url = url;
		this.target = target;
	}

	@Override
	public void run() {
		try {
			download();
		} catch (IOException e) {
			Log.e("DownloadCacheTask", "下载失败: " + url, e);
			return;
		}
		synchronized (listener) {
			int index;
			synchronized (finished) {
				Integer n = finished.get(listener);
				// Example: two earlier successes stored 2, so this one becomes 3; a missing entry
				// starts at 1.
				index = n == null ? 1 : n + 1;
				finished.put(listener, index);
			}
			listener.downloadFinish(index, target.getAbsolutePath());
		}
	}

	private void download() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 becomes an IOException, so run logs it and skips the
				// callback.
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
