/* Stand-in for AndEngine's FontManager (the real engine is not shipped here): empty, as no font is
 * rendered. */
package org.andengine.opengl.font;

public class FontManager {
}
