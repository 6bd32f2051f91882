/* Stand-in for AndEngine's ITouchArea (the real engine is not shipped here): an area a scene can
 * hand touches to; x,y is its top-left corner in scene coordinates. */
package org.andengine.entity.scene;

public interface ITouchArea {
	boolean contains(float pX, float pY);

	float getX();

	float getY();
}
