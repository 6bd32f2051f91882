/* Stand-in for AndEngine's IRendererListener (the real engine is not shipped here): told when the
 * RenderSurfaceView has its surface, i.e. is attached to a window. */
package org.andengine.opengl.view;

public interface IRendererListener {
	void onSurfaceCreated();
}
