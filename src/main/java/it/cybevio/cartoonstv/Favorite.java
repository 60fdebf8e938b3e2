/*
 * Lists the series the database marks as favorite, and lets the user open one or take it off the
 * list. displayIntentData and onContextItemSelected follow the same order: SetDatabase opens db
 * for writing, SetListView queries favorites into the shared cursor and rebuilds values and the
 * adapter, then the cursor and db are closed. getAllData turns cursor rows into string maps,
 * decrypting three columns, and is static so other screens can reuse it. The options menu matches
 * Start's, without the favorites entry.
 */
package it.cybevio.cartoonstv;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.adwhirl.AdWhirlLayout;

import it.cybevio.cartoonstv.misc.CustomEvents;
import it.cybevio.cartoonstv.misc.Database;
import it.cybevio.cartoonstv.misc.MyAdapter;
import it.cybevio.cartoonstv.misc.OrderArrayList;
import it.cybevio.cartoonstv.misc.StringEncrypter;
import it.cybevio.cartoonstv.misc.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Favorite extends SherlockActivity{
	
	private ListView list;
	/**
	 * One map per shown row; the item click and context menu handlers index it by list position
	 * and read idOrder back from it.
	 */
	private ArrayList<HashMap<String, String>> values;
	private MyAdapter adapter;
	private TextView txtempty;
	private Database db;
	/**
	 * Filled by SetListView and closed by the caller right after it, although getAllData has
	 * already closed it by then.
	 */
	private Cursor cursor;
	private String pathImgSerie = "drawable/s";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		
		// A press on this up arrow reaches the default branch of onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		AdWhirlLayout mAdWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
		mAdWhirlLayout.setAdWhirlInterface(new CustomEvents(mAdWhirlLayout, this, getApplicationContext()));
		displayIntentData();
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		displayIntentData();
	}
	
	private void displayIntentData() {
		list = (ListView)findViewById(R.id.listFavorite);
		txtempty = (TextView) findViewById(R.id.empty);
		// A new Database is made on each call; onContextItemSelected later reopens this same
		// object after it has been closed at the end of this method.
		db = new Database(this);
		SetDatabase();
		SetListView();
		cursor.close();
		db.close();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(getResources().getString(R.string.favorite_remove));
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		// db was closed after the last load, so it is reopened before the update and the reload.
		SetDatabase();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// info.position indexes values, whose idOrder holds the row id from column 0.
		// updateSerieFavorite is called with 0 and the list is then rebuilt from a fresh query.
		int idSerie = Integer.valueOf(values.get(info.position).get("idOrder"));
		db.updateSerieFavorite(idSerie, 0);
		SetListView();
		cursor.close();
		db.close();
		return true;
	}
	
	private void SetListView() {
		// Each call replaces values and creates a new MyAdapter, so the positions seen by the
		// click handlers refer to the list just loaded.
		cursor = db.getFavoriteSeries();
		values = getAllData(this, cursor);
		registerForContextMenu(list);
		list.setEmptyView(txtempty);
		list.setFastScrollEnabled(true);
		adapter = new MyAdapter(this, values);
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemClick);
	}
	
	/**
	 * Builds one map per cursor row, sorts the result with OrderArrayList, and closes the cursor
	 * it is given. Start's pages build their rows with it too.
	 */
	public static ArrayList<HashMap<String, String>> getAllData(Context context, Cursor cursorList) {

		int count = cursorList.getCount();
		
		ArrayList<HashMap<String, String>> values = new ArrayList<HashMap<String, String>>(count);
		
		String k2 = "";
		k2 += "KEY_PART_1";
		k2 += "KEY_PART_2";
		k2 += "KEY_PART_3";
		k2 += "KEY_PART_4";
		
		// The cursor starts before the first row, so the first pass fails and only advances it
		for (int j = 0; j <= count; j++){
			// A row whose read or decrypt throws is left out, so the result can hold fewer than count
			// maps.
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// The same k2 string is handed to a new StringEncrypter on every pass.
				StringEncrypter encrypter = new StringEncrypter(k2);		
				
				// Columns read: 0 is kept as idOrder, 1 is id, 2 is the number shown before the
				// episode label, 3 to 5 are decrypted, 6 is the OAV number, 7 is language, and a
				// value above 0 in 8 adds (Sub).
				String description = String.valueOf(cursorList.getInt(2));
				String id = String.valueOf(cursorList.getString(1));
				String link = encrypter.decrypt(String.valueOf(cursorList.getString(3)));
				String summary = encrypter.decrypt(String.valueOf(cursorList.getString(4)));
				String author = encrypter.decrypt(String.valueOf(cursorList.getString(5)));
				int numOav = cursorList.getInt(6);
				String language = String.valueOf(cursorList.getString(7));
				int sub = cursorList.getInt(8);
				
				// With column 2 = 12, numOav = 2 and sub = 1 the text is "12 <episode> - 2 <oav>
				// (Sub)". With 0, 3 and 0 it is "3 <oav>" with no dash, and with 0, 0 and 1 it is
				// just " (Sub)".
				if (!description.equals("0"))	description += " " + context.getResources().getString(R.string.episode);
				else description = "";
				if (numOav != 0){
					if (!description.equals("")) description += " - ";
					description += String.valueOf(numOav) + " " + context.getResources().getString(R.string.oav);
				}
				if (sub > 0) description += " (Sub)";
				
				map.put("description", description);
				map.put("id", id);
				map.put("link", link);
				map.put("summary", summary);
				map.put("author", author);
				// image reuses the decrypted link value.
				map.put("image", link);
				map.put("idOrder", String.valueOf(cursorList.getInt(0)));
				map.put("language", language);
				values.add(map);
			} catch (Exception e) {
				
			}
			// This runs even when the row failed, so a bad row does not stall the loop. With count
			// = 3 there are four passes, and passes 1 to 3 read rows 0 to 2.
			cursorList.moveToNext();
		 }
		// The list is sorted after collecting, so its order is decided by OrderArrayList and not
		// by the query.
		Collections.sort(values, new OrderArrayList());
		cursorList.close();
	  return  values;	
	}

	private void SetDatabase() {
		// Open failures are only printed; the caller goes on to query db regardless.
		try {
			db.openToWrite();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * These are item ids, not positions: the order argument in onCreateOptionsMenu sets display
	 * order, so PAYPAL (5) shows before ABOUT (4).
	 */
	private static final int SEARCH = 1;
	private static final int PREFERENCE = 2;
	private static final int OTHER = 3;
	private static final int ABOUT = 4;
	private static final int CLOSE = 6;
	private static final int PAYPAL = 5;
	private static final int FORUM = 7;
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			
		menu.add(1, SEARCH, 0, R.string.menu_search).setIcon(android.R.drawable.ic_menu_search);
		menu.add(1, PREFERENCE, 1, R.string.menu_preference).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(1, OTHER, 2, R.string.menu_other).setIcon(android.R.drawable.ic_menu_share);
		menu.add(1, PAYPAL, 3, R.string.menu_paypal).setIcon(R.drawable.paypal);
		menu.add(1, ABOUT, 4, R.string.menu_about).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(1, CLOSE, 5, R.string.menu_exit).setIcon(android.R.drawable.ic_lock_power_off);
		// FORUM is the only one of the seven items added here that is asked to show in the action
		// bar always.
		menu.add(1, FORUM, 6, R.string.menu_forum).setIcon(R.drawable.forum).setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// Get the menu item.
		getSupportMenuInflater().inflate(R.menu.share_action_provider, menu);
		com.actionbarsherlock.view.MenuItem actionItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
		// Get the provider and set the share intent.
		ShareActionProvider actionProvider = (ShareActionProvider) actionItem.getActionProvider();
		// The share history gets its own file name here; Start does not set one.
		actionProvider.setShareHistoryFileName("share_history.xml");
		actionProvider.setShareIntent(Utils.createShareIntent(this));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {		
		switch (item.getItemId()){
			case SEARCH:
				startSearch(null, false, null, false);
				break;
			case PREFERENCE:
				Intent intent = new Intent(getApplicationContext(), Preference.class);
		    	startActivity(intent);
				break;
			case OTHER:
				Intent browserIntentOther = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=%22example+developer%22&c=apps"));
				startActivity(browserIntentOther);
				break;
			case ABOUT:
				Utils.showDialog(this, null, getResources().getString(R.string.about_title), 
								getResources().getString(R.string.about_message), 
								getResources().getString(R.string.about_close), 
								getResources().getString(R.string.about_contact), "", Utils.ABOUT);
				break;
			case PAYPAL:
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=developer%40mail%2eexample&lc=IT&item_name=Cartoons%20TV%20Android&item_number=101&currency_code=EUR&bn=PP%2dDonationsBF%3abtn_donate_SM%2egif%3aNonHosted"));
				startActivity(browserIntent);
				break;
			case CLOSE:
				// Exit sends the user to the home screen instead of finishing the activity, so
				// this screen stays in its task.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);				
				break;
			case FORUM:
				Intent browserFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example.app"));
				startActivity(browserFacebook);
				break;
			// Any id other than the seven added here, such as the up arrow, brings Start to the
			// front with an empty search extra.
			default:
				Intent intentBack = new Intent(this, Start.class);
				intentBack.putExtra("search", "");
				intentBack.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentBack);
		}
		return super.onOptionsItemSelected(item);
	}
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {		
		
		// Holds the last clicked map between clicks; it is only read inside onItemClick.
		HashMap<String, String> map;

		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent(Favorite.this, Episodes.class);
			map = values.get(position);
			// Episodes receives the row id from column 0, the same value the context menu passes
			// to updateSerieFavorite.
			int idSerie = Integer.valueOf(map.get("idOrder"));
			intent.putExtra("idSerie", idSerie);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} 
	};
}
