/*
 * The book for the category extra is loaded through BooksProvider and handed to the CardsProvider
 * singleton. A ViewPager then asks that provider for the page count and builds one
 * CardStudyFragment per index. The music follows the saved preference: a fresh BackgroundSound
 * starts on each resume and is stopped and dropped on pause or when the button turns music off.
 */
package com.syrafen.shizi.view;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.syrafen.shizi.R;
import com.syrafen.shizi.data.BooksProvider;
import com.syrafen.shizi.data.CardsProvider;
import com.syrafen.shizi.data.IBook;
import com.syrafen.shizi.sound.BackgroundSound;
import com.syrafen.shizi.sound.MediaPlayerImpl;

/**
 * Study cards: one page per card of the book named by the "book_category" extra.
 */
public class StudyView extends FragmentActivity {

	private ImageButton musicButton;
	private BackgroundSound mBackgroundSound;
	private boolean isMusicOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.study_view);

		musicButton = (ImageButton) findViewById(R.id.musicButton);
		musicButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				musicButtonUpdate();
			}
		});

		// getBookByCaterory returns null for a category it cannot load, which ends the screen with
		// a toast.
		IBook book = BooksProvider.getInstance().getBookByCaterory(this, getIntent().getStringExtra("book_category"));
		if (book == null) {
			Toast.makeText(this, R.string.book_load_exception, Toast.LENGTH_LONG).show();
			finish();
		} else if (book.getCardList().size() > 3) {
			// The current book must be set before the adapter is attached, because getCount reads
			// the number of cards from CardsProvider.
			CardsProvider.getInstance().setCurBook(book);
			ViewPager pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(new CardStudyAdapter(getSupportFragmentManager()));
		} else {
			// Too few cards: the book data is broken, so delete it to force a new download
			book.getCardList().clear();
			// Deletes the category's folder and everything in it recursively.
			Utils.deleteDirectory(Environment.getExternalStorageDirectory() + "/renzhika/data/" + book.getCategory());
			Toast.makeText(this, R.string.book_load_exception_redownload, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	class CardStudyAdapter extends FragmentPagerAdapter {
		public CardStudyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Read on every call, so the count follows whichever book CardsProvider currently
			// holds.
			return CardsProvider.getInstance().getCardsNumber();
		}

		@Override
		public Fragment getItem(int position) {
			return CardStudyFragment.newInstance(position);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isMusicOn = Utils.isMusicOn(this);
		setMusicButtonImage();
		if (isMusicOn) {
			// A new task on every resume, because an AsyncTask can execute only once.
			mBackgroundSound = new BackgroundSound(this);
			mBackgroundSound.execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops any card sound that is still playing, so it does not carry on after the screen
		// leaves.
		MediaPlayerImpl.getInstance().stop();
		if (mBackgroundSound != null) {
			// stopPlay comes before cancel because a task that has not run yet then sees its
			// stopped flag and never starts the music. cancel alone would not stop a player that
			// is already running.
			mBackgroundSound.stopPlay();
			mBackgroundSound.cancel(true);
			mBackgroundSound = null;
		}
	}

	protected void musicButtonUpdate() {
		// The same stop-then-restart as in onPause and onResume, driven by the toggled flag
		// instead of the stored one.
		isMusicOn = !isMusicOn;
		if (mBackgroundSound != null) {
			mBackgroundSound.stopPlay();
			mBackgroundSound.cancel(true);
			mBackgroundSound = null;
		}
		if (isMusicOn) {
			mBackgroundSound = new BackgroundSound(this);
			mBackgroundSound.execute();
		}
		// Stored so that the next onResume reads the new state back.
		Utils.setMusicOn(this, isMusicOn);
		setMusicButtonImage();
	}

	protected void setMusicButtonImage() {
		if (isMusicOn) {
			musicButton.setImageResource(R.drawable.ic_music_on);
		} else {
			musicButton.setImageResource(R.drawable.ic_music_off);
		}
	}
}
