package com.syrafen.shizi.tg;

/**
 * One promoted app of the home screen's list.
 */
public class ExtendItem {
	private String appName;
	private String imageUrl;
	private String appPackageName;

	public String getAppName() {
		return appName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getAppPackageName() {
		return appPackageName;
	}
}
