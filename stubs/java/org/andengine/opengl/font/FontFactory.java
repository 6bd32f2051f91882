/* Stand-in for AndEngine's FontFactory (the real engine is not shipped here): nothing is rendered,
 * so the texture size, typeface, size and colour are not used. */
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public final class FontFactory {
	private FontFactory() {
	}

	public static Font create(final FontManager pFontManager, final TextureManager pTextureManager,
			final int pTextureWidth, final int pTextureHeight, final TextureOptions pTextureOptions,
			final Typeface pTypeface, final float pSize, final int pColor) {
		return new Font();
	}
}
