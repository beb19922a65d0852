/*
 * Runs a presets JSON over a photo off the main thread. processPictureAsync reports onStart, then
 * decodes the first input file and rescales it if sizes are given. It applies every filter of
 * every preset, in order, to one shared pixel array and writes the result as a PNG. Any throwable
 * from that work is caught and handed to onFail on the main thread; otherwise onSuccess gets the
 * out-file path.
 */
package com.zentenia.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Applies the filters of a presets JSON (Presets.convertToJSON) to the first in-file, at the given
 * size, and writes the result as a PNG to the out-file, reporting to the callback.
 */
public class ImageProcessing {

	private final String presetsJSON;
	private final int width;
	private final int height;
	private final ProcessingCallback callback;

	public ImageProcessing(Context context, String presetsJSON, int width, int height, ProcessingCallback callback) {
		this.presetsJSON = presetsJSON;
		this.width = width;
		this.height = height;
		this.callback = callback;
	}

	public void processPictureAsync(final List<String> inFiles, final String outFile) {
		new AsyncTask<Void, Void, Throwable>() {
			@Override
			protected void onPreExecute() {
				callback.onStart();
			}

			@Override
			protected Throwable doInBackground(Void... params) {
				try {
					// Only the first path of inFiles is read; an empty list throws here and so
					// ends in onFail.
					processPicture(inFiles.get(0), outFile);
					return null;
				} catch (Throwable e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Throwable fail) {
				if (fail == null)
					callback.onSuccess(outFile);
				else
					callback.onFail(fail);
			}

			@Override
			protected void onCancelled() {
				callback.onCancelled();
			}
		}.execute();
	}

	private void processPicture(String inFile, String outFile) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeFile(inFile);
		if (bitmap == null)
			throw new IOException("Not an image: " + inFile);
		// Scaling happens only when both sizes are positive; with 0 for either, the decoded size
		// is kept.
		if (width > 0 && height > 0)
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

		JSONArray presets = new JSONObject(presetsJSON).getJSONArray("presets");
		// Filters are rebuilt from JSON by class name and all write into the same array, so each
		// one works on the output of those before it.
		for (int i = 0; i < presets.length(); i++) {
			JSONArray filters = presets.getJSONObject(i).getJSONArray("filters");
			for (int j = 0; j < filters.length(); j++)
				Filter.fromJSON(filters.getJSONObject(j)).apply(pixels);
		}

		Utils.writePNG(Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888), outFile);
	}
}
