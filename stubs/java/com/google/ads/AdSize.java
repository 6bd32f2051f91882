/* Stand-in for the AdMob SDK (not shipped here): the banner size the app asks for. */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
