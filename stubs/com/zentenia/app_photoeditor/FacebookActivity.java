/* Stand-in for the Facebook unlock screen, whose sign-in can't be had here: it ends at once, cancelled. */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
