/* Stand-in for AndEngine's RenderSurfaceView (the real engine is not shipped here): a plain View (no
 * GL) whose surface exists once it is attached to a window; touches go to the engine's scene. */
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	/** Creation waits for the window unless the view is already attached. */
	public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
		mEngine = pEngine;
		pEngine.setRendererListener(pRendererListener);
		if (isAttachedToWindow()) {
			pEngine.onSurfaceCreated();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mEngine != null) {
			mEngine.onSurfaceCreated();
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		final Scene scene = mEngine == null ? null : mEngine.getScene();
		if (scene == null || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		final Camera camera = mEngine.getCamera();
		final float x = camera.getX() + pEvent.getX() * camera.getWidth() / getWidth();
		final float y = camera.getY() + pEvent.getY() * camera.getHeight() / getHeight();
		return scene.onSceneTouchEvent(new TouchEvent(pEvent.getActionMasked(), x, y));
	}
}
