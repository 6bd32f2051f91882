package com.syrafen.shizi.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.syrafen.shizi.R;

import java.util.HashMap;

/**
 * Short sound effects through one shared SoundPool. A key is the raw id the caller passes, or one of
 * the card game's numbers: 2 card flip, 4 mismatch, 5 all pairs found. An unknown key plays nothing.
 */
public class SoundManager {
	private static final int[] BASIC_SOUNDS = { R.raw.switch_game_mode_sound, R.raw.xuekapianba,
			R.raw.right_click_sound, R.raw.right_click_sound1, R.raw.right_click_sound2,
			R.raw.right_click_sound3, R.raw.right_click_sound4, R.raw.wrong_select_sound,
			R.raw.adding_star_sound };

	private static SoundManager instance;
	private static SoundPool soundPool;
	// key -> id of the loaded sound in the pool
	private static HashMap<Integer, Integer> soundPoolMap;
	private static Context context;

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public static synchronized void initSounds(Context theContext) {
		context = theContext.getApplicationContext();
		if (soundPool == null) {
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			soundPoolMap = new HashMap<Integer, Integer>();
		}
	}

	// Each sound is loaded once, however often this is called.
	public static synchronized void loadBasicSounds() {
		for (int resId : BASIC_SOUNDS) {
			load(resId, resId);
		}
		load(2, R.raw.audio_page_switch);
		load(4, R.raw.miss);
		load(5, R.raw.finish);
	}

	private static void load(int key, int resId) {
		if (!soundPoolMap.containsKey(key)) {
			soundPoolMap.put(key, soundPool.load(context, resId, 1));
		}
	}

	public static synchronized void playSound(int key, float rate) {
		if (soundPoolMap == null || !soundPoolMap.containsKey(key)) {
			return;
		}
		soundPool.play(soundPoolMap.get(key), 1.0f, 1.0f, 1, 0, rate);
	}

	// Plays one of the basic sounds, loading them first on a screen that opens before the home screen.
	public static synchronized void playBasicSound(int key, float rate) {
		if (soundPool == null) {
			return;
		}
		loadBasicSounds();
		playSound(key, rate);
	}
}
