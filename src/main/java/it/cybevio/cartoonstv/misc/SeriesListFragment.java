/*
 * Builds one pager page: the page number travels in the fragment arguments, the rows are
 * Database's series of that page filtered by Start.search, and the list's tap and context menu act
 * on those rows by position. A tap starts Episodes with the row's idOrder; the context menu marks
 * that series favorite in the database.
 */
package it.cybevio.cartoonstv.misc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.cybevio.cartoonstv.Episodes;
import it.cybevio.cartoonstv.Favorite;
import it.cybevio.cartoonstv.R;
import it.cybevio.cartoonstv.Start;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One of Start's pages: its series whose name holds Start.search. A long press adds one to the
 * favorites, and a tap opens its episodes.
 */
public class SeriesListFragment extends ListFragment {

	private ArrayList<HashMap<String, String>> values;
	private int page;

	public static SeriesListFragment newInstance(int page) {
		SeriesListFragment fragment = new SeriesListFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments survive recreation of the fragment, unlike a value set through a constructor.
		page = getArguments().getInt("page");
		Database db = new Database(getActivity());
		try {
			db.openToWrite();
			values = Favorite.getAllData(getActivity(), db.getSeries(page, Start.search));
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
			// An empty list keeps the adapter and the position lookups valid when the database
			// fails.
			values = new ArrayList<HashMap<String, String>>();
		}
		setListAdapter(new MyAdapter(getActivity(), values));
		registerForContextMenu(getListView());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), Episodes.class);
		intent.putExtra("idSerie", Integer.valueOf(values.get(position).get("idOrder")));
		// A running Episodes is brought forward and gets the intent through its onNewIntent, which
		// reloads the list.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The group is the page, so that only this page's fragment takes the choice.
		menu.add(page, 0, 0, R.string.favorite_add);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Every fragment of the activity receives the choice; returning false lets the fragment
		// whose page built the menu take it.
		if (item.getGroupId() != page) return false;
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		Database db = new Database(getActivity());
		try {
			db.openToWrite();
			db.updateSerieFavorite(Integer.valueOf(values.get(position).get("idOrder")), 1);
			db.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}
}
