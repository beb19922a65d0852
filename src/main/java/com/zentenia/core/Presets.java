/*
 * Serialises its presets into the JSON that ImageProcessing reads: an object with name, thumbnail
 * and a presets array, each entry holding one preset's filters array in its order.
 */
package com.zentenia.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A named set of presets, handed to ImageProcessing as JSON. */
public class Presets {

	private final String name;
	private final Preset[] presets;
	private final String thumbnail;

	public Presets(String name, Preset[] presets, String thumbnail) {
		this.name = name;
		this.presets = presets;
		this.thumbnail = thumbnail;
	}

	public String convertToJSON() {
		try {
			JSONArray presetsJSON = new JSONArray();
			for (Preset preset : presets) {
				JSONArray filtersJSON = new JSONArray();
				for (Filter filter : preset.getFilters())
					filtersJSON.put(filter.toJSON());
				presetsJSON.put(new JSONObject().put("filters", filtersJSON));
			}
			return new JSONObject().put("name", name).put("thumbnail", thumbnail)
					.put("presets", presetsJSON).toString();
		} catch (JSONException e) {
			// Rethrown unchecked, so callers of convertToJSON need not handle JSONException.
			throw new IllegalStateException(e);
		}
	}
}
