/*
 * Static helpers shared by the screens: book paths and existence checks, the promotion list parsed
 * with Gson, the music flag in private preferences named "settings", dp-to-pixel conversion,
 * recursive deletion and the ad key from manifest meta-data. Failures to open a file, parse JSON
 * or read the meta-data are logged and returned as null instead of thrown.
 */
package com.syrafen.shizi.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.syrafen.shizi.R;
import com.syrafen.shizi.data.Book;
import com.syrafen.shizi.data.BooksProvider;
import com.syrafen.shizi.data.Constant;
import com.syrafen.shizi.tg.ExtendItemList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class Utils {
	private static final String SETTINGS = "settings";
	private static final String MUSIC_ON = "music_on";
	private static final String ADMOB_KEY = "ADMOB_KEY";

	// 下载的绘本的索引文件：<外部存储>/renzhika/data/<分类>/index.json
	public static String getBookIndexFilePath(String category) {
		return Environment.getExternalStorageDirectory() + Constant.RENZHIKA_FOLDER + category + "/index.json";
	}

	/**
	 * The built-in changyonghanzi1 always exists; a downloaded book exists once its index file is
	 * on the device.
	 */
	public static boolean isBookExist(String category) {
		if (Constant.CHANGYONG_HANZI_1.equals(category)) {
			return true;
		}
		return new File(getBookIndexFilePath(category)).exists();
	}

	/**
	 * New books are the ones listed ahead of the built-in changyonghanzi1 in the display order.
	 */
	public static boolean isNewlyAddedBook(Book book) {
		// Walks the books in display order. For example, with [A, B, changyonghanzi1, C], B gives
		// true and C gives false. Books are compared by identity, not equals.
		for (Book bk : BooksProvider.getInstance().getBooksList()) {
			if (Constant.CHANGYONG_HANZI_1.equals(bk.getCategory())) {
				return false;
			}
			if (bk == book) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The downloaded promotion list, else the bundled one; null when neither has an entry.
	 */
	public static ExtendItemList getExtendList(Context context) {
		ExtendItemList list = null;
		File file = new File(Environment.getExternalStorageDirectory() + "/renzhika/"
				+ HomeActivity.SHIZI_TUIGUANG_FILENAME);
		if (file.exists()) {
			try {
				// readExtendList closes this stream.
				list = readExtendList(new FileInputStream(file));
			} catch (Exception e) {
				Log.w("Utils", "cannot open " + file, e);
			}
		}
		// A downloaded list that is missing, unreadable, unparseable or empty falls back to the
		// bundled raw resource.
		if (list == null || list.getExtendList() == null || list.getExtendList().isEmpty()) {
			list = readExtendList(context.getResources().openRawResource(R.raw.shizi_tuiguang));
		}
		if (list == null || list.getExtendList() == null || list.getExtendList().isEmpty()) {
			return null;
		}
		return list;
	}

	private static ExtendItemList readExtendList(InputStream in) {
		// try-with-resources closes the reader, and with it the stream, on every path. The catch
		// turns read or JSON errors into null.
		try (Reader reader = new InputStreamReader(in, "UTF-8")) {
			return new Gson().fromJson(reader, ExtendItemList.class);
		} catch (Exception e) {
			Log.w("Utils", "bad promotion list", e);
			return null;
		}
	}

	public static boolean isMusicOn(Context context) {
		// Music counts as on until a value has been stored.
		return getSettings(context).getBoolean(MUSIC_ON, true);
	}

	public static void setMusicOn(Context context, boolean on) {
		// commit writes synchronously, so a read straight afterwards sees the new value.
		getSettings(context).edit().putBoolean(MUSIC_ON, on).commit();
	}

	private static SharedPreferences getSettings(Context context) {
		return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	}

	public static int getpixelInDp(Context context, int dpNum) {
		// Multiplies by the screen density and truncates. At density 2.0, 10 dp gives 20 px; at
		// 1.33, 3 dp gives 3.99, which becomes 3.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpNum,
				context.getResources().getDisplayMetrics());
	}

	// 删除目录以及其中所有的文件
	public static boolean deleteDirectory(String path) {
		return deleteFile(new File(path));
	}

	private static boolean deleteFile(File file) {
		// listFiles returns null for a plain file or a missing path, so the recursion stops there.
		// Only the top deletion's result is returned, and it is false if any child remained.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	// 广告的id，写在AndroidManifest.xml的application的meta-data里。
	public static String getAdmobKey(Context context) {
		try {
			// metaData is null when the application declares no meta-data. The
			// NullPointerException is caught as well, which gives null.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(ADMOB_KEY);
		} catch (Exception e) {
			Log.w("Utils", "no " + ADMOB_KEY, e);
			return null;
		}
	}
}
