package it.cybevio.cartoonstv.misc;

import android.support.v4.app.FragmentManager;

/**
 * Gives each page its title, for Start's TitlePageIndicator.
 */
public class StartTitleFragmentAdapter extends StartStatePagerAdapter {

	public StartTitleFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
