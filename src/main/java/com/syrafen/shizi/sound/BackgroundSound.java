package com.syrafen.shizi.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.syrafen.shizi.R;

/**
 * The screens' background music: raw bg_sound, looping from execute() until stopPlay().
 */
public class BackgroundSound extends AsyncTask<Void, Void, Void> {
	private Context context;
	private MediaPlayer player;
	private boolean stopped = false;

	public BackgroundSound(Context context) {
		this.context = context;
	}

	@Override
	protected synchronized Void doInBackground(Void... params) {
		// stopPlay may come before the task runs; then the music never starts.
		if (stopped) {
			return null;
		}
		player = MediaPlayer.create(context, R.raw.bg_sound);
		if (player != null) {
			player.setLooping(true);
			player.setVolume(0.5f, 0.5f);
			player.start();
		}
		return null;
	}

	public synchronized void stopPlay() {
		stopped = true;
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
