/*
 * Backs the app's recent search suggestions. The constructor registers AUTHORITY and MODE with the
 * base provider, and createSuggestions builds a helper bound to the same two values.
 */
package pl.garvafen.instafetchpro.am.providers;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

public class MySearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
	
	/**
	 * The helper built by createSuggestions finds this provider by this authority, so both must
	 * match.
	 */
	public final static String AUTHORITY = "pl.garvafen.instafetchpro.am.providers.MySearchRecentSuggestionsProvider";
	public final static int MODE = DATABASE_MODE_QUERIES;
	
	public MySearchRecentSuggestionsProvider() {
		// Configures the authority and the mode of the suggestions database.
		setupSuggestions(AUTHORITY, MODE);
	}
	
	
	public static SearchRecentSuggestions createSuggestions(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Argument context can't be null.");
		}
        return new SearchRecentSuggestions(
        		context, 
        		AUTHORITY, 
        		MODE);
	}
}
