/* Stand-in for the Flurry analytics SDK: logs what it is given. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
		Log.i("FlurryAgent", "session " + apiKey);
	}

	public static void logEvent(String event) {
		Log.i("FlurryAgent", event);
	}
}
