/* Stand-in for AndEngine's Font (the real engine is not shipped here): nothing is rendered, so
 * loading does nothing. */
package org.andengine.opengl.font;

public class Font {
	Font() {
	}

	public void load() {
	}
}
