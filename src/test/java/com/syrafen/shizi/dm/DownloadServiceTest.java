/*
 * Drives the download service through the binder TestApp hands out. It checks the status each book
 * key reports, how the queue treats duplicates and removals, and how a transfer ends when the zip
 * is cut short or the running item is removed. The queue test holds the BooksProvider class lock
 * so the worker stalls with one item taken, which freezes the queue for inspection. The other
 * tests serve zips from a local HTTP server on a free port.
 */
package com.syrafen.shizi.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrafen.shizi.TestApp;
import com.syrafen.shizi.data.BooksProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private DownloadService.DownloadServiceBinder binder;

	@Before
	public void setUp() {
		TestApp.reset();
		binder = TestApp.downloads();
	}

	@Test
	public void statusIsDownloadingThenPendingThenFailed() {
		// nothing answers on this port: the download fails
		binder.addDownload("http://localhost:9/a.zip", "changyonghanzi3");
		TestApp.await(() -> binder.getDownloadStatus("changyonghanzi3") == DownloadService.STATUS_DOWNLOAD_FAILED);
		// the worker waits on the provider's lock with its next item in hand
		synchronized (BooksProvider.class) {
			binder.addDownload("http://localhost:9/b.zip", "changyonghanzi4");
			// Wait until the worker has taken b, so b is current and not pending before the rest
			// is queued.
			TestApp.await(() -> binder.getCurrentDownloadItem() != null);
			binder.addDownload("http://localhost:9/c.zip", "changyonghanzi5");
			binder.addDownload("http://localhost:9/c.zip", "changyonghanzi5");
			binder.addDownload("http://localhost:9/a.zip", "changyonghanzi3");
			// Two, not four: c's second add collapses into its first, a is queued again after its
			// failure, and b is current rather than pending.
			assertEquals(2, binder.getDownloadPeddingList().length);
			assertEquals(DownloadService.STATUS_DOWNLOADING, binder.getDownloadStatus("changyonghanzi4"));
			assertEquals(DownloadService.STATUS_DOWNLOAD_PENDING, binder.getDownloadStatus("changyonghanzi5"));
			assertEquals(DownloadService.STATUS_DOWNLOAD_PENDING, binder.getDownloadStatus("changyonghanzi3"));
			// A key that was never queued reports STATUS_NA.
			assertEquals(DownloadService.STATUS_NA, binder.getDownloadStatus("shuzihanzi"));
			binder.removeDownload("http://localhost:9/c.zip", "changyonghanzi5");
			assertEquals(DownloadService.STATUS_NA, binder.getDownloadStatus("changyonghanzi5"));
			binder.removeAllDownload();
			assertEquals(0, binder.getDownloadPeddingList().length);
		}
	}

	private static HttpServer serve(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port, which the tests read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	@Test
	public void aZipCutShortFailsTheDownload() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("changyonghanzi2/a.png"));
			// Seeded random bytes make the zip the same on every run and don't deflate to a few
			// bytes, so halving the zip cuts inside the picture's data.
			byte[] picture = new byte[4096];
			new Random(1).nextBytes(picture);
			out.write(picture);
		}
		// the connection ends halfway through the picture
		byte[] half = Arrays.copyOf(zip.toByteArray(), zip.size() / 2);
		HttpServer server = serve(exchange -> {
			// The announced length equals what is sent, so the HTTP response ends normally and the
			// failure has to come from the truncated zip.
			exchange.sendResponseHeaders(200, half.length);
			exchange.getResponseBody().write(half);
			exchange.close();
		});
		binder.addDownload("http://localhost:" + server.getAddress().getPort() + "/changyonghanzi2.zip", "changyonghanzi2");
		TestApp.await(() -> binder.getDownloadStatus("changyonghanzi2") == DownloadService.STATUS_DOWNLOAD_FAILED);
		server.stop(0);
	}

	@Test
	public void removingTheRunningDownloadStopsIt() throws Exception {
		// a server that sends the first part of a zip and then waits
		final CountDownLatch cancelled = new CountDownLatch(1);
		HttpServer server = serve(exchange -> {
			// Announces 64 KiB but sends only 8 KiB, then holds the connection open until the
			// latch is released or ten seconds pass.
			exchange.sendResponseHeaders(200, 64 * 1024);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[8 * 1024]);
			out.flush();
			try {
				cancelled.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			out.write(new byte[56 * 1024]);
			exchange.close();
		});
		// One-element arrays let the anonymous listener store values that the test then polls.
		final String[] failed = new String[1];
		final int[] read = new int[1];
		binder.addDownloadCompleteListener(new DownloadListener() {
			public void downloadedSize(int done, int total) {
				read[0] = done;
			}

			public void onDownloadStart(String title) {
			}

			public void onDownloadComplete(String title) {
			}

			public void onDownloadFailed(String title, String complete) {
				failed[0] = title;
			}
		});
		String url = "http://localhost:" + server.getAddress().getPort() + "/changyonghanzi2.zip";
		binder.addDownload(url, "changyonghanzi2");
		// A positive count shows the transfer is underway, so the removal hits the running item
		// rather than a pending one.
		TestApp.await(() -> read[0] > 0);
		binder.removeDownload(url, "changyonghanzi2");
		// The server is released only after the removal, so the stream is still stalled at 8 KiB
		// when the item is removed.
		cancelled.countDown();
		TestApp.await(() -> failed[0] != null);
		server.stop(0);
		// The failure is reported under the book's display name, not its key.
		assertEquals("常用汉字2", failed[0]);
		File data = new File(Environment.getExternalStorageDirectory(), "renzhika/data");
		// Neither the partial file nor a zip may remain after a cancelled transfer.
		assertFalse(new File(data, "changyonghanzi2.part").exists());
		assertFalse(new File(data, "changyonghanzi2.zip").exists());
		assertEquals(DownloadService.STATUS_DOWNLOAD_FAILED, binder.getDownloadStatus("changyonghanzi2"));
	}
}
