/* Stand-in for the crash reporter: logs the exception. */
package com.smsbackupandroid.lib;

import android.util.Log;

public class ExceptionHandler {

	public ExceptionHandler(Throwable e, String place) {
		Log.e("ExceptionHandler", place, e);
	}
}
