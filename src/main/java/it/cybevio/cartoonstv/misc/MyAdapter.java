package it.cybevio.cartoonstv.misc;

import android.app.Activity;
import android.widget.SimpleAdapter;

import it.cybevio.cartoonstv.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row per map, showing its name ("id") and its "description".
 */
public class MyAdapter extends SimpleAdapter {

	public MyAdapter(Activity activity, ArrayList<HashMap<String, String>> values) {
		super(activity, values, R.layout.row, new String[] {"id", "description"}, new int[] {R.id.name, R.id.description});
	}
}
