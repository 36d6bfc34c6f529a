/*
 * Stores recent search queries for suggestions; the constructor registers AUTHORITY and query-only
 * MODE with the base provider.
 */
package com.garsazo.ui.map;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
	public final static int MODE = DATABASE_MODE_QUERIES;
	
	public final static String AUTHORITY = "com.garsazo.ui.map.MySuggestionProvider";
	
	public MySuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
