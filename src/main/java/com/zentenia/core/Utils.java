/*
 * Small helpers for folder paths, analytics events and PNG output.
 */
package com.zentenia.core;

import android.graphics.Bitmap;
import android.os.Environment;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Utils {

	/** The folder of that name in external storage, made when it is missing. */
	public static String getFolderPath(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), name);
		// The path is returned whether or not mkdirs made anything.
		folder.mkdirs();
		return folder.getPath();
	}

	public static void reportFlurryEvent(String event, String value) {
		FlurryAgent.logEvent(event + ": " + value);
	}

	public static void writePNG(Bitmap bitmap, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closed in finally, so the file is released even when compress throws; PNG is
			// lossless, so the quality of 100 has no effect.
			out.close();
		}
	}
}
