/* Stand-in for AndEngine's AccelerationData (the real engine is not shipped here): one accelerometer
 * reading in screen coordinates (y grows downward, so an upright device gives y ≈ +9.8). */
package org.andengine.input.sensor.acceleration;

public class AccelerationData {
	private final float mX;
	private final float mY;

	public AccelerationData(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}
}
