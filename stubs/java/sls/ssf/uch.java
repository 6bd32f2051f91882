/* Stand-in for an ad SDK's entry point (not shipped here): it only logs the call. */
package sls.ssf;

import android.content.Context;
import android.util.Log;

public class uch {
	public static void a(Context context) {
		Log.i("uch", "a " + context.getPackageName());
	}
}
