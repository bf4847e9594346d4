/*
 * Callback for a finished download, given a result code and file name.
 */
package com.aj.module.personal.listener;

public interface MDownloadListener {
	public void downloadFinish(int code,String filename);
}
