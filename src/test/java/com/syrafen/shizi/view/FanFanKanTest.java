/*
 * Plays the flip-pair game opened from the second tile of the shelf's first page in flip mode.
 * cards() flattens the main container's rows into one list, and tap() turns a card and lets the
 * flip animation run. Together they let the tests match pairs, miss them, and watch the clock,
 * sounds, the change of level and the shutdown when the screen is left.
 */
package com.syrafen.shizi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.shizi.R;
import com.syrafen.shizi.TestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FanFanKanTest {
	private FanFanKanView game;

	@Before
	public void setUp() {
		TestApp.reset();
		BookView shelf = ShelfTest.openShelf();
		shelf.findViewById(R.id.fanfankanMode).performClick();
		ShelfTest.page(shelf, 1).getChildAt(1).performClick();
		game = TestApp.next(shelf, FanFanKanView.class);
	}

	/**
	 * Rows in order and left to right within each row, so index 0 is the top-left card; a list
	 * taken before a level change still holds the old cards.
	 */
	private List<CardView> cards() {
		List<CardView> cards = new ArrayList<CardView>();
		ViewGroup rows = (ViewGroup) game.findViewById(R.id.mainContainer);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				cards.add((CardView) row.getChildAt(j));
			}
		}
		return cards;
	}

	private static void tap(CardView card) {
		card.findViewById(R.id.backImage).performClick();
		// two 300 ms halves of the flip
		TestApp.idleFor(700);
	}

	@Test
	public void theClockCountsTheSeconds() throws InterruptedException {
		// the clock reads the wall clock
		Thread.sleep(1000);
		TestApp.idleFor(500);
		// One wall-clock second shows as the four-digit count 0001.
		assertEquals("0001", ((TextView) game.findViewById(R.id.clockText)).getText().toString());
	}

	@Test
	public void pairsStayOpenAndVanishUntilAllAreFoundThenTheNextLevel() {
		List<CardView> cards = cards();
		assertEquals(2, ((ViewGroup) game.findViewById(R.id.mainContainer)).getChildCount());
		assertEquals(4, cards.size());
		for (int i = 0; i < cards.size(); i++) {
			CardView card = cards.get(i);
			// A card already matched as the partner of an earlier one is skipped, so each pair is
			// tapped once.
			if (card.isOpenForever()) {
				continue;
			}
			for (CardView other : cards) {
				// Partners share the same card object, hence the identity check.
				if (other != card && other.getCard() == card.getCard()) {
					tap(card);
					assertTrue(card.isOpen());
					assertTrue(TestApp.soundPlayed(R.raw.audio_page_switch));
					tap(other);
					assertTrue(card.isOpenForever() && other.isOpenForever());
					// the pair's picture pops up
					assertTrue(((ImageView) game.findViewById(R.id.cardImage)).getDrawable() instanceof LayerDrawable);
				}
			}
		}
		// About a second after the last pair the cards hide; a second later the finish sound plays
		// and the next level's cards are laid out.
		TestApp.idleFor(1000);
		assertEquals(View.INVISIBLE, cards.get(0).getVisibility());
		TestApp.idleFor(1000);
		assertTrue(TestApp.soundPlayed(R.raw.finish));
		assertEquals(View.VISIBLE, game.findViewById(R.id.cardMatchAnimationView).getVisibility());
		// level 2: 2 x 3
		assertEquals(6, cards().size());

		// leaving the game stops its clock and the animation's thread
		Thread animation = (Thread) TestApp.get(CardMatchAnimationView.class,
				game.findViewById(R.id.cardMatchAnimationView), "anmimationThread");
		assertTrue(animation.isAlive());
		TestApp.leave();
		assertFalse(game.clockHandler.hasCallbacks(game.clockRunnable));
		TestApp.await(() -> !animation.isAlive());
	}

	@Test
	public void aMismatchClosesBothCardsAgain() {
		List<CardView> cards = cards();
		CardView first = cards.get(0);
		// With two pairs among four cards, if card 1 is the first card's partner then card 2
		// cannot be, so one of the two always differs.
		CardView other = cards.get(1).getCard() != first.getCard() ? cards.get(1) : cards.get(2);
		assertNotSame(first.getCard(), other.getCard());
		tap(first);
		tap(other);
		assertFalse(first.isOpenForever());
		// The extra 500 ms on top of a flip's 700 lets both cards turn back before the check.
		TestApp.idleFor(500 + 700);
		assertTrue(TestApp.soundPlayed(R.raw.miss));
		assertFalse(first.isOpen());
		assertFalse(other.isOpen());
		// A miss leaves the cards where they were.
		assertSame(first, cards().get(0));
	}
}
