/*
 * Runs a card-matching memory game. The board is a grid of CardView cells, sized from LEVEL_INFO
 * and the screen, and filled with cards that CardsProvider picks from the book named by the
 * intent's "book_category" extra. When a CardView opens it calls onOpen, which looks for another
 * open, unmatched cell and either locks both as matched or closes them again after a delay. When
 * every cell is locked, onFinishGame may raise the level, then rebuilds the grid and deals again,
 * so initCardView has to run before initGame. One Handler sequences the delayed sounds, animations
 * and round change, a second drives the clock, and onDestroy clears both.
 */
package com.syrafen.shizi.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.syrafen.shizi.R;
import com.syrafen.shizi.data.BooksProvider;
import com.syrafen.shizi.data.CardsProvider;
import com.syrafen.shizi.data.IBook;
import com.syrafen.shizi.data.ICard;
import com.syrafen.shizi.ffkan.CardStatusListener;
import com.syrafen.shizi.sound.BackgroundSound;
import com.syrafen.shizi.sound.MediaPlayerImpl;
import com.syrafen.shizi.sound.SoundManager;

public class FanFanKanView extends Activity implements CardStatusListener,
		OnClickListener {
	/**
	 * Grid shape per level as {rows, columns}, indexed by level: level 0 is a 2x2 board of 4 cells
	 * and the last entry is 4x4, 16 cells. Every entry gives an even cell count.
	 */
	private static final int[][] LEVEL_INFO = { { 2, 2 }, { 2, 3 }, { 2, 4 },
			{ 3, 4 }, { 4, 4 } };
	private Handler handler;
	private int level;

	/**
	 * One cell per grid position in row-major order; replaced each time initCardView lays out a
	 * level.
	 */
	private CardView[] cardViews;
	/**
	 * Rows times columns for the current level; initGame asks the provider for half this many
	 * cards.
	 */
	private int cardNum;

	private TextView clockText;

	ImageView cardImage;

	/**
	 * Display size, read once in onCreate and used by initCardView to size the cells.
	 */
	private DisplayMetrics metrics;

	/**
	 * Non-null only while a music task exists: created in onResume or when the toggle turns music
	 * on, stopped and dropped in onPause or when the toggle turns it off.
	 */
	private BackgroundSound mBackgroundSound = null;
	private boolean isMusicOn = true;

	private IBook curBook;
	
	private AdView adView;
	CardMatchAnimationView cardMatchAnimationView;
	/**
	 * The first grid is built while level still holds its default 0, so cardNum is set before
	 * initGame asks for cards. With more than three cards the game and the banner ad start;
	 * otherwise the book is treated as unusable and the activity finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanfankan_home_view);

		isMusicOn = Utils.isMusicOn(this);
		
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		clockText = (TextView) findViewById(R.id.clockText);
		musicButton = (ImageButton) findViewById(R.id.musicButton);
		setMusicButtonImage();
		musicButton.setOnClickListener(this);
		
		cardImage = (ImageView) findViewById(R.id.cardImage);
		initCardView();

		String cate = this.getIntent().getStringExtra("book_category");
		curBook = BooksProvider.getInstance().getBookByCaterory(this, cate);
		if(curBook != null){
			if(curBook.getCardList().size() > 3){
				CardsProvider.getInstance().setCurBook(curBook);
				cardMatchAnimationView = (CardMatchAnimationView) findViewById(R.id.cardMatchAnimationView);
				// The animation surface is drawn above the window with a translucent format, so
				// its frames overlay the card grid.
				cardMatchAnimationView.setZOrderOnTop(true);
				cardMatchAnimationView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
				handler = new Handler();
				level = 0;
				initGame();
				LinearLayout adLayout = (LinearLayout) findViewById(R.id.fanfankanAdLayout);
				
				adView = new AdView(this, AdSize.BANNER, Utils.getAdmobKey(this));
				adLayout.addView(adView);
				adView.loadAd(new AdRequest());
			}else{
				// Too few cards: the book data is broken, so delete it to force a new download
				curBook.getCardList().clear();
				Utils.deleteDirectory(Environment.getExternalStorageDirectory() + "/renzhika/data/" + curBook.getCategory());
				Toast.makeText(this, R.string.book_load_exception_redownload, Toast.LENGTH_LONG).show();
				this.finish();
			}
			
		}else{
			Toast.makeText(this, R.string.book_load_exception, Toast.LENGTH_LONG).show();
			this.finish();
		}
		
	}

	private ImageButton musicButton;

	long startTime;
	/**
	 * Replaces any previous board with the grid for the current level. The side of each square
	 * cell is the smaller of the per-row and per-column space left after a 120-pixel allowance and
	 * 20 pixels between cells, capped at 250. For example, on a 480x800 display at level 0 the
	 * height is (800-120-20)/2 = 330 and the width is (480-120-20)/2 = 170, so each cell is 170
	 * pixels square.
	 */
	private void initCardView() {
		int rowNum = LEVEL_INFO[level][0];
		int colNum = LEVEL_INFO[level][1];
		cardNum = rowNum * colNum;

		LinearLayout mainContainer = (LinearLayout) findViewById(R.id.mainContainer);

		mainContainer.removeAllViews();

		cardViews = new CardView[cardNum];

		int height = (metrics.heightPixels - 120 - (rowNum - 1) * 20) / rowNum;
		int width = (metrics.widthPixels - 120 - (colNum - 1) * 20) / colNum;
		width = Math.min(Math.min(width, height), 250);
		for (int i = 0; i < rowNum; i++) {
			LinearLayout rowLayout = new LinearLayout(this);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			for (int j = 0; j < colNum; j++) {
				CardView cv = new CardView(this);

				LayoutParams lp = new LinearLayout.LayoutParams(width, width);
				// Ten pixels on every side gives the 20-pixel gap between neighbouring cells that
				// the size formula above subtracts.
				lp.setMargins(10, 10, 10, 10);
				cv.setLayoutParams(lp);

				cv.setStatusListener(this);

				// Cell (i, j) is stored at index i * colNum + j, which is the order initGame deals
				// cards into.
				cardViews[i * colNum + j] = cv;
				rowLayout.addView(cv);
			}
			mainContainer.addView(rowLayout);
		}
	}

	private void setMusicButtonImage() {
		if (isMusicOn) {
			musicButton.setImageResource(R.drawable.ic_music_on);
		} else {
			musicButton.setImageResource(R.drawable.ic_music_off);
		}
	}

	/**
	 * Deals the provider's cards into the cells in index order, face down, and restarts the clock
	 * from now. Only as many cells as the returned array has entries receive a card. A null result
	 * leaves the board undealt and the clock unchanged.
	 */
	private void initGame() {
		ICard[] currentCards = CardsProvider.getInstance().pickOutCards(
				cardNum / 2);
		if (currentCards == null)
			return;
		for (int i = 0; i < currentCards.length; i++) {
			cardViews[i].initFromCard(currentCards[i]);
			cardViews[i].closeCard();
		}
		startTime = System.currentTimeMillis();
		clockHandler.postDelayed(clockRunnable, 0);
	}

	/**
	 * A CardView calls this when it opens. If no other cell is open and unmatched, the new card
	 * simply stays open. If several are, the last one in index order is paired with the new card.
	 */
	@Override
	public void onOpen(CardView cardView) {

		if (cardViews == null) {
			return;
		}

		CardView anotherOpenCardView = null;
		for (int i = 0; i < cardViews.length; i++) {
			if (cardView != cardViews[i] && cardViews[i].isOpen()
					&& !cardViews[i].isOpenForever()) {
				anotherOpenCardView = cardViews[i];
			}
		}
		if (anotherOpenCardView != null && cardView != null) {
			if (cardView.getCard().equals(anotherOpenCardView.getCard())) {
				onCardMatch(cardView, anotherOpenCardView);
			} else {
				onCardMisMatch(cardView, anotherOpenCardView);
			}
		}
	}

	/**
	 * Advances the level only when the next grid's cell count fits within the provider's card
	 * count. For example, going from level 1 (2x3) to level 2 (2x4) needs at least 8 cards. At the
	 * last level, or with too few cards, the same level repeats. The grid is rebuilt before
	 * dealing so that cardNum matches the level.
	 */
	private void onFinishGame() {
		cardMatchAnimationView.startAnimation(CardMatchAnimationView.FINISH_ANIMIATON);
		SoundManager.playSound(5, 1);

		if (level < LEVEL_INFO.length - 1) {
			if (LEVEL_INFO[level + 1][0] * LEVEL_INFO[level + 1][1] <= CardsProvider
					.getInstance().getCardsNumber()) {
				level++;
			}
		}

		initCardView();
		initGame();
	}

	/**
	 * The 500 ms wait lets the player see both faces before the miss sound plays and the cards
	 * close.
	 */
	private void onCardMisMatch(final CardView cardView,
			final CardView anotherOpenCardView) {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				SoundManager.playSound(4, 1);

				cardView.closeCard();
				anotherOpenCardView.closeCard();
			}
		}, 500);
	}

	/**
	 * True only when every cell is matched; onCardMatch sets both flags before it calls this.
	 */
	private boolean isGameFinish() {
		for (int i = 0; i < cardViews.length; i++) {
			if (!cardViews[i].isOpenForever()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Both cells are marked matched at once, so later onOpen scans and isGameFinish treat them as
	 * done. After 1 s the card's audio plays and both cells shrink vertically to nothing over 500
	 * ms and are hidden. After the last pair, the next round starts 2 s after the match, which is
	 * 500 ms after the shrinking ends.
	 */
	private void onCardMatch(final CardView cardView,
			final CardView anotherCardView) {
		cardView.setOpenForever(true);
		anotherCardView.setOpenForever(true);

		showCardImage(cardView.getCard());

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				playCardAudio(cardView.getCard());

				cardView.startAnimation(new MyScaler(1f, 1f, 1f, 0f, 500,
						cardView, true));
				anotherCardView.startAnimation(new MyScaler(1f, 1f, 1f, 0f, 500,
						anotherCardView, true));
			}
		}, 1000);

		if (isGameFinish()) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					onFinishGame();
				}
			}, 2000);
		}
	}

	/**
	 * Shows the card image over the card background, inset 10 pixels on each side, in the shared
	 * cardImage view. It grows from 10% to full size in the first 500 ms, holds, shrinks to
	 * nothing from 1500 to 2500 ms, and is hidden when the set ends.
	 */
	private void showCardImage(ICard card) {
		Drawable[] layers = new Drawable[2];
		layers[0] = getResources().getDrawable(R.drawable.card_bg);
		layers[1] = card.getImage();
		LayerDrawable layerDrawable = new LayerDrawable(layers);
		layerDrawable.setLayerInset(0, 0, 0, 0, 0);
		layerDrawable.setLayerInset(1, 10, 10, 10, 10);
		cardImage.setImageDrawable(layerDrawable);
		cardImage.setVisibility(View.VISIBLE);

		ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.1f, 1.0f, 0.1f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation1.setDuration(500);
		ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.0f, 0.0f, 1.0f,
				0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation2.setDuration(1000);
		scaleAnimation2.setStartOffset(1500);

		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation1);
		animationSet.addAnimation(scaleAnimation2);
		animationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				cardImage.setVisibility(View.INVISIBLE);
			}
		});
		cardImage.startAnimation(animationSet);
	}

	Handler clockHandler = new Handler();
	/**
	 * Started by initGame. It reposts itself every 500 ms and shows the whole seconds since
	 * startTime as four zero-padded digits; for example, 75 seconds shows as 0075.
	 */
	Runnable clockRunnable = new Runnable() {

		@Override
		public void run() {
			int c = (int) ((System.currentTimeMillis() - startTime) / 1000);
			clockText.setText(String.format("%04d", c));
			clockHandler.postDelayed(this, 500);
		}
	};

	/**
	 * A scale animation that also moves the view's bottom margin and lays out the parent again on
	 * every frame, so the neighbouring cells follow. If asked, it hides the view when the
	 * animation completes.
	 */
	class MyScaler extends ScaleAnimation {
		private LayoutParams mLayoutParams;
		private int mMarginBottomFromY, mMarginBottomToY;
		private View mView;
		private boolean mVanishAfter = false;

		public MyScaler(float fromX, float toX, float fromY, float toY,
				int duration, View view, boolean vanishAfter) {

			super(fromX, toX, fromY, toY);
			setDuration(duration);

			mView = view;
			mVanishAfter = vanishAfter;
			// These are the view's own LayoutParams, so the margin changes below alter the live
			// layout. The cast requires the view to sit in a LinearLayout.
			mLayoutParams = (LayoutParams) view.getLayoutParams();

			int height = mView.getHeight();
			// Example: height 170, bottom margin 10, fromY 1, toY 0 gives from = 170 + 10 - 170 =
			// 10 and to = -(0 + 10) - 170 = -180.
			mMarginBottomFromY = (int) (height * fromY)
					+ mLayoutParams.bottomMargin - height;
			mMarginBottomToY = (int) (0 - (height * toY + mLayoutParams.bottomMargin))
					- height;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Before the end the margin moves linearly from the start value to the end value. At
			// the final frame the margin is left as it is and only the hiding step runs.
			if (interpolatedTime < 1.0f) {
				int newMarginBottom = mMarginBottomFromY
						+ (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);
				mLayoutParams.setMargins(mLayoutParams.leftMargin,
						mLayoutParams.topMargin, mLayoutParams.rightMargin,
						newMarginBottom);
				mView.getParent().requestLayout();
			} else if (mVanishAfter) {
				mView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClose(CardView cardView) {
	}

	/**
	 * Music is stopped and discarded here because onResume always creates a fresh task when music
	 * is on.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mBackgroundSound != null) {
			mBackgroundSound.stopPlay();
			mBackgroundSound.cancel(true);
			mBackgroundSound = null;
		}
	}

	/**
	 * The game intro audio plays on every resume, whatever the music setting.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isMusicOn) {
			mBackgroundSound = new BackgroundSound(this);
			mBackgroundSound.execute();
		}
		MediaPlayerImpl.getInstance().playAudio(
				this,
				Uri.parse("android.resource://com.syrafen.shizi/"
						+ R.raw.game_intro));
	}

	/**
	 * Removes the clock runnable and every pending delayed action so that none of them touches the
	 * destroyed views. handler and adView stay null when onCreate finished early.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clockHandler.removeCallbacks(clockRunnable);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (adView != null) {
			adView.destroy();
		}
	}

	/**
	 * Cards without audio play nothing.
	 */
	protected void playCardAudio(ICard card) {
		if (card.getAudio() != null) {
			MediaPlayerImpl.getInstance().playAudio(this, card.getAudio());
		}
	}

	/**
	 * The dialog closes on a tap on its image or by itself after 1 s, whichever comes first.
	 */
	private void showCardInfoDialog(ICard card) {
		final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
		dialog.setContentView(R.layout.card_info_dialog);
		
		ImageView cardImage = (ImageView) dialog.findViewById(R.id.cardImage);
		cardImage.setImageDrawable(card.getImage());
		cardImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
		
		dialog.show();
	
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();				
			}
		},1000);
	}

	/**
	 * Turning music on discards any running task before starting a new one, so only one plays. The
	 * new setting is saved and the icon updated in both directions.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.musicButton){
			isMusicOn = !isMusicOn;
			if (isMusicOn) {
				if (mBackgroundSound != null) {
					mBackgroundSound.stopPlay();
					mBackgroundSound.cancel(true);
					mBackgroundSound = null;
				}

				mBackgroundSound = new BackgroundSound(this);
				mBackgroundSound.execute();
			} else {

				if (mBackgroundSound != null) {
					mBackgroundSound.stopPlay();
					mBackgroundSound.cancel(true);
					mBackgroundSound = null;
				}
			}
			Utils.setMusicOn(this, isMusicOn);
			setMusicButtonImage();
		}
	}
}
