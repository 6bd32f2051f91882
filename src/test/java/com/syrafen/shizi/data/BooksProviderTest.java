/*
 * Each test runs against a freshly reset BooksProvider and the app's bundled data. The tests cover
 * paging of the display list, category-to-name lookup, the built-in book being filled only once
 * and returned as the same object, and reading a downloaded book from external storage using the
 * stub server's files.
 */
package com.syrafen.shizi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.syrafen.shizi.TestApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BooksProviderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private BooksProvider provider;

	@Before
	public void setUp() {
		// Clears the provider singletons so each test builds its own provider instead of reusing
		// one filled by an earlier test.
		TestApp.reset();
		provider = BooksProvider.getInstance();
	}

	private static List<String> categories(List<Book> books) {
		List<String> names = new ArrayList<String>();
		for (Book bk : books) {
			names.add(bk.getCategory());
		}
		return names;
	}

	@Test
	public void pagesFollowTheDisplayOrder() {
		// Pages hold three books in display order.
		assertEquals(List.of("yanseziran", "jiatingchenghu", "dongzuohanzi3"), categories(provider.getShowingBooksList(0)));
		assertEquals(List.of("dongzuohanzi2", "changyonghanzi1", "changyonghanzi2"), categories(provider.getShowingBooksList(1)));
		// Page 4 holds a single book and page 5 is empty, which puts 13 books in the display list:
		// four full pages, then one.
		assertEquals(List.of("dongzuohanzi1"), categories(provider.getShowingBooksList(4)));
		assertTrue(provider.getShowingBooksList(5).isEmpty());
	}

	@Test
	public void theNameOfACategory() {
		// The list is loaded before the name lookups. A category with no name, such as guoqi,
		// gives an empty string rather than null.
		provider.getBooksList();
		assertEquals("动物汉字", provider.getBookNameByCate("dongwuhanzi"));
		assertEquals("", provider.getBookNameByCate("guoqi"));
	}

	@Test
	public void theBuiltInBookIsFilledOnce() {
		IBook book = provider.getBookByCaterory(context, Constant.CHANGYONG_HANZI_1);
		assertEquals(9, book.getSize());
		// The second lookup returns the same object, and the size is still 9, so the cards are not
		// added a second time.
		assertSame(book, provider.getBookByCaterory(context, Constant.CHANGYONG_HANZI_1));
		assertEquals(9, book.getSize());
	}

	@Test
	public void aDownloadedBookHoldsOnlyTheCardsWithAllTheirFiles() throws Exception {
		// The folder the provider reads a downloaded dongwuhanzi book from, filled with the stub
		// server's copy of that book.
		File book = new File(Environment.getExternalStorageDirectory(), "renzhika/data/dongwuhanzi");
		book.mkdirs();
		File served = new File("stubs/server/www/renzhika/dongwuhanzi");
		for (File f : served.listFiles()) {
			// 鱼 has lost its sound
			if (!f.getName().equals("yu.wav")) {
				Files.copy(f.toPath(), new File(book, f.getName()).toPath());
			}
		}
		IBook loaded = provider.getBookByCaterory(context, Constant.DONGWU_HANZI);
		// Five cards survive because the card with a missing sound is dropped. 马 stays first, so
		// the index order is kept.
		assertEquals(5, loaded.getSize());
		assertEquals("马", loaded.getCardList().get(0).getCardName());
		// a book that is not on the device stays empty
		assertEquals(0, provider.getBookByCaterory(context, Constant.SHUZI_HANZI).getSize());
		// Both an existing category with no book and an unknown category return null.
		assertNull(provider.getBookByCaterory(context, Constant.GUOQI));
		assertNull(provider.getBookByCaterory(context, "nosuchbook"));
	}
}
