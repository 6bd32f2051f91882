/* Stand-in for the AdMob SDK (not shipped here): an empty banner view; loadAd shows no ad. */
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "loadAd " + adUnitId + ": no ad");
	}

	public void destroy() {
		Log.i("AdView", "destroy " + adUnitId);
	}
}
