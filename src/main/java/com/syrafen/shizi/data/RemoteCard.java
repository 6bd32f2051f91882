/*
 * Adapts an RCard to ICard by reading its files from external storage under
 * renzhika/data/<category>/, using the file names the RCard supplies. Images become
 * BitmapDrawables built from those paths and the sound a file URI. Nothing touches the disk until
 * a getter or isReady is called.
 */
package com.syrafen.shizi.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class RemoteCard implements ICard {
	private RCard card;
	private String category;
	private Drawable imageDrawable = null;
	private Drawable topicImageDrawable = null;
	private Context context;
	
	public RemoteCard(RCard card, String category, Context context) {
		this.card = card;
		this.category = category;
		this.context = context;
	}
	
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Decodes the file again on every call; unlike the topic image it is not cached.
	 */
	@Override
	public Drawable getImage() {
		return new BitmapDrawable(context.getResources(), Environment.getExternalStorageDirectory() + 
										"/renzhika/data/" + category + "/" + card.getImageFileName());
	}

	@Override
	public Uri getAudio() {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory() + 
							"/renzhika/data/" + category + "/" + card.getSoundFileName()));
	}
	
	@Override
	public String getCardName() {
		return card.getName();
	}

	@Override
	public Drawable getTopicImage() {
		// Built on first use and kept until release clears it, so later calls return the same
		// drawable.
		if (topicImageDrawable == null)
			topicImageDrawable = new BitmapDrawable(context.getResources(), Environment.getExternalStorageDirectory() + 
											"/renzhika/data/" + category + "/" + card.getImageTopicFileName());
		return topicImageDrawable;
	}
	
	@Override
	public void release() {
		imageDrawable = null;
		topicImageDrawable = null;
	}
	
	/**
	 * Test-decodes both image files and recycles each bitmap straight away, because only success
	 * matters here. The result is false if either file is missing or cannot be decoded.
	 */
	@Override
	public boolean isReady() {
		boolean retVal = true;
		Bitmap bt = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + 
									"/renzhika/data/" + category + "/" + card.getImageFileName());
		Bitmap topicBt = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + 
									"/renzhika/data/" + category + "/" + card.getImageTopicFileName());
		
		if (bt == null)
			retVal = false;
		else {
			bt.recycle();
			
			if (topicBt == null)
				retVal = false;
			else 
				topicBt.recycle();
		}
		
		return retVal;
	}
}
