/*
 * Builds a four-entry zip in a temporary folder and unpacks it with Decompress into a data folder
 * inside it. The test expects the ordinary entry to arrive with its bytes, the two names that
 * climb out of the destination to leave nothing beside it, and the listener to see set progress
 * counts.
 */
package com.syrafen.shizi.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecompressTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void unpacksIntoTheTargetSkipsWhatWouldLandOutsideAndCountsThreeAnEntry() throws Exception {
		File zip = tmp.newFile("book.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// From tmp/data, ../evil.txt would land at tmp/evil.txt and book/../../evil2.txt at
			// tmp/evil2.txt, the two files checked below.
			for (String name : new String[] { "book/", "book/a.txt", "../evil.txt", "book/../../evil2.txt" }) {
				out.putNextEntry(new ZipEntry(name));
				// A directory entry carries no data; each file entry holds its own name as
				// content, which the read-back below compares against.
				if (!name.endsWith("/")) {
					out.write(name.getBytes(StandardCharsets.UTF_8));
				}
				out.closeEntry();
			}
		}
		File target = new File(tmp.getRoot(), "data");
		final List<Integer> progress = new ArrayList<Integer>();
		List<DownloadListener> listeners = new ArrayList<DownloadListener>();
		listeners.add(new DownloadListener() {
			public void downloadedSize(int done, int total) {
				progress.add(done);
				assertEquals(500, total);
			}

			public void onDownloadStart(String title) {
			}

			public void onDownloadComplete(String title) {
			}

			public void onDownloadFailed(String title, String complete) {
			}
		});
		new Decompress(zip.getPath(), target.getPath() + "/").unzip(listeners, 100, 500);
		assertEquals("book/a.txt", new String(Files.readAllBytes(new File(target, "book/a.txt").toPath()), StandardCharsets.UTF_8));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		assertFalse(new File(tmp.getRoot(), "evil2.txt").exists());
		// Starting from the 100 passed to unzip, only two of the four entries advance the count,
		// three each: 103, then 106.
		assertEquals(List.of(103, 106), progress);
	}
}
