/*
 * Lets resource-backed and downloaded cards be handled alike by books and games.
 */
package com.syrafen.shizi.data;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface ICard {
	Drawable getImage();
	Drawable getTopicImage();
	Uri getAudio();
	boolean isReady();
	String getCardName();
	void release();
}
