package com.zentenia.core;

import org.json.JSONException;
import org.json.JSONObject;

/** One step of a preset: changes ARGB pixels in place. Stored in JSON under its class name. */
public abstract class Filter {

	public abstract void apply(int[] pixels);

	protected abstract void write(JSONObject json) throws JSONException;

	protected abstract void read(JSONObject json) throws JSONException;

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject().put("class", getClass().getName());
		write(json);
		return json;
	}

	public static Filter fromJSON(JSONObject json) throws Exception {
		Filter filter = (Filter) Class.forName(json.getString("class")).getDeclaredConstructor().newInstance();
		filter.read(json);
		return filter;
	}
}
