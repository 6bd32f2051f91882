/*
 * Plays one of two short full-surface animations on a background thread: a "yeah" bitmap that
 * grows at the screen centre and then holds, or a sun bitmap that flies up and to the right,
 * faster each frame. startAnimation resets the shared state (sun position, speed, scale, finish
 * flag) and starts an AnimationThread. That thread locks the surface canvas about every 16 ms and
 * calls onDraw, which picks a draw method by type. The draw methods set isAnimationFinish once the
 * picture leaves its range, and that ends the thread's loop. The surface callbacks store or clear
 * the holder, and the thread only draws while one is set.
 */
package com.syrafen.shizi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.syrafen.shizi.R;

public class CardMatchAnimationView extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * Values for type, chosen by the caller of startAnimation; any other value ends the animation
	 * on its first frame.
	 */
	public static final int MATCH_ANIMATION = 0;
	public static final int FINISH_ANIMIATON = 1;

	private SurfaceHolder surfaceHolder;

	private int screenWidth;
	private int screenHeight;
	private ImageInfo sunImage = new ImageInfo();
	/**
	 * Per-frame step of the sun, added to x and subtracted from y, so it moves diagonally up and
	 * right.
	 */
	private float dy;
	/**
	 * Added to dy after every frame, so the step grows 10, 10.2, 10.4 and so on.
	 */
	private float acc;

	private ImageInfo yeahImage;
	/**
	 * Starts at 0.1 and grows by 0.05 per frame.
	 */
	private float ds; // 影像縮放參數
	Paint mPaint;
	Matrix matrix;

	/**
	 * Written by the drawing thread and by the UI thread, and read by the thread's loop, so it is
	 * volatile.
	 */
	private volatile boolean isAnimationFinish;
	private AnimationThread anmimationThread;

	public long timeNow;
	public long timePrevFrame;
	public long timeDelta;

	private int type;

	public CardMatchAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sunImage.image = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_sun);
		sunImage.imageWidth = sunImage.image.getWidth();
		sunImage.imageHeight = sunImage.image.getHeight();

		yeahImage = new ImageInfo();
		yeahImage.image = BitmapFactory.decodeResource(getResources(),
				R.drawable.text_yeah);
		yeahImage.imageWidth = yeahImage.image.getWidth();
		yeahImage.imageHeight = yeahImage.image.getHeight();

		getHolder().addCallback(this);

		matrix = new Matrix();
		mPaint = new Paint();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		screenWidth = w;
		screenHeight = h;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (type == MATCH_ANIMATION) {
			onDrawMatchAnimation(canvas);
		} else if (type == FINISH_ANIMIATON) {
			onDrawFinishAnimiaton(canvas);
		} else {
			isAnimationFinish = true;
		}

	}

	private void onDrawMatchAnimation(Canvas canvas) {
		canvas.save();
		// The check comes before the increment, so the frame after ds passes 1.5 draws nothing and
		// the next one sets the flag. From 0.1 at 0.05 per frame, ds nears 1.0 after about 18
		// frames and 1.5 after about 28, roughly half a second at 16 ms per frame.
		if (ds > 1.5) {
			isAnimationFinish = true;
		}
		ds = (float) (ds + 0.05);

		// setTranslate resets the matrix, so scales from earlier frames never pile up; integer
		// halves centre the bitmap on the view.
		matrix.setTranslate(screenWidth / 2 - yeahImage.imageWidth / 2,
				screenHeight / 2 - yeahImage.imageHeight / 2); // 設置影像移動後座標
		if (ds > 1) {
			// Scaling by 1 leaves the matrix unchanged, so from here on the image holds at full
			// size.
			matrix.postScale(1, 1, yeahImage.imageWidth / 2,
					yeahImage.imageHeight / 2);
		} else {
			// preScale applies before the translation, so the image grows about its own centre,
			// which sits at the screen centre.
			matrix.preScale(ds, ds, yeahImage.imageWidth / 2,
					yeahImage.imageHeight / 2);
		}

		// Clears the locked canvas to transparent first, because its old pixels are not guaranteed
		// to be blank.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (ds <= 1.5) {
			canvas.drawBitmap(yeahImage.image, matrix, null);
		}

		canvas.restore();
	}

	private void onDrawOtherAnimation(Canvas canvas) {
		canvas.save();
		if (ds > 1.5) {
			isAnimationFinish = true;
		}
		ds = (float) (ds + 0.05);

		matrix.setTranslate(screenWidth / 2 - yeahImage.imageWidth / 2,
				screenHeight / 2 - yeahImage.imageHeight / 2); // 設置影像移動後座標
		if (ds > 1) {
			matrix.postScale(1, 1, yeahImage.imageWidth / 2,
					yeahImage.imageHeight / 2);
		} else {
			matrix.preScale(ds, ds, yeahImage.imageWidth / 2,
					yeahImage.imageHeight / 2);
		}

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		if (ds <= 1.5) {
			canvas.drawBitmap(yeahImage.image, matrix, null);
		}

		canvas.restore();
	}

	private void onDrawFinishAnimiaton(Canvas canvas) {
		canvas.save();
		// Ends once the sun's left edge is past the right side or its bottom edge has risen above
		// y = 10.
		if (sunImage.imagePosx > screenWidth
				|| (sunImage.imagePosy + sunImage.imageHeight) < 10) {
			isAnimationFinish = true;
		}
		// The positions are ints, so compound assignment drops the fraction: with x = 10 and dy =
		// 10.2, x becomes 20, not 20.2.
		sunImage.imagePosx += dy;
		sunImage.imagePosy -= dy;
		dy += acc; // 陽光移動速度愈來愈快

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(sunImage.image, sunImage.imagePosx, sunImage.imagePosy,
				null);
		canvas.restore();
	}

	/**
	 * Holds a bitmap with its size; only the sun uses the position fields.
	 */
	class ImageInfo {
		Bitmap image;
		public int imagePosx;
		public int imagePosy;
		public int imageWidth;
		public int imageHeight;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The screen is gone, so no surface will come back: the drawing thread ends.
		isAnimationFinish = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The drawing thread keeps looping without drawing while no holder is set.
		surfaceHolder = null;
	}

	/**
	 * Expects onSizeChanged to have run, because the sun's start and the centring use screenWidth
	 * and screenHeight. y = screenHeight puts the sun's top edge at the bottom, just off-screen.
	 */
	public void startAnimation(int type) {
		this.type = type;
		setVisibility(View.VISIBLE);
		sunImage.imagePosx = 0;
		sunImage.imagePosy = screenHeight;
		dy = 10;
		acc = 0.2f;
		ds = 0.1f;
		isAnimationFinish = false;
		anmimationThread = new AnimationThread();
		anmimationThread.start();
	}

	/**
	 * 要執行繪製畫面的執行緒
	 */
	class AnimationThread extends Thread {
		@Override
		public void run() {
			while (!isAnimationFinish) {
				Canvas c = null;
				// Reads the field once, so the null check and the lock and unlock all use the same
				// holder.
				SurfaceHolder holder = surfaceHolder;

				timeNow = System.currentTimeMillis(); // 取得目前時間
				timeDelta = timeNow - timePrevFrame; // 計算和上一個frame處理時間的差，這是上一個frame處理的時間t(n-1)和目前這個frame處理的時間t(n)差
				// Example: if the last frame was 6 ms ago, the thread sleeps 10 ms.
				if (timeDelta < 16) { // 如果現在的時間和上一個frame處理的間隔，小於我們的threshold時間(這邊訂16約等於1秒60次)

					try {
						Thread.sleep(16 - timeDelta); // 就停個差距的時間
					} catch (InterruptedException e) {
					}
				}

				// Taken after the sleep, so the next gap is measured from the start of this
				// frame's drawing.
				timePrevFrame = System.currentTimeMillis();

				try {
					/**
					 * 這邊先取得整個螢幕的Canvas，這比取得partial的顯示區域就要慢
					 */
					if (holder != null) {
						c = holder.lockCanvas(null);
						if (c != null) {
							// The lock is on the class object, so threads from repeated
							// startAnimation calls never draw at the same time.
							synchronized (AnimationThread.class) {
								onDraw(c);
							}
						}
					}
				} finally {
					// Posts only a canvas that was really locked; a null from lockCanvas skips the
					// post.
					if (c != null) {
						holder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}
}
