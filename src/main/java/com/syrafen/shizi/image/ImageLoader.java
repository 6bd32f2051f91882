/*
 * An icon is looked up by url, first in the synchronized memory map on the caller's thread. If it
 * is not there, one of three pool threads reads the file cache or downloads into it, then posts
 * the bitmap to the main thread. The memory map, the view-to-url map and the cache folder are
 * shared by the caller and the pool threads. The file is named after the url's hashCode.
 */
package com.syrafen.shizi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.syrafen.shizi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the promoted apps' icons: from memory, else from the file cache in the app's cache folder,
 * else downloaded in the background, with source_icon_nopic until it arrives.
 */
public class ImageLoader {
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The url each view waits for, so a reused view never shows an older icon.
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "icons");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the lookup, so a later call for the same view replaces the url and the
		// earlier download's result is dropped by the check in the posted runnable.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.source_icon_nopic);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				// A failed download or decode leaves the placeholder and fills no cache, so the
				// next call for this url tries again.
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		// A file that is already present is decoded without network access. A failed copy deletes
		// the partly written file, so a file that remains came from a complete copy.
		if (!f.exists()) {
			try {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(f);
				byte[] buffer = new byte[4096];
				for (int c = is.read(buffer); c != -1; c = is.read(buffer)) {
					os.write(buffer, 0, c);
				}
				os.close();
				is.close();
			} catch (Exception e) {
				Log.w("ImageLoader", "cannot load " + url, e);
				f.delete();
				return null;
			}
		}
		// decodeFile returns null for a file that is not an image, and then nothing is cached or
		// shown.
		return BitmapFactory.decodeFile(f.getPath());
	}

	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
