/*
 * Robolectric tests that launch the home screen, open the book shelf through its tongYaoButton,
 * and check what the shelf shows and starts: the paged tiles with their titles, download levels
 * and new badges, the game-mode buttons, the about screen and the music toggle. The static helpers
 * read a shelf's views. page also moves the pager and lets the main looper run, so that the page's
 * fragment exists before it is read. Choices made on one screen are checked again after a fresh
 * launch, so each test starts from TestApp.reset(), and the test that changes
 * Constant.SHOWING_BOOK_NUM puts it back.
 */
package com.syrafen.shizi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.shizi.R;
import com.syrafen.shizi.TestApp;
import com.syrafen.shizi.data.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	@Before
	public void setUp() {
		TestApp.reset();
	}

	/**
	 * Returns the BookView that the click on tongYaoButton starts from a freshly launched home
	 * screen.
	 */
	static BookView openShelf() {
		HomeActivity home = TestApp.launch();
		home.findViewById(R.id.tongYaoButton).performClick();
		return TestApp.next(home, BookView.class);
	}

	/** The tiles of one shelf page, after paging to it. */
	static ViewGroup page(BookView shelf, int index) {
		ViewPager pager = (ViewPager) shelf.findViewById(R.id.book_pager);
		// Selecting the page and then idling runs the pending work, so the page's fragment is in
		// place before it is looked up.
		pager.setCurrentItem(index);
		TestApp.idle();
		// The tag has the form FragmentPagerAdapter gives the fragments it adds, so this lookup
		// relies on the shelf's adapter naming its pages that way.
		View page = shelf.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.book_pager + ":" + index).getView();
		return (ViewGroup) page.findViewById(R.id.booKContainerLayout);
	}

	static String title(View tile) {
		return ((TextView) tile.findViewById(R.id.icon_text)).getText().toString();
	}

	static int level(View tile) {
		// The tests compare only this number: 0 on the first new book and 4 on the built-in one.
		return ((ImageView) tile.findViewById(R.id.downloadIndicate)).getDrawable().getLevel();
	}

	static boolean isNew(View tile) {
		return tile.findViewById(R.id.newAddedIndicate).getVisibility() == View.VISIBLE;
	}

	/** A finger's tap: a touch down and up on the activity's window at the middle of the view. */
	static void tap(Activity activity, int id) {
		// This sends the events through the activity's dispatchTouchEvent rather than calling
		// performClick, so a touch listener on the view sees them; the mode test uses this path.
		View view = activity.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// This is the view's centre in window coordinates: a view at (100, 40) that is 80 by 60
		// pixels is tapped at (140, 70).
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up carry the same time, so the gesture has zero duration, and meta state 0
		// means no modifier keys are held.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		TestApp.idle();
	}

	@Test
	public void shelfShowsThreeBooksAPageWithStatusAndBadges() {
		BookView shelf = openShelf();
		// 13 books and the "more cards" tile
		assertEquals(5, ((ViewPager) shelf.findViewById(R.id.book_pager)).getAdapter().getCount());
		// Fourteen tiles at three a page give five pages: pages 0 to 3 hold twelve tiles and page
		// 4 holds the last two, the second of which is the more-cards tile.
		ViewGroup first = page(shelf, 0);
		assertEquals(3, first.getChildCount());
		assertEquals("颜色自然", title(first.getChildAt(0)));
		assertTrue(isNew(first.getChildAt(0)));
		assertEquals(0, level(first.getChildAt(0)));
		ViewGroup second = page(shelf, 1);
		// Tile 1 of page 1 is the fifth tile overall (index 4): the built-in book, which has no
		// new badge and has its icon image set.
		View builtIn = second.getChildAt(1);
		assertEquals("常用汉字1", title(builtIn));
		assertEquals(4, level(builtIn));
		assertFalse(isNew(builtIn));
		assertFalse(isNew(second.getChildAt(2)));
		assertNotNull(((ImageView) builtIn.findViewById(R.id.icon_image)).getDrawable());
		ViewGroup last = page(shelf, 4);
		assertEquals(2, last.getChildCount());
		assertEquals(shelf.getString(R.string.more_card_tbupdate), title(last.getChildAt(1)));
	}

	@Test
	public void aFullLastPageAddsNoPage() {
		// 13 books and the "more cards" tile fill two pages of 7
		Constant.SHOWING_BOOK_NUM = 7;
		// SHOWING_BOOK_NUM is static, so the finally block restores the three-per-page value the
		// other tests expect, even when an assertion fails.
		try {
			BookView shelf = openShelf();
			assertEquals(2, ((ViewPager) shelf.findViewById(R.id.book_pager)).getAdapter().getCount());
			ViewGroup last = page(shelf, 1);
			// Fourteen tiles divide evenly by seven, so the second page is full and no empty third
			// page follows; the more-cards tile is its last child, at index 6.
			assertEquals(7, last.getChildCount());
			assertEquals(shelf.getString(R.string.more_card_tbupdate), title(last.getChildAt(6)));
		} finally {
			Constant.SHOWING_BOOK_NUM = 3;
		}
	}

	@Test
	public void chosenGameModeGrowsPlaysTheSwitchSoundAndHolds() {
		BookView shelf = openShelf();
		// The tapped mode button grows to 120 by 90 dp and the others shrink to 80 by 60 dp;
		// Utils.getpixelInDp converts these sizes to pixels.
		tap(shelf, R.id.guessMode);
		assertTrue(TestApp.soundPlayed(R.raw.switch_game_mode_sound));
		assertEquals(Utils.getpixelInDp(shelf, 120), shelf.findViewById(R.id.guessMode).getLayoutParams().width);
		assertEquals(Utils.getpixelInDp(shelf, 90), shelf.findViewById(R.id.guessMode).getLayoutParams().height);
		assertEquals(Utils.getpixelInDp(shelf, 80), shelf.findViewById(R.id.studyMode).getLayoutParams().width);
		assertEquals(Utils.getpixelInDp(shelf, 60), shelf.findViewById(R.id.fanfankanMode).getLayoutParams().height);
		tap(shelf, R.id.fanfankanMode);
		assertEquals(Utils.getpixelInDp(shelf, 120), shelf.findViewById(R.id.fanfankanMode).getLayoutParams().width);
		assertEquals(Utils.getpixelInDp(shelf, 80), shelf.findViewById(R.id.guessMode).getLayoutParams().width);
		// Opening a new shelf from a fresh home launch checks that the chosen mode is kept outside
		// the finished activity, not only in its views.
		shelf.finish();
		BookView again = TestApp.next(TestApp.launch(), BookView.class, R.id.tongYaoButton);
		assertEquals(Utils.getpixelInDp(shelf, 120), again.findViewById(R.id.fanfankanMode).getLayoutParams().width);
		assertEquals(Utils.getpixelInDp(shelf, 80), again.findViewById(R.id.guessMode).getLayoutParams().width);
	}

	@Test
	public void readyBookOpensTheGameOfTheChosenMode() {
		BookView shelf = openShelf();
		// screens[i] is the activity expected after choosing modes[i], so the two arrays must stay
		// in the same order.
		Class<?>[] screens = { StudyView.class, GameView.class, FanFanKanView.class };
		int[] modes = { R.id.studyMode, R.id.guessMode, R.id.fanfankanMode };
		for (int i = 0; i < modes.length; i++) {
			shelf.findViewById(modes[i]).performClick();
			page(shelf, 1).getChildAt(1).performClick();
			// getNextStartedActivity takes the intent off Robolectric's list, so each pass of the
			// loop reads only the start caused by its own click.
			android.content.Intent started = shadowOf(shelf).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// book_category carries the same name that Utils.isBookExist accepts for the built-in
			// book, and it is the same on every pass.
			assertEquals("changyonghanzi1", started.getStringExtra("book_category"));
		}
	}

	@Test
	public void aboutButtonShowsTheAboutText() {
		BookView shelf = openShelf();
		shelf.findViewById(R.id.aboutButton).performClick();
		InfoView info = TestApp.next(shelf, InfoView.class);
		assertEquals(info.getString(R.string.aboutUS), ((TextView) info.findViewById(R.id.aboutText)).getText().toString());
	}

	@Test
	public void musicButtonTogglesTheMusicAndEveryScreenKeepsIt() {
		BookView shelf = openShelf();
		ImageView music = (ImageView) shelf.findViewById(R.id.musicButtonBookView);
		// A non-null mBackgroundSound is what these checks take as music playing; after reset,
		// music is on.
		assertNotNull(TestApp.get(BookView.class, shelf, "mBackgroundSound"));
		// Turning music off swaps the icon to the off drawable, drops the player and stores the
		// choice that Utils.isMusicOn then reads.
		music.performClick();
		assertEquals(R.drawable.ic_music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
		assertNull(TestApp.get(BookView.class, shelf, "mBackgroundSound"));
		assertFalse(Utils.isMusicOn(shelf));
		shelf.findViewById(R.id.studyMode).performClick();
		page(shelf, 1).getChildAt(1).performClick();
		StudyView study = TestApp.next(shelf, StudyView.class);
		ImageView studyMusic = (ImageView) study.findViewById(R.id.musicButton);
		// The study screen opens with the off icon, so it follows the stored choice rather than
		// starting with music on.
		assertEquals(R.drawable.ic_music_off, shadowOf(studyMusic.getDrawable()).getCreatedFromResId());
		studyMusic.performClick();
		assertTrue(Utils.isMusicOn(study));
		assertNotNull(TestApp.get(StudyView.class, study, "mBackgroundSound"));
		// Music turned back on from the study screen shows as on in a shelf opened later from a
		// new home launch, so the setting is shared across screens.
		BookView again = TestApp.next(TestApp.launch(), BookView.class, R.id.tongYaoButton);
		ImageView againMusic = (ImageView) again.findViewById(R.id.musicButtonBookView);
		assertEquals(R.drawable.ic_music_on, shadowOf(againMusic.getDrawable()).getCreatedFromResId());
	}
}
