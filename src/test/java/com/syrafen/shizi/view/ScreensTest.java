/*
 * Opens single screens, either directly or through the shelf, and checks what each shows and
 * starts: study pages, the handling of a partly copied or unknown book, the category menu's
 * buttons, and the card picture dialog. It also checks the logged calls of the feedback,
 * analytics, update and ad components. start() launches an activity with one extra, and logged()
 * searches the Robolectric log by tag and message prefix.
 */
package com.syrafen.shizi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.syrafen.shizi.R;
import com.syrafen.shizi.TestApp;
import com.syrafen.shizi.data.CardsProvider;
import com.syrafen.shizi.data.ICard;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Before
	public void setUp() {
		TestApp.reset();
	}

	private static <T extends Activity> T start(Class<T> screen, String extra, Object value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// An Integer value goes in as an int extra and anything else is cast to String, so a value
		// of any other type fails with ClassCastException.
		if (value instanceof Integer) {
			intent.putExtra(extra, (Integer) value);
		} else {
			intent.putExtra(extra, (String) value);
		}
		// setup() takes the activity through create, start and resume; the idle then runs work
		// queued on the main looper.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		TestApp.idle();
		return activity;
	}

	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// A prefix match, so a message with more text after the given one still counts.
			if (item.msg.startsWith(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void studyCardsShowAPagePerCardAndATapPlaysIt() {
		BookView shelf = ShelfTest.openShelf();
		ShelfTest.page(shelf, 1).getChildAt(1).performClick();
		StudyView study = TestApp.next(shelf, StudyView.class);
		ViewPager pager = (ViewPager) study.findViewById(R.id.pager);
		// Nine pages for this book, one per card.
		assertEquals(9, pager.getAdapter().getCount());
		ICard card = CardsProvider.getInstance().getCardByIndex(0);
		View page = study.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		assertEquals(card.getCardName(), ((TextView) page.findViewById(R.id.cardNameText)).getText().toString());
		// The pictures are compared by the resource each was created from, not by drawable
		// identity.
		assertEquals(shadowOf(card.getTopicImage()).getCreatedFromResId(),
				shadowOf(((ImageView) page.findViewById(R.id.cardPicimage)).getDrawable()).getCreatedFromResId());
		page.findViewById(R.id.cardPicimage).performClick();
		assertEquals(TestApp.source(card.getAudio()), TestApp.playing());
	}

	@Test
	public void aBrokenBookIsDeletedAndAnUnknownOneRefused() throws Exception {
		// a downloaded book with only three whole cards
		File book = new File(Environment.getExternalStorageDirectory(), "renzhika/data/changyonghanzi2");
		book.mkdirs();
		File served = new File("stubs/server/www/renzhika/changyonghanzi2");
		// Only three cards get their picture, topic picture and sound, while the full index goes
		// beside them, so the index names cards whose files are absent.
		for (String name : new String[] { "ren", "kou", "shou" }) {
			for (String file : new String[] { name + ".png", name + "_topic.png", name + ".wav" }) {
				Files.copy(new File(served, file).toPath(), new File(book, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Files.copy(new File(served, "index.json").toPath(), new File(book, "index.json").toPath());
		BookView shelf = ShelfTest.openShelf();
		shelf.findViewById(R.id.guessMode).performClick();
		View tile = ShelfTest.page(shelf, 1).getChildAt(2);
		// The book's folder is enough for the tile to show as downloaded, level 4, before any card
		// is checked.
		assertEquals(4, ShelfTest.level(tile));
		tile.performClick();
		GameView game = TestApp.next(shelf, GameView.class);
		assertTrue(game.isFinishing());
		assertEquals(game.getString(R.string.book_load_exception_redownload), ShadowToast.getTextOfLatestToast());
		// Opening the broken book deletes its folder, so it can be downloaded again.
		assertFalse(book.exists());

		// An unknown category makes each of the three study and game screens finish with the plain
		// load error.
		Class<?>[] screens = { StudyView.class, GameView.class, FanFanKanView.class };
		for (Class<?> screen : screens) {
			Activity activity = start(screen.asSubclass(Activity.class), "book_category", "guoqi");
			assertTrue(activity.isFinishing());
			assertEquals(activity.getString(R.string.book_load_exception), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void categoryMenuPlaysItsPromptAndOpensTheGames() {
		MainView menu = start(MainView.class, "book_category", "changyonghanzi1");
		assertTrue(TestApp.soundPlayed(R.raw.xuekapianba));
		menu.findViewById(R.id.studyCardImage).performClick();
		assertEquals("changyonghanzi1", TestApp.next(menu, StudyView.class).getIntent().getStringExtra("book_category"));
		menu.findViewById(R.id.guessCardImage).performClick();
		assertEquals("changyonghanzi1", TestApp.next(menu, GameView.class).getIntent().getStringExtra("book_category"));
		ImageView music = (ImageView) menu.findViewById(R.id.musicButtonMainView);
		music.performClick();
		// The music button toggles to the off icon.
		assertEquals(R.drawable.ic_music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
		menu.findViewById(R.id.feedbackButton).performClick();
		// The feedback button's call shows up only as a log entry under its tag.
		assertTrue(logged("UMFeedbackService", "openUmengFeedbackSDK"));
	}

	@Test
	public void cardPictureShowsTheImageAndATapClosesIt() {
		// The int extra holds the drawable to show.
		CardInfoDialog dialog = start(CardInfoDialog.class, "imageId", R.drawable.image_mu);
		ImageView image = (ImageView) dialog.findViewById(R.id.cardImage);
		assertEquals(R.drawable.image_mu, shadowOf(image.getDrawable()).getCreatedFromResId());
		image.performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void feedbackAnalyticsUpdatesAndAdsReachTheirStandIns() {
		HomeActivity home = TestApp.launch();
		assertTrue(logged("UmengUpdateAgent", "update"));
		assertTrue(logged("MobclickAgent", "onError"));
		assertTrue(logged("MobclickAgent", "onResume HomeActivity"));
		assertTrue(logged("UMFeedbackService", "enableNewReplyNotification AlertDialog"));
		assertTrue(logged("uch", "a"));
		home.findViewById(R.id.tongYaoButton).performClick();
		BookView shelf = TestApp.next(home, BookView.class);
		shelf.findViewById(R.id.feedbackButton).performClick();
		assertTrue(logged("UMFeedbackService", "openUmengFeedbackSDK BookView"));
		shelf.findViewById(R.id.guessMode).performClick();
		ShelfTest.page(shelf, 1).getChildAt(1).performClick();
		GameView game = TestApp.next(shelf, GameView.class);
		LinearLayout layout = (LinearLayout) game.findViewById(R.id.mainLayout);
		// The ad view is added as the last child of the guessing game's main layout.
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
		assertTrue(logged("AdView", "loadAd shizi-banner-placeholder"));
		// The mode buttons are pressed on the shelf, which stays open under the game.
		shelf.findViewById(R.id.fanfankanMode).performClick();
		ShelfTest.page(shelf, 1).getChildAt(1).performClick();
		FanFanKanView flip = TestApp.next(shelf, FanFanKanView.class);
		assertEquals(1, ((LinearLayout) flip.findViewById(R.id.fanfankanAdLayout)).getChildCount());
	}
}
