/* Stand-in for AndEngine's SimpleBaseGameActivity (the real engine is not shipped here): creates the
 * engine, creates the game once its surface exists, runs the loop while resumed and forwards the
 * accelerometer. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Surface;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class SimpleBaseGameActivity extends Activity implements IRendererListener {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGameCreated;
	private SensorEventListener mAccelerationSensorListener;

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		// No view is made here, unlike AndEngine's SimpleBaseGameActivity, which creates a
		// RenderSurfaceView, binds it to the engine and sets it as the content view; a subclass
		// must do this through its own onSetContentView, or onSurfaceCreated never runs and no
		// scene exists.
		onSetContentView();
	}

	/** The game's own layout holds the RenderSurfaceView and binds it. */
	protected void onSetContentView() {
	}

	/** Creates the game once; a finishing activity gets none. */
	@Override
	public void onSurfaceCreated() {
		if (mGameCreated || isFinishing()) {
			return;
		}
		mGameCreated = true;
		onCreateResources();
		mEngine.setScene(onCreateScene());
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseGame();
	}

	public void onResumeGame() {
		mEngine.start();
	}

	public void onPauseGame() {
		mEngine.stop();
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}

	public FontManager getFontManager() {
		return mEngine.getFontManager();
	}

	public TextureManager getTextureManager() {
		return mEngine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}

	/** Returns false when the device has no accelerometer. */
	public boolean enableAccelerationSensor(final IAccelerationListener pAccelerationListener) {
		disableAccelerationSensor();
		final SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			return false;
		}
		mAccelerationSensorListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(final SensorEvent pEvent) {
				pAccelerationListener.onAccelerationChanged(toScreen(pEvent.values[0], pEvent.values[1]));
			}

			@Override
			public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
			}
		};
		return sensorManager.registerListener(mAccelerationSensorListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void disableAccelerationSensor() {
		if (mAccelerationSensorListener != null) {
			((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(mAccelerationSensorListener);
			mAccelerationSensorListener = null;
		}
	}

	/** Device axes (x right, y up) to screen axes for the display rotation, y down: upright gives y ≈ +9.8. */
	private AccelerationData toScreen(final float pDeviceX, final float pDeviceY) {
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				return new AccelerationData(pDeviceY, pDeviceX);
			case Surface.ROTATION_180:
				return new AccelerationData(pDeviceX, -pDeviceY);
			case Surface.ROTATION_270:
				return new AccelerationData(-pDeviceY, -pDeviceX);
			default:
				return new AccelerationData(-pDeviceX, pDeviceY);
		}
	}
}
