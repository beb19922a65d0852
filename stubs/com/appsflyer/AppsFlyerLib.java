/* Stand-in for the AppsFlyer SDK: logs the events it is given. */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

	public static void sendTrackingWithEvent(Context context, String appsFlyerKey, String event, String value) {
		Log.i("AppsFlyerLib", event + " " + value);
	}
}
