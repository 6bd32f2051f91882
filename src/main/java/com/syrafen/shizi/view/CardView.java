/*
 * Shows a card as two stacked ImageView faces and flips between them in two 3D half-turns.
 * openCard stops current audio, plays a sound and turns the back face from 0 to 90 degrees. At the
 * end of that half, DisplayNextView posts a SwapViews, which hides that face, shows the other and
 * turns it from -90 to 0. Closing mirrors this from the front face: 0 to -90, then 90 to 0.
 * isAnimation is set when the first half starts and cleared when the second half ends, so taps are
 * ignored during a flip. Only when the second half ends do isBackImage flip and the listener's
 * onOpen or onClose run. openForever keeps an open card from closing.
 */
package com.syrafen.shizi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syrafen.shizi.R;
import com.syrafen.shizi.data.ICard;
import com.syrafen.shizi.ffkan.CardStatusListener;
import com.syrafen.shizi.ffkan.Flip3dAnimation;
import com.syrafen.shizi.sound.MediaPlayerImpl;
import com.syrafen.shizi.sound.SoundManager;

public class CardView extends FrameLayout {
	private ImageView frontImage;
	private ImageView backImage;

	private boolean isAnimation;
	private boolean isBackImage = true;
	private CardStatusListener listener;

	/**
	 * Milliseconds for each half-turn, so a full flip takes 600 ms.
	 */
	private static final int ROTATION_SPEED = 300;

	private ICard card;
	private boolean openForever;

	private Handler handler;

	private Context context;

	public CardView(final Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CardView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.card_view, this);

		frontImage = (ImageView) findViewById(R.id.frontImage);
		backImage = (ImageView) findViewById(R.id.backImage);

		// Only the back face is shown at first.
		frontImage.setVisibility(View.GONE);

		// A tap during a flip is ignored; otherwise it opens or closes by the current face.
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (!isAnimation) {
					if (isBackImage) {
						openCard();
					} else {
						closeCard();
					}
				}
			}
		});

		handler = new Handler();
	}

	public void setStatusListener(final CardStatusListener listener) {
		this.listener = listener;
	}

	public void initFromCard(final ICard card) {
		this.card = card;

		final Drawable[] layers = new Drawable[2];
		// The background fills the whole face, and the card image sits inset 20 px on each side on
		// top of it.
		layers[0] = getResources().getDrawable(R.drawable.card_bg);
		layers[1] = card.getImage();

		final LayerDrawable layerDrawable = new LayerDrawable(layers);
		layerDrawable.setLayerInset(0, 0, 0, 0, 0);
		layerDrawable.setLayerInset(1, 20, 20, 20, 20);

		frontImage.setImageDrawable(layerDrawable);

		// Each new card starts unlocked, so closeCard works on it again.
		openForever = false;
	}

	public ICard getCard() {
		return card;
	}

	public boolean isOpen() {
		return !isBackImage;
	}

	public void closeCard() {
		// Closes only from the front face and only when the card is not locked open.
		if (!isBackImage && !openForever) {
			applyRotation(0, -90);
		}
	}

	public void openCard() {
		if (isBackImage) {
			MediaPlayerImpl.getInstance().stop();
			SoundManager.playSound(2, 1);
			applyRotation(0, 90);
		}
	}

	private void applyRotation(final float start, final float end) {
		// Find the center of the container
		final float centerX = backImage.getWidth() / 2.0f;
		final float centerY = backImage.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Flip3dAnimation rotation = new Flip3dAnimation(start, end,
				centerX, centerY);
		rotation.setDuration(ROTATION_SPEED);
		// Fill-after keeps the face edge-on at 90 degrees until SwapViews hides it, so it does not
		// flash back to flat.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// Gets the face state at the moment the flip starts, which tells SwapViews which face to
		// hide.
		rotation.setAnimationListener(new DisplayNextView(isBackImage,
				backImage, frontImage));

		if (isBackImage) {
			backImage.startAnimation(rotation);
		} else {
			frontImage.startAnimation(rotation);
		}
	}

	public void setOpenForever(final boolean b) {
		openForever = b;
	}

	public boolean isOpenForever() {
		return openForever;
	}

	// ----------------------------------------------------------------------
	//
	// Helper methods and classes
	//
	// ----------------------------------------------------------------------
	class DisplayNextView implements Animation.AnimationListener {
		private boolean mCurrentView;
		ImageView image1;
		ImageView image2;

		public DisplayNextView(final boolean currentView,
				final ImageView image1, final ImageView image2) {
			mCurrentView = currentView;
			this.image1 = image1;
			this.image2 = image2;
		}

		@Override
		public void onAnimationEnd(final Animation animation) {
			// Posting runs the swap after the current animation pass has finished, not inside its
			// callback.
			image1.post(new SwapViews(mCurrentView, image1, image2));
		}

		@Override
		public void onAnimationRepeat(final Animation animation) {
		}

		@Override
		public void onAnimationStart(final Animation animation) {
			isAnimation = true;
		}
	}

	class SwapViews implements Runnable {
		private boolean mIsFirstView;
		ImageView image1;
		ImageView image2;

		public SwapViews(final boolean isFirstView, final ImageView image1,
				final ImageView image2) {
			mIsFirstView = isFirstView;
			this.image1 = image1;
			this.image2 = image2;
		}

		@Override
		public void run() {
			// Centres come from image1, the back face, for both directions.
			final float centerX = image1.getWidth() / 2.0f;
			final float centerY = image1.getHeight() / 2.0f;
			Flip3dAnimation rotation;

			if (mIsFirstView) {
				image1.setVisibility(View.GONE);
				image2.setVisibility(View.VISIBLE);
				image2.requestFocus();

				// Opening continues the turn: the front face comes in from -90 to 0.
				rotation = new Flip3dAnimation(-90, 0, centerX, centerY);
			} else {
				image2.setVisibility(View.GONE);
				image1.setVisibility(View.VISIBLE);
				image1.requestFocus();

				rotation = new Flip3dAnimation(90, 0, centerX, centerY);
			}

			rotation.setDuration(ROTATION_SPEED);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation animation) {
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {
				}

				// After the rotation has finished, change the state and
				// execute the listeners.
				@Override
				public void onAnimationEnd(final Animation animation) {
					// The state changes only here, so isOpen still reports the old face for the
					// whole flip.
					isBackImage = !isBackImage;

					if (isOpen()) {
						// setStatusListener must have been called before a flip completes, because
						// the listener is called here without a null check.
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onOpen(CardView.this);
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onClose(CardView.this);
							}
						});
					}

					// Cleared after the callbacks are posted, so the next tap can start a new
					// flip.
					isAnimation = false;
				}
			});

			if (mIsFirstView) {
				image2.startAnimation(rotation);
			} else {
				image1.startAnimation(rotation);
			}
		}
	}
}
