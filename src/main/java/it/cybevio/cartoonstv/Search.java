/*
 * Receives search intents and passes the query to Start as its search extra, then finishes; for
 * any other action it stays open showing the main layout.
 */
package it.cybevio.cartoonstv;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

public class Search extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Intent queryIntent = getIntent();
		String   queryAction = queryIntent.getAction();

		if (Intent.ACTION_SEARCH.equals(queryAction)) {
			String searchKeywords = queryIntent.getStringExtra(SearchManager.QUERY);

			Intent i = new Intent(this, Start.class);
			i.putExtra("search", searchKeywords);
			startActivity(i);
			finish();
	    }   
	}
}
