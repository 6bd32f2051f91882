package com.syrafen.shizi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.syrafen.shizi.R;
import com.syrafen.shizi.TestApp;
import com.syrafen.shizi.data.BooksProvider;
import com.syrafen.shizi.data.CardsProvider;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private StubServer server;
	private BookView shelf;

	@Before
	public void setUp() throws Exception {
		TestApp.reset();
		server = new StubServer(new File("stubs/server/www"), 80);
		server.start();
		shelf = ShelfTest.openShelf();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Page 1 holds 动作汉字2, 常用汉字1, 常用汉字2; page 2 常用汉字3. */
	private View tile(int page, int index) {
		return ShelfTest.page(shelf, page).getChildAt(index);
	}

	/**
	 * Presses OK on the most recent dialog; in these tests every tile tap is followed by this
	 * confirmation.
	 */
	private static void ok() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_ok).performClick();
	}

	@Test
	public void aBookIsDownloadedUnpackedAndOpensInEveryGame() {
		assertEquals(0, ShelfTest.level(tile(1, 2)));
		tile(1, 2).performClick();
		ProgressBar bar;
		// The download worker looks the book up first; holding the provider's lock keeps it waiting
		// until the tile shows the download and its bar.
		synchronized (BooksProvider.class) {
			ok();
			TestApp.idle();
			View downloading = tile(1, 2);
			// Under the lock the worker can't finish, so the tile shows a queued or starting
			// level, never 0 or 4.
			assertTrue(ShelfTest.level(downloading) == 1 || ShelfTest.level(downloading) == 2);
			bar = (ProgressBar) downloading.findViewById(R.id.downloadProgress);
			assertEquals(View.VISIBLE, bar.getVisibility());
		}
		File index = new File(Environment.getExternalStorageDirectory(), "renzhika/data/changyonghanzi2/index.json");
		// the main looper waits, so no refresh replaces the tile's bar meanwhile
		TestApp.await(() -> TestApp.downloads().getCurrentDownloadItem() == null
				&& TestApp.downloads().getDownloadPeddingList().length == 0);
		// The bar captured under the lock is the one progress was reported to; a positive value
		// shows that updates reached it.
		assertTrue(bar.getProgress() > 0);
		assertTrue(index.exists());
		// Runs the queued main-thread work, which delivers the completion toast and the shelf
		// refresh checked next.
		TestApp.idle();
		assertEquals("常用汉字2" + shelf.getString(R.string.text_download_complete), ShadowToast.getTextOfLatestToast());
		assertEquals(4, ShelfTest.level(tile(1, 2)));

		tile(1, 2).performClick();
		ViewPager pages = (ViewPager) TestApp.next(shelf, StudyView.class).findViewById(R.id.pager);
		// Six pages for the downloaded book, one per card, as the study test sees nine for its
		// nine-card book.
		assertEquals(6, pages.getAdapter().getCount());
		shelf.findViewById(R.id.guessMode).performClick();
		tile(1, 2).performClick();
		TestApp.next(shelf, GameView.class);
		assertEquals("常用汉字2", CardsProvider.getInstance().getCurBook().getNameText());
		shelf.findViewById(R.id.fanfankanMode).performClick();
		tile(1, 2).performClick();
		FanFanKanView flip = TestApp.next(shelf, FanFanKanView.class);
		assertFalse(flip.isFinishing());
	}

	@Test
	public void aFailedDownloadToastsTheReasonAndShowsTheFailedLevel() {
		// the server has no 常用汉字3
		tile(2, 0).performClick();
		ok();
		String failed = "常用汉字3" + shelf.getString(R.string.text_download_failed) + shelf.getString(R.string.text_check_network);
		TestApp.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, ShelfTest.level(tile(2, 0)));
	}

	@Test
	public void aPendingDownloadIsCancelled() {
		// Holding the lock keeps the first book current, so the second stays pending and can be
		// cancelled from its tile.
		synchronized (BooksProvider.class) {
			tile(1, 2).performClick();
			ok();
			tile(2, 0).performClick();
			ok();
			TestApp.idle();
			View pending = tile(2, 0);
			assertEquals(1, ShelfTest.level(pending));
			pending.performClick();
			ok();
			// The cancel toast names the book by its key, not by its display name.
			assertEquals(shelf.getString(R.string.download_cancel) + " changyonghanzi3", ShadowToast.getTextOfLatestToast());
			assertEquals(0, TestApp.downloads().getDownloadPeddingList().length);
			assertEquals(0, ShelfTest.level(tile(2, 0)));
		}
		// the running download ends within this test, while its server is up
		TestApp.waitFor(() -> TestApp.downloads().getCurrentDownloadItem() == null);
	}
}
