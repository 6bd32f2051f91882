/* Stand-in for AndEngine's IAccelerationListener (the real engine is not shipped here). Only
 * readings are forwarded; onAccelerationAccuracyChanged is never called by this stand-in. */
package org.andengine.input.sensor.acceleration;

public interface IAccelerationListener {
	void onAccelerationChanged(AccelerationData pAccelerationData);

	void onAccelerationAccuracyChanged(AccelerationData pAccelerationData);
}
