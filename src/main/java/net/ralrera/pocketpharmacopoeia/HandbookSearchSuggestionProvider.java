/*
 * Provides recent-query suggestions under AUTHORITY, and Handbook saves each search query using
 * this same AUTHORITY and MODE.
 */
package net.ralrera.pocketpharmacopoeia;

import android.content.SearchRecentSuggestionsProvider;

public class HandbookSearchSuggestionProvider extends SearchRecentSuggestionsProvider {

	public final static String AUTHORITY = "net.ralrera.pocketpharmacopoeia.HandbookSearchSuggestionProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public HandbookSearchSuggestionProvider() 
	{
		setupSuggestions(AUTHORITY, MODE);
	}
}
