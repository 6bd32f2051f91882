/* Stand-in for AndEngine's SpriteBackground (the real engine is not shipped here): nothing is drawn,
 * so the colour and sprite are not used. */
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

public class SpriteBackground {
	public SpriteBackground(final float pRed, final float pGreen, final float pBlue, final Sprite pSprite) {
	}
}
