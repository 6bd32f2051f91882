/*
 * Launches the home screen and checks its promoted-app pager, the navigation arrows that follow
 * the page, the button that opens the book shelf, and the double back press that leaves the app.
 */
package com.syrafen.shizi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrafen.shizi.R;
import com.syrafen.shizi.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void setUp() {
		TestApp.reset();
	}

	@Test
	public void homeScreenPagesThePromotedAppsFourATile() {
		HomeActivity home = TestApp.launch();
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_flash_pager);
		// the bundled list has five apps: two pages
		assertEquals(2, pager.getAdapter().getCount());
		LinearLayout tiles = (LinearLayout) pager.getChildAt(0).findViewById(R.id.home_flash_containerLayout);
		// Four tiles a page: five apps give a full first page and a single tile on the second.
		assertEquals(4, tiles.getChildCount());
		assertEquals("宝宝童谣", ((TextView) tiles.getChildAt(0).findViewById(R.id.appText)).getText().toString());
		assertNotNull(home.findViewById(R.id.fingerView).getAnimation());
		View left = home.findViewById(R.id.navigateLeft);
		View right = home.findViewById(R.id.navigateRight);
		// Only the right arrow shows on the first page and only the left on the last; TestApp.idle
		// lets the page change be handled before each check.
		assertEquals(View.INVISIBLE, left.getVisibility());
		pager.setCurrentItem(1);
		TestApp.idle();
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());
		pager.setCurrentItem(0);
		TestApp.idle();
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
	}

	@Test
	public void tongYaoButtonPlaysTheSwitchSoundAndOpensTheShelf() {
		HomeActivity home = TestApp.launch();
		home.findViewById(R.id.tongYaoButton).performClick();
		assertTrue(TestApp.soundPlayed(R.raw.switch_game_mode_sound));
		TestApp.next(home, BookView.class);
	}

	@Test
	public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
		HomeActivity home = TestApp.launch();
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first press only shows a prompt toast.
		assertEquals(home.getString(R.string.text_click_again_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second press comes straight after the first, well within two seconds, and finishes
		// the screen.
		assertTrue(home.isFinishing());
	}
}
