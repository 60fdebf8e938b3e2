/*
 * Reads one series' episode rows from Database, ordered by number, into maps that MyAdapter shows
 * as name and localized episode number. A tap opens the row's link in a viewer. The list is
 * rebuilt from the current intent on create and on each new intent, so a reused instance follows
 * the latest idSerie.
 */
package it.cybevio.cartoonstv;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;

import it.cybevio.cartoonstv.misc.Database;
import it.cybevio.cartoonstv.misc.MyAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the episodes of the series given as the extra idSerie; a tap opens the episode's link.
 */
public class Episodes extends SherlockActivity {

	private ArrayList<HashMap<String, String>> values;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.episodes);
		displayIntentData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in displayIntentData would still return the first intent
		// and show the old series.
		setIntent(intent);
		displayIntentData();
	}

	private void displayIntentData() {
		values = new ArrayList<HashMap<String, String>>();
		Database db = new Database(this);
		try {
			db.openToWrite();
			// A missing extra reads as 0.
			Cursor cursor = db.getEpisodes(getIntent().getIntExtra("idSerie", 0));
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", cursor.getString(2));
				map.put("description", getResources().getString(R.string.episode_number, cursor.getInt(1)));
				map.put("link", cursor.getString(3));
				values.add(map);
			}
			cursor.close();
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ListView list = (ListView) findViewById(R.id.listEpisodes);
		list.setAdapter(new MyAdapter(this, values));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(values.get(position).get("link"))));
			}
		});
	}
}
