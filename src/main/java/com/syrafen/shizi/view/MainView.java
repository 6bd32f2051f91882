/*
 * Menu screen for one book category, which it reads from the "book_category" extra. Tapping an
 * image forwards that category to StudyView or GameView under the same extra key. The music toggle
 * and the feedback screen come from the base class and a feedback SDK. The screen stays on while
 * this activity is showing. A spoken prompt plays on create and again on restart, so coming back
 * to this screen replays it.
 */
package com.syrafen.shizi.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.umeng.fb.UMFeedbackService;
import com.syrafen.shizi.R;
import com.syrafen.shizi.sound.SoundManager;

public class MainView extends ReZhiKaCustomView implements OnClickListener {

	private ImageView studyImgae;
	private ImageView guessImgae;
	private String category;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main_view);
		
		studyImgae = (ImageView)findViewById(R.id.studyCardImage);
		guessImgae = (ImageView)findViewById(R.id.guessCardImage);
		studyImgae.setOnClickListener(this);
		guessImgae.setOnClickListener(this);
		
		// musicButton must be assigned before setMusicButtonImage runs here and before the base
		// onResume, since both dereference it.
		musicButton = (ImageButton)findViewById(R.id.musicButtonMainView);
		setMusicButtonImage();
		musicButton.setOnClickListener(this);
		
		feedbackButton = (ImageButton)findViewById(R.id.feedbackButton);
		feedbackButton.setOnClickListener(this);
		
		
		Intent intent = getIntent();
		// Null if the starting intent has no such extra; the value is passed on unchanged.
		category = intent.getStringExtra("book_category");
		
		SoundManager.playBasicSound(R.raw.xuekapianba, 1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		// onRestart runs only when the activity returns from being stopped, not on first launch,
		// so this does not double the prompt played in onCreate.
		SoundManager.playBasicSound(R.raw.xuekapianba, 1);
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.studyCardImage) {
    		Intent i = new Intent(MainView.this, StudyView.class);
    		i.putExtra("book_category", category);
   			startActivity(i);
		} else if (v.getId() == R.id.guessCardImage) {
    		Intent i = new Intent(MainView.this, GameView.class);
    		i.putExtra("book_category", category);
   			startActivity(i);
    	} else if (v.getId() == R.id.musicButtonMainView) {
    		this.musicButtonUpdate();
    	} else if (v.getId() == R.id.feedbackButton) {
    		
    		UMFeedbackService.openUmengFeedbackSDK(this);
    	}
	}
}
