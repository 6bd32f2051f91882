/*
 * Compound tile for one book: it inflates book_page_fragment_item into itself and keeps its title,
 * image, download indicator, progress bar and new-book badge views. Callers set each piece through
 * a small setter. The XML constructor keeps whatever layout params the attributes give. The code
 * constructor makes the tile a centered vertical column with weight 1.
 */
package com.syrafen.shizi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrafen.shizi.R;

public class RenZhiBookItemView extends LinearLayout {
	private TextView mTitle;
	private ImageView mImage;
	private ImageView downloadIndicate;
	private ProgressBar downloadProgress;
	private ImageView newAddedIndicate;

	public RenZhiBookItemView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.book_page_fragment_item, this);

		mTitle = (TextView)findViewById(R.id.icon_text);
		mImage = (ImageView)findViewById(R.id.icon_image);
		downloadIndicate = (ImageView)findViewById(R.id.downloadIndicate);
		downloadProgress = (ProgressBar)findViewById(R.id.downloadProgress);
		newAddedIndicate = (ImageView)findViewById(R.id.newAddedIndicate);
	}

	public RenZhiBookItemView(Context context) {
		super(context);

		setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets sibling tiles in a LinearLayout share spare space evenly.
		layoutParams.weight = 1;
		setLayoutParams(layoutParams);
		setGravity(Gravity.CENTER);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.book_page_fragment_item, this);

		mTitle = (TextView)findViewById(R.id.icon_text);
		mImage = (ImageView)findViewById(R.id.icon_image);
		downloadIndicate = (ImageView)findViewById(R.id.downloadIndicate);
		downloadProgress = (ProgressBar)findViewById(R.id.downloadProgress);
		newAddedIndicate = (ImageView)findViewById(R.id.newAddedIndicate);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	/**
	 * Treats the argument as a string resource id, not as a number to display.
	 */
	public void setTitle(int title) {
		mTitle.setText(title);
	}
	
	/**
	 * The status code itself becomes the drawable's level, so the stat_download_indicate resource
	 * decides which picture each status shows. The DownloadService status values and that
	 * drawable's levels must stay in step.
	 */
	public void setDownloadIndicate(int downloadedStatus) {
        downloadIndicate.setImageResource(R.drawable.stat_download_indicate);
        
        downloadIndicate.setImageLevel(downloadedStatus);
	}
	
	/**
	 * Takes a View visibility constant directly, such as View.VISIBLE.
	 */
	public void setNewAddedIndicate(int visiable) {
		newAddedIndicate.setVisibility(visiable);
	}
	
	/**
	 * Every call resets the bar to 0 of 100, even when hiding it. INVISIBLE keeps the bar's space,
	 * so tiles with and without a download keep the same height.
	 */
	public void showDownloadProgress(boolean isShow) {
        downloadProgress.setMax(100);
        downloadProgress.setProgress(0);
        downloadProgress.setVisibility(isShow? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Returns the live bar, so a holder can push progress into this tile after it is built.
	 */
	public ProgressBar getProgressBar() {
		return downloadProgress;
	}

	public void setImage(Drawable image) {
		mImage.setImageDrawable(image);
	}
}
