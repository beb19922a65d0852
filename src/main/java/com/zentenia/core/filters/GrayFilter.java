/*
 * Converts pixels to grey with integer luminance weights and stores its one setting in JSON under
 * use3channels.
 */
package com.zentenia.core.filters;

import com.zentenia.core.Filter;

import org.json.JSONException;
import org.json.JSONObject;

/** Luminance of each pixel: in the three colour channels, or alone in the alpha channel. */
public class GrayFilter extends Filter {

	private boolean use3channels;

	public void setUse3channels(boolean use3channels) {
		this.use3channels = use3channels;
	}

	@Override
	public void apply(int[] pixels) {
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// The weights sum to 1000, so y stays in 0..255; pure red 0xFFFF0000 gives
			// 299*255/1000 = 76.
			int y = (299 * ((p >> 16) & 0xFF) + 587 * ((p >> 8) & 0xFF) + 114 * (p & 0xFF)) / 1000;
			// In the other case red, green and blue become 0 and y moves into alpha.
			pixels[i] = use3channels ? (p & 0xFF000000) | y << 16 | y << 8 | y : y << 24;
		}
	}

	@Override
	protected void write(JSONObject json) throws JSONException {
		json.put("use3channels", use3channels);
	}

	@Override
	protected void read(JSONObject json) throws JSONException {
		use3channels = json.getBoolean("use3channels");
	}
}
