package it.cybevio.cartoonstv.misc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A page of series per entry of the page titles (R.array.pages), which Start sets.
 */
public class StartStatePagerAdapter extends FragmentStatePagerAdapter {

	public static String[] titles = new String[0];

	public StartStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return SeriesListFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return titles.length;
	}
}
