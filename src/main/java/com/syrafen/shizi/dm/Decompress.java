/*
 * Unpacks a zip file into a target folder, creating that folder up front and further folders as
 * directory entries appear. Output paths are formed by joining the location and the entry name as
 * plain strings, so the location must end with a separator. unzip streams each file through a 2 KB
 * buffer and can report per-entry progress to listeners.
 */
package com.syrafen.shizi.dm;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	private String _zipFile;
	private String _location;
	
	List<DownloadListener> listeners = null;
	
	public Decompress(String zipFile, String location) {
		_zipFile = zipFile;
		_location = location;

		// Creates the target folder now so unzip can write top-level files into it without a
		// directory entry.
		_dirChecker("");
	}

	
	/**
	 * Reports progress by adding 3 to currentStatus per entry, against total. For example,
	 * starting at 100 with 20 entries ends at 160. Errors are logged, not thrown, and give false.
	 */
	public boolean unzip(List<DownloadListener> listeners, int currentStatus, int total) {
		try {
			FileInputStream fin = new FileInputStream(_zipFile);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			byte[] buffer = new byte[2048];
			while ((ze = zin.getNextEntry()) != null) {
				Log.v("Decompress", "Unzipping " + ze.getName());
				
				// skip entries that would end up outside the target directory
				String entryPath = new File(_location + ze.getName()).getCanonicalPath();
				if (!entryPath.startsWith(new File(_location).getCanonicalPath() + File.separator)) {
					Log.w("Decompress", "Skipping " + ze.getName());
					continue;
				}
				
				if(ze.isDirectory()) {
					_dirChecker(ze.getName());
				} else {
					FileOutputStream fout = new FileOutputStream(_location + ze.getName());
					for (int c = zin.read(buffer, 0, buffer.length); c != -1; c = zin.read(buffer, 0, buffer.length)) {
						fout.write(buffer, 0, c);
					}
					fout.flush();
					zin.closeEntry();
					fout.close();
				}
				// Directory entries count as progress as well as files; entries skipped by the
				// path check above add nothing.
				if (listeners != null){
					currentStatus += 3;
					for (DownloadListener listener : listeners) {
						listener.downloadedSize(currentStatus, total);
					}
				}
			}
			zin.close();
			return true;
		} catch(Exception e) {
			Log.e("Decompress", "unzip", e);
			return false;
		}
	}
	
	/**
	 * mkdirs also creates any missing parents; its result is not checked here, so a failure only
	 * surfaces when a file inside cannot be opened.
	 */
	private void _dirChecker(String dir) {
		File f = new File(_location + dir);
		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
