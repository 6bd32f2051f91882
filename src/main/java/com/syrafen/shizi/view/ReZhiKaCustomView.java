/*
 * Base activity that manages background music for its subclasses. The saved music flag is read on
 * create and again on every resume. Resume starts a new BackgroundSound when music is on, and
 * pause stops it and drops the reference. Subclasses must assign musicButton before onResume,
 * because setMusicButtonImage uses it without a null check.
 */
package com.syrafen.shizi.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;
import com.syrafen.shizi.R;
import com.syrafen.shizi.sound.BackgroundSound;
import com.syrafen.shizi.sound.SoundManager;

public class ReZhiKaCustomView extends Activity {
	
	protected BackgroundSound mBackgroundSound;
	protected boolean isMusicOn = true;
	protected ImageButton musicButton;
	protected ImageButton feedbackButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isMusicOn = Utils.isMusicOn(this);
		SoundManager.initSounds(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		
		// Stopped, cancelled and then nulled, so the next onResume or toggle creates a new
		// BackgroundSound instead of reusing this one.
		if ( mBackgroundSound != null) {
			mBackgroundSound.stopPlay();
			mBackgroundSound.cancel(true);
			mBackgroundSound = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		isMusicOn = Utils.isMusicOn(this);
		setMusicButtonImage();
		
		MobclickAgent.onResume(this);
		
		if (isMusicOn) {
	    	mBackgroundSound = new BackgroundSound(this);
	    	mBackgroundSound.execute();
		}
	}
	
	/**
	 * Flips the flag. Switching music on tears down any running sound before starting a new one.
	 * The new state is saved through Utils and the icon is updated to match.
	 */
	protected void musicButtonUpdate() {
		isMusicOn = !isMusicOn;
    	if (isMusicOn) {
    		if ( mBackgroundSound != null) {
    			mBackgroundSound.stopPlay();
    			mBackgroundSound.cancel(true);
    			mBackgroundSound = null;
    		}
    		
    		mBackgroundSound = new BackgroundSound(this);
    		mBackgroundSound.execute();
    	} else {
    		if ( mBackgroundSound != null) {
    			mBackgroundSound.stopPlay();
    			mBackgroundSound.cancel(true);
    			mBackgroundSound = null;
    		}
    	}
    	
    	Utils.setMusicOn(this, isMusicOn);
    	
    	setMusicButtonImage();
	}
	
	protected void setMusicButtonImage() {
		if (isMusicOn) {
    		musicButton.setImageResource(R.drawable.ic_music_on);
    	}
    	else {
    		musicButton.setImageResource(R.drawable.ic_music_off);
    	}
	}
}
