/* Stand-in for AndEngine's IUpdateHandler (the real engine is not shipped here): called by the
 * scene on every engine tick. */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
