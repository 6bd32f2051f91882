/*
 * Plays the guessing game opened from the second tile of the shelf's first page in guess mode.
 * Private state is read by reflection through TestApp.get: the current scene, the index of the
 * right choice and the Box2D world inside the physics wrapper. With these the tests tap the right
 * or a wrong choice button, count physics bodies as stars, and follow sounds, tilt and the closing
 * dialog. An accelerometer is registered before the shelf opens so the game finds one when it
 * starts.
 */
package com.syrafen.shizi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.syrafen.shizi.R;
import com.syrafen.shizi.TestApp;
import com.syrafen.shizi.data.ScenceData;

import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Indexed by the game's right-choice number: 0 left, 1 middle, 2 right.
	 */
	private static final int[] CHOICES = { R.id.image_choice_left, R.id.image_choice_mid, R.id.image_choice_right };

	private GameView game;

	@Before
	public void setUp() {
		TestApp.reset();
		// the host's device has an accelerometer
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		BookView shelf = ShelfTest.openShelf();
		shelf.findViewById(R.id.guessMode).performClick();
		ShelfTest.page(shelf, 1).getChildAt(1).performClick();
		game = TestApp.next(shelf, GameView.class);
	}

	private ScenceData scene() {
		return (ScenceData) TestApp.get(GameView.class, game, "data");
	}

	private int rightChoice() {
		return (Integer) TestApp.get(GameView.class, game, "showFlagNumber");
	}

	private World world() {
		// Two reflective reads: the game's physics wrapper, then the Box2D world inside it, whose
		// body count and gravity the tests check.
		return (World) TestApp.get(PhysicsWorld.class, TestApp.get(GameView.class, game, "mPhysicsWorld"), "mWorld");
	}

	/** A tap on the game's surface at a point of the scene. */
	private void touchScene(float x, float y) {
		View surface = game.findViewById(R.id.aeSurfaceView);
		// Scene coordinates are scaled to the surface's pixel size; on a surface twice the camera
		// width, scene x 10 becomes pixel x 20.
		float sx = x * surface.getWidth() / com.syrafen.shizi.data.Constant.CAMERA_WIDTH;
		float sy = y * surface.getHeight() / com.syrafen.shizi.data.Constant.CAMERA_HEIGHT;
		long now = SystemClock.uptimeMillis();
		// A single down event is the whole tap.
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
	}

	private static Uri raw(int id) {
		return Uri.parse("android.resource://com.syrafen.shizi/" + id);
	}

	@Test
	public void rightTapPopsTheCardPraisesDropsAStarAndGoesOn() {
		ScenceData first = scene();
		// Each scene offers three different cards.
		assertNotEquals(first.getShowingCard(), first.getOtherCard1());
		assertNotEquals(first.getOtherCard1(), first.getOtherCard2());
		// the prompt, then the card's own sound
		assertEquals(TestApp.source(raw(R.raw.diandiankanba)), TestApp.playing());
		// After a second the prompt gives way to the card's own sound.
		TestApp.idleFor(1000);
		assertEquals(TestApp.source(first.getShowingCard().getAudio()), TestApp.playing());

		int bodies = world().getBodyCount();
		game.findViewById(CHOICES[rightChoice()]).performClick();
		assertEquals(View.VISIBLE, game.findViewById(R.id.cardImage).getVisibility());
		// The praise sound is any one of five.
		assertTrue(TestApp.soundPlayed(R.raw.right_click_sound) || TestApp.soundPlayed(R.raw.right_click_sound1)
				|| TestApp.soundPlayed(R.raw.right_click_sound2) || TestApp.soundPlayed(R.raw.right_click_sound3)
				|| TestApp.soundPlayed(R.raw.right_click_sound4));
		TestApp.idleFor(2500);
		// One new body after the pop-up: the star dropped for a right answer on the first try.
		assertEquals(bodies + 1, world().getBodyCount());
		assertTrue(TestApp.soundPlayed(R.raw.adding_star_sound));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.cardImage).getVisibility());
		assertNotEquals(first, scene());
	}

	@Test
	public void wrongTapShakesScoldsAndForfeitsTheStar() {
		int bodies = world().getBodyCount();
		// Adding one modulo 3 always picks another button: a right choice of 2 gives 0.
		int wrong = (rightChoice() + 1) % 3;
		game.findViewById(CHOICES[wrong]).performClick();
		assertNotNull(((View) game.findViewById(CHOICES[wrong]).getParent()).getAnimation());
		assertEquals(TestApp.source(raw(R.raw.wrong_select_sound)), TestApp.playing());
		game.findViewById(CHOICES[rightChoice()]).performClick();
		TestApp.idleFor(2500);
		// A wrong try before the right one forfeits this scene's star, so the body count is
		// unchanged.
		assertEquals(bodies, world().getBodyCount());

		// a tap on another card while the right one pops up is no wrong try
		game.findViewById(CHOICES[rightChoice()]).performClick();
		game.findViewById(CHOICES[(rightChoice() + 1) % 3]).performClick();
		TestApp.idleFor(2500);
		assertEquals(bodies + 1, world().getBodyCount());
	}

	@Test
	public void questionMarkReplaysTheSoundAndATappedStarJumps() {
		Sprite mark = (Sprite) TestApp.get(GameView.class, game, "questionMark");
		TestApp.idleFor(1000);
		// Two units in from the sprite's corner puts the tap inside the question mark.
		touchScene(mark.getX() + 2, mark.getY() + 2);
		assertEquals(TestApp.source(scene().getShowingCard().getAudio()), TestApp.playing());

		game.findViewById(CHOICES[rightChoice()]).performClick();
		TestApp.idleFor(4000);
		// Four seconds let the star drop and settle; the loop keeps the last dynamic body it finds
		// and takes it to be the star.
		Body star = null;
		com.badlogic.gdx.utils.Array<Body> all = new com.badlogic.gdx.utils.Array<Body>();
		world().getBodies(all);
		for (Body b : all) {
			if (b.getType() == com.badlogic.gdx.physics.box2d.BodyDef.BodyType.DynamicBody) {
				star = b;
			}
		}
		// the star has come to rest on the ground: a tap kicks it up
		float x = star.getPosition().x * 32, y = star.getPosition().y * 32;
		touchScene(x, y);
		// The kick sets a horizontal speed of 0.5 times 80, that is 40.
		assertEquals(0.5f * 80, star.getLinearVelocity().x, 0.01f);
		assertTrue(star.getLinearVelocity().y != 0);
	}

	@Test
	public void tiltTurnsTheGravity() {
		// the device is held in landscape (display rotation 90): its x axis points up the screen
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 9f, -3f, 0f }).build());
		// With rotation 90 the axes swap: the sensor's y value, -3, becomes gravity x, and its x
		// value, 9, becomes gravity y.
		assertEquals(-3f, world().getGravity().x, 0.01f);
		assertEquals(9f, world().getGravity().y, 0.01f);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void afterTheLastCardTheDialogOffersOnceAgainOrOtherCards() {
		// Nine right answers run through every card of this book, whose study view has nine pages.
		for (int i = 0; i < 9; i++) {
			game.findViewById(CHOICES[rightChoice()]).performClick();
			TestApp.idleFor(2500);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// 16 dp at two pixels a dp
		assertEquals(32f, ((TextView) dialog.findViewById(R.id.text)).getTextSize(), 0.5f);
		assertEquals(game.getString(R.string.once_again), ((Button) dialog.findViewById(R.id.button_ok)).getText().toString());
		assertEquals(game.getString(R.string.learn_other_cards), ((Button) dialog.findViewById(R.id.button_cancel)).getText().toString());
		dialog.findViewById(R.id.button_ok).performClick();
		assertTrue(game.isFinishing());
		// Once again restarts the same book, so the next activity gets category changyonghanzi1.
		assertEquals("changyonghanzi1", shadowOf(game).getNextStartedActivity().getStringExtra("book_category"));
	}
}
