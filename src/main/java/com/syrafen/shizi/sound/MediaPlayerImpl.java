package com.syrafen.shizi.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.LinkedList;

/**
 * Plays the card sounds and prompts: the uris given to one playAudio call play one after the other,
 * and a new call stops what was playing.
 */
public class MediaPlayerImpl implements MediaPlayer.OnCompletionListener {
	private static MediaPlayerImpl instance;
	private MediaPlayer player;
	private Context context;
	private final LinkedList<Uri> queue = new LinkedList<Uri>();

	public static synchronized MediaPlayerImpl getInstance() {
		if (instance == null) {
			instance = new MediaPlayerImpl();
		}
		return instance;
	}

	public synchronized void playAudio(Context context, Uri... uris) {
		stop();
		this.context = context.getApplicationContext();
		for (Uri uri : uris) {
			if (uri != null) {
				queue.add(uri);
			}
		}
		playNext();
	}

	// A source that cannot play is logged and skipped.
	private void playNext() {
		while (!queue.isEmpty()) {
			Uri uri = queue.poll();
			try {
				if (player == null) {
					player = new MediaPlayer();
					player.setOnCompletionListener(this);
				}
				player.reset();
				player.setDataSource(context, uri);
				player.prepare();
				player.start();
				return;
			} catch (Exception e) {
				Log.w("MediaPlayerImpl", "cannot play " + uri, e);
			}
		}
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		playNext();
	}

	public synchronized void stop() {
		queue.clear();
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	public synchronized void clear() {
		queue.clear();
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
