/* Stand-in for AndEngine's ITextureRegion (the real engine is not shipped here): only the size. */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
