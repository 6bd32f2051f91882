/*
 * Names a download by URL and title. Equality and the hash use the title alone, so two requests
 * with the same title count as one queue item whatever their URLs.
 */
package com.syrafen.shizi.dm;

public class DownloadItem {
	public String url;
	public String title;
	
	public DownloadItem(String url, String title) {
		this.url = url;
		this.title = title;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof DownloadItem) {
			DownloadItem di = (DownloadItem)o;
			return di.title.equals(this.title);
		} else
			return false;
	}
	
	@Override
	public int hashCode() {
		return this.title.hashCode();
	}
}
