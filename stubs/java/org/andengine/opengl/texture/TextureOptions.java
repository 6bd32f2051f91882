/* Stand-in for AndEngine's TextureOptions (the real engine is not shipped here): nothing is drawn,
 * so the filtering is not used. */
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR = new TextureOptions();

	private TextureOptions() {
	}
}
