/*
 * Adapts an LCard to ICard by resolving its resource IDs through the given Context: drawables come
 * from the app's resources and the sound becomes an android.resource URI built from the package
 * name and the sound ID.
 */
package com.syrafen.shizi.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class LocalCard implements ICard {
	private LCard card;
	private Context context;
	
	public LocalCard(LCard card, Context context) {
		this.card = card;
		this.context = context;
	}
	
	@Override
	public Drawable getImage() {
		return context.getResources().getDrawable(card.getImageResID());
	}

	@Override
	public Uri getAudio() {
		return Uri.parse("android.resource://com.syrafen.shizi/" + card.getSoundResID());
	}
	
	@Override
	public String getCardName() {
		return card.getName();
	}
	
	@Override
	public Drawable getTopicImage() {
		return context.getResources().getDrawable(card.getImageTopicResID());
	}
	
	/**
	 * Nothing is held between calls, since every getter fetches from resources anew.
	 */
	@Override
	public void release() {
		
	}
	
	/**
	 * Resources ship inside the app, so there is nothing to check before use.
	 */
	@Override
	public boolean isReady() {
		return true;
	}
}
