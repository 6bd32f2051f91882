/* Stand-in for AndEngine's TextureManager (the real engine is not shipped here): empty, as no
 * texture is uploaded. */
package org.andengine.opengl.texture;

public class TextureManager {
}
