/*
 * Each test first sets the nine-card built-in book as CardsProvider's current book. The tests
 * cover quiz scenes, matching-game pairs, random permutations, switching books, and lookups by
 * name and index at their bounds.
 */
package com.syrafen.shizi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syrafen.shizi.TestApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardsProviderTest {
	private CardsProvider cards;
	private IBook book;

	@Before
	public void setUp() {
		TestApp.reset();
		book = BooksProvider.getInstance().getBookByCaterory(RuntimeEnvironment.getApplication(), Constant.CHANGYONG_HANZI_1);
		cards = CardsProvider.getInstance();
		cards.setCurBook(book);
	}

	@Test
	public void everyCardIsAskedOnceWithTwoOthersThenNoMore() {
		Set<ICard> asked = new HashSet<ICard>();
		// Nine calls for nine cards: each scene shows a card not shown before beside two distinct
		// other cards. A tenth call returns null.
		for (int i = 0; i < 9; i++) {
			ScenceData scene = cards.getOneScenceData();
			Set<ICard> three = new HashSet<ICard>(Arrays.asList(scene.getShowingCard(), scene.getOtherCard1(), scene.getOtherCard2()));
			assertEquals(3, three.size());
			assertTrue(asked.add(scene.getShowingCard()));
		}
		assertNull(cards.getOneScenceData());
	}

	@Test
	public void pickedCardsComeInPairsAndNeedMoreCardsThanPairs() {
		// pickOutCards(n) returns 2n cards, each of n distinct cards twice, so 4 pairs give 8
		// cards.
		ICard[] picked = cards.pickOutCards(4);
		assertEquals(8, picked.length);
		Map<ICard, Integer> count = new HashMap<ICard, Integer>();
		for (ICard c : picked) {
			count.merge(c, 1, Integer::sum);
		}
		assertEquals(4, count.size());
		for (int n : count.values()) {
			assertEquals(2, n);
		}
		// Asking for as many pairs as the book has cards, 9 of 9, gives null.
		assertNull(cards.pickOutCards(9));
	}

	@Test
	public void randomPositionsArePermutations() {
		// The sorted result is exactly 0 to 9, so there are no repeats or gaps.
		int[] positions = cards.getRadomPosition(10);
		int[] sorted = positions.clone();
		Arrays.sort(sorted);
		assertTrue(Arrays.equals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, sorted));
	}

	@Test
	public void aBookOfTheSameNameKeepsTheOldOneAnotherReleasesIt() {
		Book same = new Book("常用汉字1", "other", "Local", 0);
		// A book with the current book's name (常用汉字1) is ignored. A differently named book
		// replaces the current one and empties the old book's card list. null is ignored.
		cards.setCurBook(same);
		assertSame(book, cards.getCurBook());
		Book other = new Book("别的", "other", "Local", 0);
		cards.setCurBook(other);
		assertSame(other, cards.getCurBook());
		assertEquals(0, book.getSize());
		cards.setCurBook(null);
		assertSame(other, cards.getCurBook());
	}

	@Test
	public void cardsByNameAndIndexAtTheirBounds() {
		// 木 is in the built-in book and 金 is not. Empty and null names give null instead of
		// throwing. Indices 0 and 8 are the list's ends, and 9 and -1 fall outside it.
		assertNotNull(cards.getCardByName("木"));
		assertNull(cards.getCardByName("金"));
		assertNull(cards.getCardByName(""));
		assertNull(cards.getCardByName(null));
		assertSame(book.getCardList().get(0), cards.getCardByIndex(0));
		assertSame(book.getCardList().get(8), cards.getCardByIndex(8));
		assertNull(cards.getCardByIndex(9));
		assertNull(cards.getCardByIndex(-1));
	}
}
