/*
 * Compound tile for one app shortcut: it inflates home_flash_app_item into itself and keeps the
 * icon, badge and title views it finds there. The setters then write into those cached views.
 */
package com.syrafen.shizi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.shizi.R;
import com.syrafen.shizi.image.ImageLoader;

public class HomeFlashAppItemView extends LinearLayout {
	private TextView appText;
	private ImageView appBtn;
	private ImageView newImageView;

	public HomeFlashAppItemView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.home_flash_app_item, this);

		appBtn = (ImageView)findViewById(R.id.appButton);
		newImageView = (ImageView)findViewById(R.id.newArrivalBtn);
		appText = (TextView)findViewById(R.id.appText);
	}

	/**
	 * Builds the tile as a vertical, centered column with weight 1, so sibling tiles in a
	 * LinearLayout share spare space evenly.
	 */
	public HomeFlashAppItemView(Context context) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		setLayoutParams(layoutParams);
		setGravity(Gravity.CENTER);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.home_flash_app_item, this);

		appBtn = (ImageView)findViewById(R.id.appButton);
		appText = (TextView)findViewById(R.id.appText);
		newImageView = (ImageView)findViewById(R.id.newArrivalBtn);
		
		// INVISIBLE rather than GONE keeps the badge's space, so tiles with and without it stay
		// the same size.
		newImageView.setVisibility(View.INVISIBLE);
	}

	public void setTitle(String title) {
		appText.setText(title);
	}
	
	public void setImage(ImageLoader imageLoader, String imgUrl) {
		// Loading is left to the loader, which puts the image into the icon view.
		imageLoader.DisplayImage(imgUrl, appBtn);
	}
	
	public void setNewIconVisible() {
		newImageView.setVisibility(View.VISIBLE);
	}
}
