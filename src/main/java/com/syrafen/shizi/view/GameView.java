/*
 * Runs a picture quiz for one card book, chosen by the "book_category" intent extra. Three Android
 * image views show the target card and two other cards in random order. Above them, an AndEngine
 * scene shows a text prompt, a tappable question mark that replays the card's audio, and a Box2D
 * world of bouncing stars. refreshScence loads each round from CardsProvider and stores the
 * correct slot in showFlagNumber, which onClick checks taps against. A correct tap runs a
 * two-second card animation; its end callback adds a star if no wrong tap came first, then loads
 * the next round or opens the completion dialog. Device tilt drives the physics gravity and the
 * stars' jump velocity.
 */
package com.syrafen.shizi.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.syrafen.shizi.R;
import com.syrafen.shizi.data.BooksProvider;
import com.syrafen.shizi.data.CardsProvider;
import com.syrafen.shizi.data.Constant;
import com.syrafen.shizi.data.IBook;
import com.syrafen.shizi.data.ICard;
import com.syrafen.shizi.data.ScenceData;
import com.syrafen.shizi.sound.BackgroundSound;
import com.syrafen.shizi.sound.MediaPlayerImpl;
import com.syrafen.shizi.sound.SoundManager;

import java.util.Random;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class GameView extends SimpleBaseGameActivity implements View.OnClickListener,IAccelerationListener, IOnAreaTouchListener{
	/**
	 * Box2D collision categories are bit flags, so each constant must stay a distinct power of two
	 * for the masks below to combine them by addition.
	 */
	public static final short CATEGORYBIT_WALL = 1;
	public static final short CATEGORYBIT_BOX = 2;
	public static final short CATEGORYBIT_CIRCLE = 4;

	/**
	 * Box2D lets two fixtures collide only when each one's category bit is in the other's mask. So
	 * walls (mask 7) meet everything, boxes (mask 3) meet walls and boxes, and circles (mask 5)
	 * meet walls and circles but never boxes.
	 */
	public static final short MASKBITS_WALL = CATEGORYBIT_WALL
			+ CATEGORYBIT_BOX + CATEGORYBIT_CIRCLE;
	public static final short MASKBITS_BOX = CATEGORYBIT_WALL
			+ CATEGORYBIT_BOX;
	public static final short MASKBITS_CIRCLE = CATEGORYBIT_WALL
			+ CATEGORYBIT_CIRCLE;

	/**
	 * The arguments are density, elasticity, friction, sensor flag, category, mask and group
	 * index. Walls get density 0, and all four are built as static bodies in onCreateScene.
	 */
	public static final FixtureDef WALL_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(0, 0.7f, 0.3f, false, CATEGORYBIT_WALL,
					MASKBITS_WALL, (short) 0);

	public static final FixtureDef BOX_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(1, 0.5f, 0.5f, false, CATEGORYBIT_BOX,
					MASKBITS_BOX, (short) 0);

	/**
	 * Used for every star body made in addStar. Elasticity 0.7 makes stars bounce off the walls
	 * and off each other.
	 */
	public static final FixtureDef CIRCLE_FIXTURE_DEF = PhysicsFactory
			.createFixtureDef(1, 0.7f, 0.3f, false, CATEGORYBIT_CIRCLE,
					MASKBITS_CIRCLE, (short) 0);

	protected boolean isMusicOn = true;
	/**
	 * Reset to true by refreshScence at the start of each round and cleared by a wrong tap.
	 * showCardImage's animation end reads it to decide whether to award a star.
	 */
	protected boolean isShowStar = true;
	protected ImageButton feedbackButton;
	protected ImageButton musicButton;
	protected BackgroundSound mBackgroundSound;
	private Scene mScene;
	private PhysicsWorld mPhysicsWorld;

	private ImageView imageChoiceLeft ,imageChoiceMid,imageChoiceRight;
	private int filterType;
	private String cate;
	private IBook currBook;
	private ScenceData data ;
	/**
	 * Holds which slot (0 = left, 1 = mid, 2 = right) has the correct card this round; -1 until
	 * the first round is drawn.
	 */
	private int showFlagNumber = -1;
	private LinearLayout mainContainer = null;
	private ImageView imageAntiCurrBookComplete;
	private ImageView fingerImage,cardImage;
	private RelativeLayout leftImageContainer,midImageContainer,rightImageContainer;

	private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
	private ITextureRegion mBackGdTextureRegion;
	private ITextureRegion mTextGdTextureRegion;

	private ITextureRegion mQuestionMarkTextureRegion;
	/**
	 * The last accelerometer x and y, kept so jumpStar can aim a touched star using the current
	 * tilt.
	 */
	private float mGriavityX;
	private float mGriavityY;
	private Sprite questionMark;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private TextureRegion mCircleFaceTextureRegion;
	private int mFaceCount = 0;
	/**
	 * The defaults are replaced in onCreate by dp-to-pixel conversions of 135, 20, 180 and 120 dp.
	 * The bottom padding sets how far above the scene's lower edge the physics ground sits.
	 */
	private int physicalWorldPaddingBottom = 0;
	private int physicalWorldPadding20Dp = 20;
	private int Padding180Dp = 180;
	private int Padding120Dp = 120;
	
	AnimationDrawable winAnimation;
	private static final int SHOWING_TEXT_SIZE = 33;
	private Font mFont;
	private AdView adView;

	/**
	 * Set on the first correct tap and cleared only when the next round loads. Further correct
	 * taps during the card animation are ignored, and after the last round it stays set while the
	 * dialog is up.
	 */
	private boolean rightClickProcessing = false;
	@Override
	protected void onSetContentView() {
	}
	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setContentView(R.layout.game_view);
		mRenderSurfaceView = (RenderSurfaceView) findViewById(R.id.aeSurfaceView);
		mRenderSurfaceView.setVisibility(View.VISIBLE);
		// The renderer must be attached before the surface is created, or the engine never
		// receives its GL callbacks.
		mRenderSurfaceView.setRenderer(mEngine, this);

		imageChoiceLeft = (ImageView) findViewById(R.id.image_choice_left);
		imageChoiceMid = (ImageView) findViewById(R.id.image_choice_mid);
		imageChoiceRight = (ImageView) findViewById(R.id.image_choice_right);
		cardImage = (ImageView)findViewById(R.id.cardImage);
		
		leftImageContainer = (RelativeLayout) findViewById(R.id.leftContainer);
		midImageContainer = (RelativeLayout) findViewById(R.id.midContainer);
		rightImageContainer = (RelativeLayout) findViewById(R.id.rightContainer);

		imageChoiceLeft.setOnClickListener(this);
		imageChoiceMid.setOnClickListener(this);
		imageChoiceRight.setOnClickListener(this);

		imageAntiCurrBookComplete = (ImageView) findViewById(R.id.animimalCurrBookComplete);

		musicButton = (ImageButton) findViewById(R.id.musicButtonGameView);
		musicButton.setOnClickListener(this);
		setMusicButtonImage();
		mainContainer = (LinearLayout) findViewById(R.id.mainContainer);

		cate = getIntent().getStringExtra("book_category");
		// A null book means the category could not be loaded, and the activity closes with a
		// toast.
		currBook = BooksProvider.getInstance().getBookByCaterory(this, cate);

		if (currBook != null ) {
			// A round needs the target card plus two others, so only books with more than three
			// cards are played. Smaller books have their card list cleared and their data folder
			// under external storage deleted, so they can be downloaded again.
			if (currBook.getCardList().size() > 3) {
				CardsProvider.getInstance().setCurBook(currBook);
				// Runs before the AndEngine scene exists. refreshScence therefore skips the text
				// and question-mark updates while showingPicName is still null.
				refreshScence();
				Animation flyInTopToMid = AnimationUtils.loadAnimation(this, R.anim.fly_in_from_outside_to_bottom);
				mainContainer.startAnimation(flyInTopToMid);
				
				Resources r = getResources();
				// These conversions truncate to int; at density 1.5, 135 dp becomes 202 px. They
				// run in onCreate so the values are ready when the scene is built later.
				physicalWorldPaddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135,
						r.getDisplayMetrics());
				physicalWorldPadding20Dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
						r.getDisplayMetrics());
				Padding180Dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
						r.getDisplayMetrics());
				Padding120Dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
						r.getDisplayMetrics());
				
				LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);

				// Create an ad.
				adView = new AdView(this, AdSize.BANNER, Utils.getAdmobKey(this));

				// Add the adView to it
				layout.addView(adView);

				// Initiate a generic request to load it with an ad
				adView.loadAd(new AdRequest());

			} else {
				currBook.getCardList().clear();
				Utils.deleteDirectory(Environment.getExternalStorageDirectory()
						+ "/renzhika/data/" + currBook.getCategory());
				Toast.makeText(this, R.string.book_load_exception_redownload, Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			Toast.makeText(this, R.string.book_load_exception, Toast.LENGTH_LONG).show();
			finish();
		}

	}
	/**
	 * Converts dp to whole pixels by truncation. For example, 33 dp at density 2.0 gives 66 px and
	 * at density 1.5 gives 49 px.
	 */
	private int getpixelInDp(int dpNum){
		Resources r = getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpNum,
				r.getDisplayMetrics());
	}

	/**
	 * Each call draws a new round, or opens the completion dialog when CardsProvider has no more
	 * data. The target card goes into a random slot, the two other cards fill the remaining slots,
	 * and the engine text and question mark are moved to fit the new card name.
	 */
	private void refreshScence(){
		isShowStar = true;
		data = CardsProvider.getInstance().getOneScenceData();
		if(data == null){
			onCompleteCurrBook();
		}else{
			showFlagNumber = new Random().nextInt(3);
			if(showFlagNumber == 0){
				imageChoiceLeft.setImageDrawable(data.getShowingCard().getImage());
				imageChoiceRight.setImageDrawable(data.getOtherCard1().getImage());
				imageChoiceMid.setImageDrawable(data.getOtherCard2().getImage());
			}else if(showFlagNumber == 1){
				imageChoiceMid.setImageDrawable(data.getShowingCard().getImage());
				imageChoiceRight.setImageDrawable(data.getOtherCard1().getImage());
				imageChoiceLeft.setImageDrawable(data.getOtherCard2().getImage());
			}else{
				imageChoiceRight.setImageDrawable(data.getShowingCard().getImage());
				imageChoiceMid.setImageDrawable(data.getOtherCard1().getImage());
				imageChoiceLeft.setImageDrawable(data.getOtherCard2().getImage());
			}
			if(showingPicName != null){
				showingPicName.setText(getShowingTextStr());
				showingPicName.setPosition(getShowingTextXPos(), physicalWorldPadding20Dp*5);
				questionMark.setPosition(getQuestionMarkXPos(), getpixelInDp(90));
			}
		}
	}
	/**
	 * The prompt is fixed and does not include the card name; the card itself is identified by its
	 * audio.
	 */
	private String getShowingTextStr(){
		return "哪张卡片是 ";
	}
	private float getShowingTextXPos(){
		// Moves the prompt left of the camera centre by half of (card name length + 5) glyph
		// widths. For a one-character name with 49 px glyphs, that is 3 × 49 = 147 px left of
		// centre.
		return Constant.CAMERA_WIDTH/2.0f -  (data.getShowingCard().getCardName().length()+5)/2.0f*getpixelInDp(SHOWING_TEXT_SIZE) ;
	}
	private float getQuestionMarkXPos(){
		// Places the question mark 2.5 glyph widths plus half the 20 dp padding right of centre.
		// The halving uses integer division on the pixel value.
		return Constant.CAMERA_WIDTH/2.0f + (2.5f)*getpixelInDp(SHOWING_TEXT_SIZE) + physicalWorldPadding20Dp/2;
	}

	@Override
	protected void onPause() {
		// Stops the card audio and the background music task when the activity leaves the
		// foreground. The task field is nulled so onResume or the music button creates a fresh
		// one.
		super.onPause();
		MobclickAgent.onPause(this);
		MediaPlayerImpl.getInstance().stop();
		
		if (mBackgroundSound != null) {
			mBackgroundSound.stopPlay();
			mBackgroundSound.cancel(true);
			mBackgroundSound = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the completion animation view again whenever the activity returns.
		imageAntiCurrBookComplete.setVisibility(View.INVISIBLE);

		// The music setting is reread from stored preferences, since it can change while this
		// activity is not in front.
		isMusicOn = Utils.isMusicOn(this);
		setMusicButtonImage();
		MobclickAgent.onResume(this);
		if (isMusicOn) {
			mBackgroundSound = new BackgroundSound(this);
			mBackgroundSound.execute();
		}

		// On the first resume after onCreate, and on every later resume, this replays the prompt
		// sound together with the current card's audio.
		if(data != null){
			MediaPlayerImpl.getInstance().playAudio(this, Uri.parse("android.resource://com.syrafen.shizi/" + R.raw.diandiankanba),
					data.getShowingCard().getAudio());
		}
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.musicButtonGameView){
			musicButtonUpdate();
		}else 
		if(v.getId() == R.id.image_choice_left){
			if (showFlagNumber == 0) {
				onRightClicked();
			} else {
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
				leftImageContainer.startAnimation(shake);
				onWrongClicked();
			}
		}else 
		if(v.getId() == R.id.image_choice_mid){
			if (showFlagNumber == 1) {
				onRightClicked();
			} else {
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
				midImageContainer.startAnimation(shake);
				onWrongClicked();
			}
		}else 
		if(v.getId() == R.id.image_choice_right){
			if (showFlagNumber == 2) {
				onRightClicked();
			} else {
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
				rightImageContainer.startAnimation(shake);
				onWrongClicked();
			}
		}
	}
	private void onRightClicked(){
		if(data != null && !rightClickProcessing){
			rightClickProcessing = true;
			showCardImage(data.getShowingCard());
		}
	}
	private void  onWrongClicked(){
		// One wrong tap forfeits the star for this scene, even if the right card is tapped later.
		// Taps after the right card, during its animation, do not.
		if (!rightClickProcessing) {
			isShowStar = false;
		}
		if(data != null && data.getShowingCard() != null) {
			MediaPlayerImpl.getInstance().playAudio(this, Uri.parse("android.resource://com.syrafen.shizi/" + R.raw.wrong_select_sound),
					data.getShowingCard().getAudio());
		}
	}
	/**
	 * Replays only the target card's audio. It is called by the question-mark touch and after each
	 * new round loads.
	 */
	private void playShowingItmeSound(){
		if(data != null && data.getShowingCard().getAudio() != null){
			MediaPlayerImpl.getInstance().playAudio(this, data.getShowingCard().getAudio());
		}
	}
	/**
	 * Stops any playing card audio, then picks one of five praise sounds from a number in 0..99.
	 * 0–20 gives the first sound and 81–99 gives the last, so rd = 57 selects right_click_sound2.
	 */
	private void playRightClickSound(){
		MediaPlayerImpl.getInstance().stop();
		int rd = new Random().nextInt(100);
		if(rd <= 20){
			SoundManager.playSound(R.raw.right_click_sound, 1);
		}else
			if(rd<=40){
				SoundManager.playSound(R.raw.right_click_sound1, 1);
			}else
				if(rd<=60){
					SoundManager.playSound(R.raw.right_click_sound2, 1);
				}else
					if(rd <=80){
						SoundManager.playSound(R.raw.right_click_sound3, 1);
					}else{
						SoundManager.playSound(R.raw.right_click_sound4, 1);
					}
	}
	private void playWrongClickSound(){
		SoundManager.playSound(R.raw.wrong_select_sound, 1);
	}
	private void playaddingStarSound(){
		SoundManager.playSound(R.raw.adding_star_sound, 1);
	}
	protected void setMusicButtonImage() {
		if (isMusicOn) {
			musicButton.setImageResource(R.drawable.ic_music_on);
		} else {
			musicButton.setImageResource(R.drawable.ic_music_off);
		}
	}
	/**
	 * Turning music on first stops and discards any existing task, so only one background player
	 * runs. The new state is saved and the icon updated in both directions.
	 */
	protected void musicButtonUpdate() {
		isMusicOn = !isMusicOn;

		if (isMusicOn) {
			if (mBackgroundSound != null) {
				mBackgroundSound.stopPlay();
				mBackgroundSound.cancel(true);
				mBackgroundSound = null;
			}
			mBackgroundSound = new BackgroundSound(this);
			mBackgroundSound.execute();
		} else if (mBackgroundSound != null) {
			mBackgroundSound.stopPlay();
			mBackgroundSound.cancel(true);
			mBackgroundSound = null;
		}
		Utils.setMusicOn(this, isMusicOn);
		setMusicButtonImage();
	}
	
	/**
	 * Shows the correct card enlarged and plays a praise sound. The animation's end callback
	 * drives the rest of the round: star, next round or completion.
	 */
	private void showCardImage(ICard card){
		playRightClickSound();
		cardImage.setImageDrawable(card.getImage());
		cardImage.setVisibility(View.VISIBLE);

		// Both scales pivot on the view's centre. The card grows from 10% to full size over 0–500
		// ms, holds until 1500 ms, then shrinks to nothing by 2000 ms.
		Animation scaleUp = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleUp.setDuration(500);

		Animation scaleDown = new ScaleAnimation(1.0f, 0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleDown.setDuration(500);
		scaleDown.setStartOffset(1500);
		// true makes both scales share the set's interpolator; the set ends only after the delayed
		// shrink finishes.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleUp);
		animationSet.addAnimation(scaleDown);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A view animation does not change the view's real state, so without this the card
				// would reappear at full size once the shrink ends.
				cardImage.setVisibility(View.INVISIBLE);
				if(isShowStar){
					// The callback runs on the UI thread, but Box2D bodies and scene children are
					// changed on the engine's update thread. The star is therefore added there, at
					// the centre of the area above the ground.
					runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							addStar(Constant.CAMERA_WIDTH/2.0f,(Constant.CAMERA_HEIGHT - physicalWorldPaddingBottom)/2.0f);
							playaddingStarSound();
						}
					});
				}


				// If CardsProvider reports more cards remain, the next round starts and taps are
				// accepted again. Otherwise the completion dialog opens and rightClickProcessing
				// stays set.
				if (CardsProvider.getInstance().isGoThruCurrBook()) {
					refreshScence();
					Animation flyInTopToMid = AnimationUtils.loadAnimation(GameView.this, R.anim.fly_in_from_outside_to_bottom);
					mainContainer.startAnimation(flyInTopToMid);
					 playShowingItmeSound();
					rightClickProcessing = false;
				} else {
					onCompleteCurrBook();
				}
			}
		});
		cardImage.startAnimation(animationSet);

	}

	/**
	 * Plays the win sound and shows a two-button dialog. "Once again" restarts this activity with
	 * the same category extra; the other button just closes the game.
	 */
	private void onCompleteCurrBook(){
		MediaPlayerImpl.getInstance().playAudio(this,Uri.parse("android.resource://com.syrafen.shizi/" + R.raw.audio_win));
		final Dialog dialog = new Dialog(this, R.style.myDialogTheme);
		dialog.setContentView(R.layout.dialog_layout);
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText(R.string.curr_book_complete);
		// The size is given in pixels, converted from 16 dp.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getpixelInDp(this,16));

		Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
		buttonOk.setText(R.string.once_again);
		
		buttonOk.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(GameView.this, GameView.class);
				i.putExtra("book_category", cate);
				startActivity(i);
				dialog.cancel();
			}
		});

		Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
		buttonCancel.setText(R.string.learn_other_cards);
		buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}


	@Override
	public EngineOptions onCreateEngineOptions() {

		// All positions in the scene are in these camera units, while several offsets here are
		// dp-converted device pixels, so layout depends on the screen's density.
		final Camera camera = new Camera(0, 0, Constant.CAMERA_WIDTH,
				Constant.CAMERA_HEIGHT);

		// RatioResolutionPolicy keeps the camera's aspect ratio by letterboxing, in a fixed
		// landscape, full-screen view.
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(Constant.CAMERA_WIDTH,
						Constant.CAMERA_HEIGHT), camera);
	}

	@Override
	public void onAccelerationAccuracyChanged(
			final AccelerationData pAccelerationData) {

	}

	@Override
	protected void onCreateResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Bold default typeface at 33 dp in white, so the glyph size matches the width estimate
		// used by getShowingTextXPos.
		mFont = FontFactory.create(getFontManager(), getTextureManager(),
				1024, 1024, TextureOptions.BILINEAR, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), getpixelInDp(SHOWING_TEXT_SIZE),
				Color.WHITE);
		mFont.load();

		// A separate 64×64 atlas holds only the star image used by addStar.
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 64,64,TextureOptions.BILINEAR);
		this.mCircleFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "start_jumper_64.png", 0, 0);
		mBitmapTextureAtlas.load();
		
		// The three images share one 1024×1024 atlas, stacked at y = 0, 324 and 648. This assumes
		// the first two are at most 324 px tall and the last fits within the atlas.
		mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(getTextureManager(), 1024, 1024);
		mBackGdTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mAutoParallaxBackgroundTexture, this, "home_bkground.png", 0, 0);

		mTextGdTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mAutoParallaxBackgroundTexture, this, "bg_blackboard.png", 0, 324);

		mQuestionMarkTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mAutoParallaxBackgroundTexture, this, "question_mark.png", 0, 648);



		mAutoParallaxBackgroundTexture.load();
	}

	@Override
	protected Scene onCreateScene() {

		// Builds the scene once: stretched background, blackboard panel, prompt text, question
		// mark, and four static walls bounding the star physics.
		mScene = new Scene();
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();

		final SpriteBackground gameBackGroundSprite = new SpriteBackground(0, 0, 0,
				new Sprite(0, 0, Constant.CAMERA_WIDTH, Constant.CAMERA_HEIGHT, mBackGdTextureRegion, vertexBufferObjectManager));

		// The blackboard starts 100 dp from the left and 40 dp from the top. It spans the camera
		// width minus 140 dp and the height minus 180 dp.
		final Sprite textBackGroundSprite = new Sprite(physicalWorldPadding20Dp*5, physicalWorldPadding20Dp*2, Constant.CAMERA_WIDTH - physicalWorldPadding20Dp*7,Constant.CAMERA_HEIGHT-Padding120Dp-physicalWorldPadding20Dp*3,
				mTextGdTextureRegion, vertexBufferObjectManager);


		// Its buffer is sized for 10 characters; setting a longer prompt would require raising
		// this limit.
		showingPicName = new Text(getShowingTextXPos(), physicalWorldPadding20Dp*5,
				mFont, getShowingTextStr(), 10, vertexBufferObjectManager);

		// A 60 dp square. It has no user data, which is how onAreaTouched tells it apart from
		// stars.
		questionMark = new Sprite(getQuestionMarkXPos(),getpixelInDp(90),physicalWorldPadding20Dp*3,physicalWorldPadding20Dp*3,mQuestionMarkTextureRegion,vertexBufferObjectManager);


		mScene.setBackground(gameBackGroundSprite);

		// Starts with gravity pointing down the screen (positive y) until the first accelerometer
		// reading replaces it. The false disables body sleeping, so stars react to every gravity
		// change.
		this.mPhysicsWorld = new PhysicsWorld(new Vector2(0f,
				SensorManager.GRAVITY_EARTH), false);


		final Rectangle ground = new Rectangle(0, Constant.CAMERA_HEIGHT - physicalWorldPaddingBottom, Constant.CAMERA_WIDTH, 1f,
				vertexBufferObjectManager);

		final Rectangle roof = new Rectangle(0, 0, Constant.CAMERA_WIDTH, 0,
				vertexBufferObjectManager);

		final Rectangle left = new Rectangle(0, 0, 0, Constant.CAMERA_HEIGHT,
				vertexBufferObjectManager);

		final Rectangle right = new Rectangle(Constant.CAMERA_WIDTH, 0, 0,
				Constant.CAMERA_HEIGHT, vertexBufferObjectManager);

		PhysicsFactory.createBoxBody(mPhysicsWorld, ground, BodyType.StaticBody,
				WALL_FIXTURE_DEF);
		PhysicsFactory.createBoxBody(mPhysicsWorld, roof, BodyType.StaticBody,
				WALL_FIXTURE_DEF);
		PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyType.StaticBody,
				WALL_FIXTURE_DEF);
		PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyType.StaticBody,
				WALL_FIXTURE_DEF);

		mScene.attachChild(textBackGroundSprite);
		mScene.attachChild(ground);
		mScene.attachChild(roof);
		mScene.attachChild(left);
		mScene.attachChild(right);

		mScene.attachChild(questionMark);
		mScene.attachChild(showingPicName);

		// Registering the world as an update handler steps the physics every frame, which moves
		// the stars through their connectors.
		mScene.registerUpdateHandler(mPhysicsWorld);
	
		mScene.setOnAreaTouchListener(this);
		// Only the question mark is registered here; each star registers itself in addStar.
		mScene.registerTouchArea(questionMark);
		return mScene;
	
	}
	private Text showingPicName = null;
	/**
	 * Maps text length to a left offset: up to 2 gives 160 dp, 3 gives 140 dp, 4 gives 100 dp, and
	 * anything longer gives 140 dp.
	 */
	private int getTextXPos(int textLength){
		if(textLength <=2 ){
			return physicalWorldPadding20Dp * 8;
		}else
		if(textLength == 3){
			return physicalWorldPadding20Dp * 7;
		}else
			if(textLength == 4){
				return physicalWorldPadding20Dp *5;
			}else{
		return physicalWorldPadding20Dp *7;
			}
	}
	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();

		// Tilt input runs only while the game is active; onPauseGame turns it off again.
		this.enableAccelerationSensor(this);
	}

	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();

		this.disableAccelerationSensor();
	}
	
	/**
	 * Aims the jump from the current tilt. With the device flat (0, 0) the velocity is (40, -25),
	 * which is rightward and up against the downward gravity.
	 */
	private void jumpStar(final Body body){
		final Vector2 velocity = Vector2Pool.obtain(
				(mGriavityX + 0.5f)*80, (mGriavityY - 0.5f)*50 );
		body.setLinearVelocity(velocity);
		Vector2Pool.recycle(velocity);
	}
	/**
	 * Launches a new star diagonally based on a random number. 0–25 gives (-48, -25), 26–50 gives
	 * (48, 25), 51–75 gives (-48, 25), and 76–99 keeps (48, -25).
	 */
	private void initalShowUpStar(final Body body) {
		int rd = new Random().nextInt(100);
		float xAcc = 48;
		float yAcc = -25;
		if(rd <=25){
			xAcc = -1*xAcc;
		}else 
			if(rd<=50 && rd > 25){
				yAcc = -1* yAcc;
		}else
			if(rd<=75 && rd > 50){
				xAcc = -1*xAcc;
				yAcc = -1* yAcc;
			}
		final Vector2 velocity = Vector2Pool.obtain(xAcc, yAcc);
		body.setLinearVelocity(velocity);
		Vector2Pool.recycle(velocity);
	}

	/**
	 * Creates a dynamic circle body for the star sprite and stores the body as the sprite's user
	 * data. The connector then copies the body's position and rotation onto the sprite every step.
	 */
	private void addStar(float pX, float pY) {
		this.mFaceCount++;
		final Sprite star = new Sprite(pX, pY, this.mCircleFaceTextureRegion,
				this.getVertexBufferObjectManager());
		final Body body = PhysicsFactory.createCircleBody(this.mPhysicsWorld, star,
				BodyType.DynamicBody, CIRCLE_FIXTURE_DEF);

		this.mScene.attachChild(star);
		star.setUserData(body);

		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(star,
				body, true, true));
		this.mScene.registerTouchArea(star);
		initalShowUpStar(body);
	}

	@Override
	public void onAccelerationChanged(final AccelerationData pAccelerationData) {
		// Stores the raw accelerometer x and y as both the world gravity and the values jumpStar
		// reads.
		this.mGriavityX = pAccelerationData.getX();
		this.mGriavityY = pAccelerationData.getY();

		final Vector2 gravity = Vector2Pool.obtain(this.mGriavityX, this.mGriavityY);
		this.mPhysicsWorld.setGravity(gravity);
		Vector2Pool.recycle(gravity);
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final ITouchArea pTouchArea, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		// Only touch-down acts. The cast holds because the only touch areas registered here are
		// the question mark and star sprites, and the method returns true so every touch on them
		// is consumed.
		if (pSceneTouchEvent.isActionDown()) {
			final Sprite spriteArea = ((Sprite) pTouchArea);
			
			// stars carry their physics body as user data; the question mark has none
			if(spriteArea.getUserData()!= null){
				final Body starBody = (Body) spriteArea.getUserData();
				jumpStar(starBody);
			}else{
				playShowingItmeSound();
			}
		}
		return true;
	}
}
