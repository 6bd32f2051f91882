/*
 * Receives download events: start, progress as done out of total, completion and failure.
 */
package com.syrafen.shizi.dm;

public interface DownloadListener {
	public void downloadedSize(int done, int total);
	public void onDownloadStart(String title);
	public void onDownloadComplete(String title);
	public void onDownloadFailed(String title, String error);
}
