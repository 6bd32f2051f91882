/*
 * Shows one card's image and name, looking the card up by the index that newInstance stores in the
 * arguments, and plays the card's audio through the MediaPlayerImpl singleton when either one is
 * tapped. It also keeps a background-music on/off setting, which it reads from Utils on create and
 * resume. musicButtonUpdate toggles that setting, stops or restarts a BackgroundSound task, saves
 * the new value and swaps the button icon. onPause stops and releases the fragment's own
 * MediaPlayer, if it has one.
 */
package com.syrafen.shizi.view;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.shizi.R;
import com.syrafen.shizi.data.CardsProvider;
import com.syrafen.shizi.data.ICard;
import com.syrafen.shizi.sound.BackgroundSound;
import com.syrafen.shizi.sound.MediaPlayerImpl;

public class CardStudyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Bundle key for the card index.
	 */
	private static String STRING_INDEX = "index"; // 以字串来表示编号

	private ImageView cardImage;
	private TextView cardNameText;
	private ICard showingCard;
	protected ImageButton feedbackButton;
	protected ImageButton musicButton;
	protected BackgroundSound mBackgroundSound;
	protected boolean isMusicOn = true;
	private MediaPlayer mp = null;

	static Fragment newInstance(int index) {
		CardStudyFragment f = new CardStudyFragment();
		Bundle args = new Bundle();
		args.putInt(STRING_INDEX, index);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to card 0 when the fragment was created without arguments.
		final int index = getArguments() != null ? getArguments().getInt(
				STRING_INDEX) : 0;
		showingCard = CardsProvider.getInstance().getCardByIndex(index);
		isMusicOn = Utils.isMusicOn(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.study_view_fragment, container,
				false);

		cardImage = (ImageView) v.findViewById(R.id.cardPicimage);
		cardNameText = (TextView) v.findViewById(R.id.cardNameText);

		// The click listeners are attached only when the card and both views exist, so without a
		// card the taps do nothing.
		if (showingCard != null && cardImage != null && cardNameText != null) {
			cardImage.setImageDrawable(showingCard.getTopicImage());
			cardNameText.setText(showingCard.getCardName());
			cardImage.setOnClickListener(this);
			cardNameText.setOnClickListener(this);
		}

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			// Releasing and nulling mp means a second pause does nothing.
			mp.release();
			mp = null;
		}
	}

	@Override
	public void onResume() {
		// The setting is read again, because it may have changed while this fragment was paused.
		isMusicOn = Utils.isMusicOn(getActivity());
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cardPicimage || v.getId() == R.id.cardNameText) {
			MediaPlayerImpl.getInstance().playAudio(getActivity(),
					showingCard.getAudio());
		} else if (v.getId() == R.id.musicButton) {
			musicButtonUpdate();
		}
	}

	protected void musicButtonUpdate() {
		isMusicOn = !isMusicOn;

		// Any running task is stopped and cancelled first, so only one BackgroundSound plays after
		// turning the music on.
		if (isMusicOn) {
			if (mBackgroundSound != null) {
				mBackgroundSound.stopPlay();
				mBackgroundSound.cancel(true);
				mBackgroundSound = null;
			}

			mBackgroundSound = new BackgroundSound(getActivity());
			mBackgroundSound.execute();
		} else {
			if (mBackgroundSound != null) {
				mBackgroundSound.stopPlay();
				mBackgroundSound.cancel(true);
				mBackgroundSound = null;
			}
		}

		// Saved before the icon is changed, so the stored setting follows the toggle even if
		// updating the icon throws.
		Utils.setMusicOn(getActivity(), isMusicOn);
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
