/* Stand-in for AndEngine's ScreenOrientation (the real engine is not shipped here). */
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
