package com.zentenia.core;

/** Filters applied one after another. */
public class Preset {

	private Filter[] filters = new Filter[0];

	public Filter[] getFilters() {
		return filters;
	}

	public void setFilters(Filter[] filters) {
		this.filters = filters;
	}
}
