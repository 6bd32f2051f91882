/* Stand-in for AndEngine's Text (the real engine is not shipped here): keeps its string and
 * position; nothing is drawn, so the font and maximum length are not used. */
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
	private CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final int pMaxLength, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		mText = pText;
	}

	public void setText(final CharSequence pText) {
		mText = pText;
	}

	public CharSequence getText() {
		return mText;
	}
}
