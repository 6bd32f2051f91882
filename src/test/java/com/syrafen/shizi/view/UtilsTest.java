/*
 * Robolectric tests of Utils helpers: when a book counts as present or as newly added, how the
 * promotion list falls back to the bundled copy, and the stored music choice. Each test starts
 * from TestApp.reset(), because these tests write files under the device's storage and change the
 * music setting.
 */
package com.syrafen.shizi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.syrafen.shizi.TestApp;
import com.syrafen.shizi.data.Book;
import com.syrafen.shizi.data.BooksProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestApp.reset();
	}

	@Test
	public void aBookExistsWhenBuiltInOrItsIndexIsOnTheDevice() throws Exception {
		// The built-in book exists with nothing on storage, while a downloadable one exists only
		// once its index file is present.
		assertTrue(Utils.isBookExist("changyonghanzi1"));
		assertFalse(Utils.isBookExist("dongwuhanzi"));
		File index = new File(Utils.getBookIndexFilePath("dongwuhanzi"));
		// The parent folders must exist before createNewFile. An empty file is enough, so
		// isBookExist does not read its contents.
		index.getParentFile().mkdirs();
		index.createNewFile();
		assertTrue(Utils.isBookExist("dongwuhanzi"));
	}

	@Test
	public void newBooksAreTheOnesShownBeforeTheBuiltInOne() {
		// In list order, entries 0 to 3 are new, entry 4 is the built-in book, and entry 5 is not
		// new; a Book made outside the list is not new either.
		List<Book> books = BooksProvider.getInstance().getBooksList();
		assertTrue(Utils.isNewlyAddedBook(books.get(0)));
		assertTrue(Utils.isNewlyAddedBook(books.get(3)));
		assertFalse(Utils.isNewlyAddedBook(books.get(4)));
		assertFalse(Utils.isNewlyAddedBook(books.get(5)));
		assertFalse(Utils.isNewlyAddedBook(new Book("别的", "other", "Local", 0)));
	}

	@Test
	public void thePromotionListFallsBackToTheBundledOne() throws Exception {
		assertEquals(5, Utils.getExtendList(context).getExtendList().size());
		File file = new File(Environment.getExternalStorageDirectory(), "renzhika/" + HomeActivity.SHIZI_TUIGUANG_FILENAME);
		file.getParentFile().mkdirs();
		// The server's promotion file is read by a path relative to the working folder, so the
		// test must run from the project folder; that copy yields six entries.
		Files.write(file.toPath(), Files.readAllBytes(new File("stubs/server/www/tuiguang/shizi_tuiguang.json").toPath()));
		assertEquals(6, Utils.getExtendList(context).getExtendList().size());
		// what a failed fetch leaves behind
		for (String broken : new String[] { "<html>404 Not Found</html>", "{\"extendList\":[]}", "" }) {
			Files.write(file.toPath(), broken.getBytes(StandardCharsets.UTF_8));
			// An HTML error page, a list with no entries and an empty file each give the five
			// bundled entries, so none of them leaves the list empty.
			assertEquals(5, Utils.getExtendList(context).getExtendList().size());
		}
	}

	@Test
	public void musicIsOnUntilTurnedOff() {
		// With no stored choice, music counts as on.
		assertTrue(Utils.isMusicOn(context));
		Utils.setMusicOn(context, false);
		assertFalse(Utils.isMusicOn(context));
		Utils.setMusicOn(context, true);
		assertTrue(Utils.isMusicOn(context));
	}
}
