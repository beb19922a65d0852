/*
 * Stand-in for the marketing library: counts starts for the rate dialog, whose rate button opens the
 * store page. There is no trial here: isTrialPeriod always answers false.
 */
package com.smsbackupandroid.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class MarketingHelper {

	private final Activity activity;
	private final SharedPreferences prefs;

	public MarketingHelper(Activity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences("marketing", Context.MODE_PRIVATE);
	}

	public static boolean isTrialPeriod(Context context) {
		return false;
	}

	public void updateRateCondition() {
		prefs.edit().putInt("starts", prefs.getInt("starts", 0) + 1).commit();
	}

	/** True from the given start on, until the user rates or declines. */
	public boolean showRate(int starts) {
		return !prefs.getBoolean("rate_done", false) && prefs.getInt("starts", 0) >= starts;
	}

	public AlertDialog createRateDialog(String title, final String packageName) {
		return new AlertDialog.Builder(activity).setTitle(title)
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("rate_done", true).commit();
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("rate_done", true).commit();
					}
				}).create();
	}
}
