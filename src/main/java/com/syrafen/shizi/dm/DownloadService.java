/*
 * Runs a background worker that downloads queued zip packages over HTTP into the external storage
 * data folder and unpacks them there. Bound clients get DownloadServiceBinder, which queues,
 * removes and cancels items and registers listeners. The worker thread started in onCreate polls
 * the queue and marks the taken item as current. It then streams the item to a .part file, renames
 * it to .zip and hands it to Decompress. Listeners are called from the worker thread, and every
 * failed title is remembered for status queries.
 */
package com.syrafen.shizi.dm;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.syrafen.shizi.R;
import com.syrafen.shizi.data.BooksProvider;
import com.syrafen.shizi.data.IBook;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class DownloadService extends Service {

	public static final int STATUS_NA = 0;
	public static final int STATUS_DOWNLOAD_PENDING = 1;
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_DOWNLOAD_FAILED = 3;
	public static final int STATUS_DOWNLOADED = 4;
	
	/**
	 * Progress units reserved for unzipping and added to the download size in KB. Decompress adds
	 * 3 per entry, so the 400 units cover about 133 entries.
	 */
	public static final int STATUS_TOTAL_UPZIP_FILE = 400;
	
	/**
	 * Copy-on-write, so the worker can loop over listeners while binder calls add or remove them.
	 */
	private List<DownloadListener> listeners;
	private List<String> downloadFailList;
	
	private final BlockingQueue<DownloadItem> downloadQueue = new LinkedBlockingQueue<DownloadItem>();

	private DownloadThread thread;
	/**
	 * onDestroy clears this so the worker loop ends after its current poll or download.
	 */
	private boolean downloadFlag;
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;

	/**
	 * Read once per buffer by downloadFile; the worker resets it before taking each item.
	 */
	private boolean isCancled = false;
	
	private IBinder binder;
	
	private int totalSize;
	private int downloadedSize;
	
	private DownloadItem currentDownloadItem;
	
	public DownloadService() {
		super();
		listeners = new CopyOnWriteArrayList<DownloadListener>();
		downloadFailList = new ArrayList<String>();
		binder = new DownloadServiceBinder();
	}
	
	public class DownloadServiceBinder extends Binder {

		public void addDownload(String url, String title) {
			synchronized (downloadQueue) {
				DownloadItem newItem = new DownloadItem(url, title);
				// Because the lock covers both the check and the put, this add can't race another
				// add or remove into a duplicate title.
				if (!downloadQueue.contains(newItem))
					try {
						downloadQueue.put(newItem);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			}
		}
		
		public DownloadItem[] getDownloadPeddingList() {
			return downloadQueue.toArray(new DownloadItem[downloadQueue.size()]);
		}
		
		public DownloadItem getCurrentDownloadItem() {
			return currentDownloadItem;
		}
		
		/**
		 * The checks run in the order current, queued, failed, so a failed title that is queued
		 * again reports pending. The throwaway item with a null URL still matches because equality
		 * uses the title only.
		 */
		public int getDownloadStatus(String name) {
			if (currentDownloadItem != null && name.equals(currentDownloadItem.title))
				return STATUS_DOWNLOADING;
			
			DownloadItem checkItem = new DownloadItem(null, name);
			if (downloadQueue.contains(checkItem))
				return STATUS_DOWNLOAD_PENDING;
			
			if (downloadFailList.contains(name))
				return STATUS_DOWNLOAD_FAILED;
			
			return STATUS_NA;
		}

		public void removeDownload(String url, String title) {
			DownloadItem newItem = new DownloadItem(url, title);
			
			// Gives false while nothing is current, since equals rejects null.
			if (newItem.equals(currentDownloadItem))
				cancelCurrentDownload();
			
			synchronized (downloadQueue) {
				if (downloadQueue.contains(newItem))
					downloadQueue.remove(newItem);
			}
		}
		
		public void removeAllDownload() {
			synchronized (downloadQueue) {
				downloadQueue.clear();
			}
		}

		public void addDownloadCompleteListener(DownloadListener newListener) {
			if (!listeners.contains(newListener))
				listeners.add(newListener);
		}

		public void removeDownloadCompleteListener(DownloadListener newListener) {
			listeners.remove(newListener);
		}
		
		public void cancelCurrentDownload() {
			isCancled = true;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		thread = new DownloadThread();
		thread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		downloadFlag = false;
	}

	class DownloadThread extends Thread {
		
		public void run() {
			downloadFlag = true;
			while (downloadFlag) {
				try {
					// Clears any earlier cancel before the next item is taken, so it does not carry
					// over, and a cancel that comes before the transfer starts still stops it.
					isCancled = false;
					// The 10-second timeout lets the loop recheck downloadFlag even while the
					// queue stays empty.
					currentDownloadItem = downloadQueue.poll(10, TimeUnit.SECONDS);
					if ( currentDownloadItem != null) {
						String tmpTitle = currentDownloadItem.title;
						// Listeners get the book's display name when one matches, while the fail
						// list keeps the raw title that getDownloadStatus is queried with.
						IBook bk = BooksProvider.getInstance().getBookByCaterory(DownloadService.this, tmpTitle);
						if (bk != null)
							tmpTitle = bk.getNameText();
						
						if (currentDownloadItem != null) {
							for (DownloadListener listener: listeners)
								listener.onDownloadStart(tmpTitle);
							if (downloadFile()) {
								currentDownloadItem = null;
								for (DownloadListener listener: listeners) 
									listener.onDownloadComplete(tmpTitle);
							} else {
								// A cancel also ends up here, because downloadFile returns false
								// for it, so a cancelled title is later reported as failed.
								downloadFailList.add(currentDownloadItem.title);
								currentDownloadItem = null;
								for (DownloadListener listener: listeners) 
									listener.onDownloadFailed(tmpTitle, getString(R.string.text_check_network));
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Returns false when cancelled, when the title is empty, when the zip can't be unpacked, or
		 * on any exception.
		 */
		public boolean downloadFile() {
			HttpParams httpParams = new BasicHttpParams();
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			if (currentDownloadItem == null)
				return false;
			
			// The lock is held through both the transfer and the unzip, and the finally block
			// releases it on every return path.
			WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			WifiManager.WifiLock wifiLock = wifiManager.createWifiLock("long_download");
			wifiLock.acquire();
			try {
				HttpGet req = new HttpGet(currentDownloadItem.url);
				HttpResponse rep = httpClient.execute(req);
				if (rep.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					return false;
				
				// The content length is -1 when the server sends none; integer division turns that
				// into 0, so the total becomes just the 400 unzip units.
				int fileSize = (int)rep.getEntity().getContentLength();
				
				String fileName = currentDownloadItem.title;
				if (fileName.equals(""))
					return false;
				
				String partFileName = fileName + ".part";
				// For example, a 2,048,000-byte file gives 2000 + 400 = 2400; the transfer reports
				// up to 2000 and unzip counts on from there in steps of 3.
				totalSize = fileSize / 1024 + STATUS_TOTAL_UPZIP_FILE;
				// --------------------- download start -----------------
				int totalRead = 0;
				BufferedInputStream inStream = new BufferedInputStream(rep.getEntity().getContent());
				File outDir = new File( "" + Environment.getExternalStorageDirectory() + 
										"/renzhika/data/");
				if(!outDir.exists())
					outDir.mkdirs();
				
				File outFile = new File("" + Environment.getExternalStorageDirectory() + 
									"/renzhika/data/" + partFileName);
				FileOutputStream fileStream = new FileOutputStream(outFile);
				BufferedOutputStream outStream = new BufferedOutputStream(fileStream, DOWNLOAD_BUFFER_SIZE);
				byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
				int bytesRead = 0;
				while (!isInterrupted() 
						&& (bytesRead = inStream.read(data, 0, data.length)) >= 0) {
					// Checked after each read, so a cancel stops the transfer within one 4096-byte
					// buffer.
					if (isCancled) {
						break;
					}
					outStream.write(data, 0, bytesRead);
					totalRead += bytesRead;
					downloadedSize = totalRead / 1024;
					for (DownloadListener listener : listeners) {
						listener.downloadedSize(downloadedSize, totalSize);
					}
				}
				outStream.close();
				fileStream.close();
				inStream.close();
				// --------------------- download end -----------------
				if (isInterrupted()) {
					outFile.delete();
					return true;
				} else if (isCancled) {
					// Removes the partial file so a cancelled download leaves nothing behind.
					outFile.delete();
					return false;
				} else {
					// rename .part file ---
					copyFile("" + Environment.getExternalStorageDirectory() + 
							"/renzhika/data/" + partFileName, "" + Environment.getExternalStorageDirectory() + 
							"/renzhika/data/" + fileName + ".zip");
					// Progress continues from downloadedSize, so the bar carries on from where the
					// transfer stopped.
					Decompress dcompressor = new Decompress("" + Environment.getExternalStorageDirectory() + 
													"/renzhika/data/" + fileName + ".zip", 
													Environment.getExternalStorageDirectory()+ 
													"/renzhika/data/");
					return dcompressor.unzip(listeners, downloadedSize, totalSize);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				wifiLock.release();
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		private void copyFile(String partFileName, String fileName)
		{
			File from = new File(partFileName);
			File to = new File(fileName);
			// A rename moves the file; no bytes are copied.
			from.renameTo(to);
		}
	}
}
