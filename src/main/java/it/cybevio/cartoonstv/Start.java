/*
 * Hosts the main pager of titled fragment pages, and shows search results when launched with a
 * search extra. The static search field holds the current query, empty for normal browsing.
 * displayIntentData sets it from the intent, or to empty on reset, shows the up arrow only while a
 * query is set, and rebuilds the pager on the tab kept in currentTab. onNewIntent repeats that
 * rebuild when the activity is brought forward, as Favorite's up arrow does. Leaving goes through
 * a close dialog, from the back key or from the up arrow when no query is set.
 */
package it.cybevio.cartoonstv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.adwhirl.AdWhirlLayout;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TitlePageIndicator;

import it.cybevio.cartoonstv.misc.Changelog;
import it.cybevio.cartoonstv.misc.CustomEvents;
import it.cybevio.cartoonstv.misc.StartStatePagerAdapter;
import it.cybevio.cartoonstv.misc.StartTitleFragmentAdapter;
import it.cybevio.cartoonstv.misc.Utils;

public class Start extends SherlockFragmentActivity {

	private StartStatePagerAdapter mAdapter;
	private ViewPager mPager;
	private PageIndicator mIndicator;
	/**
	 * Public and static, so it outlives this instance; it is reassigned on every displayIntentData
	 * call.
	 */
	public static String search;
	/**
	 * Index of the last selected page, kept across pager rebuilds within this instance; it starts
	 * at 0.
	 */
	private int currentTab;

	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		displayIntentData(false);		
		// First-launch steps run only for a normal start, not when opened with a query: the
		// changelog, the launch counter, and app_launched when readHosts returns false.
		if (search.equals("")){
			Changelog.show(this);
			Utils.incrementLaunchCount(this);
			if (!Utils.readHosts(this))	Utils.app_launched(this);
		}
		
		AdWhirlLayout mAdWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
		mAdWhirlLayout.setAdWhirlInterface(new CustomEvents(mAdWhirlLayout, this, getApplicationContext()));
	}
	
	
	/**
	 * Restoring is replaced by a fresh launch: this instance finishes and a new Start with no
	 * extras starts. The query becomes empty and currentTab goes back to 0.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Intent intent = new Intent(this, Start.class);
        this.finish();
        this.startActivity(intent);
    }
	
	@Override
	public void onBackPressed() {
		// Back does not finish the activity here; it only opens the dialog built from the close
		// strings and the Utils.CLOSE value.
		Utils.showDialog(this, null, getResources().getString(R.string.close_title), 
						getResources().getString(R.string.close_message), 
						getResources().getString(R.string.close_yes), 
						getResources().getString(R.string.close_no), "", Utils.CLOSE);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		displayIntentData(false);		
	}
	
	private void displayIntentData(boolean reset) {
		// The query is cleared first, so a reset or an intent without extras leaves it empty.
		search = "";
		if (!reset){
			Bundle extras = getIntent().getExtras();
			if (extras != null) search = extras.getString("search");
		}
		
		// The up arrow appears only while a query is shown; its press lands in the default branch
		// of onOptionsItemSelected.
		if (search.equals("")) getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		else getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		mPager = (ViewPager) findViewById(R.id.pager);
		// Page titles come from the pages string array and are stored in StartStatePagerAdapter's
		// static field before the adapter is created.
		StartStatePagerAdapter.titles = getResources().getStringArray(R.array.pages);
		mAdapter = new StartTitleFragmentAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		// Opening at currentTab keeps the user on the same page when onNewIntent or a reset
		// rebuilds the pager.
		mIndicator.setViewPager(mPager, currentTab);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentTab = position;	
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
		});
	}
	
	
	private static final int SEARCH = 1;
	private static final int PREFERENCE = 2;
	private static final int OTHER = 3;
	private static final int ABOUT = 4;
	private static final int CLOSE = 6;
	private static final int PAYPAL = 5;
	private static final int FORUM = 7;
	/**
	 * FAVORITE (8) is the one item id that Favorite's menu lacks.
	 */
	private static final int FAVORITE = 8;
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			
		menu.add(1, SEARCH, 0, R.string.menu_search).setIcon(android.R.drawable.ic_menu_search);
		menu.add(1, PREFERENCE, 1, R.string.menu_preference).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(1, OTHER, 2, R.string.menu_other).setIcon(android.R.drawable.ic_menu_share);
		menu.add(1, PAYPAL, 3, R.string.menu_paypal).setIcon(R.drawable.paypal);
		menu.add(1, ABOUT, 4, R.string.menu_about).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(1, CLOSE, 5, R.string.menu_exit).setIcon(android.R.drawable.ic_lock_power_off);
		menu.add(1, FORUM, 6, R.string.menu_forum).setIcon(R.drawable.forum).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// FORUM and FAVORITE are both asked to show in the action bar always.
		menu.add(1, FAVORITE, 7, R.string.menu_favorite).setIcon(R.drawable.favorite).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// Get the menu item.
		getSupportMenuInflater().inflate(R.menu.share_action_provider, menu);
		MenuItem actionItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
		// Get the provider and set the share intent.
		ShareActionProvider actionProvider = (ShareActionProvider) actionItem.getActionProvider();
		actionProvider.setShareIntent(Utils.createShareIntent(this));
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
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
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				break;
			case FORUM:
				Intent browserFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/example.app"));
				startActivity(browserFacebook);
				break;
			case FAVORITE:
				Intent intentFavorite = new Intent(this, Favorite.class);
				// REORDER_TO_FRONT reuses a running Favorite, which then reloads its list in
				// onNewIntent.
				intentFavorite.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentFavorite);
				break;
			default:
				// With no query the up arrow acts as exit and asks for confirmation; with a query
				// it returns to normal browsing.
				if (search.equals("")) Utils.showDialog(this, null, getResources().getString(R.string.close_title), 
								getResources().getString(R.string.close_message), 
								getResources().getString(R.string.close_yes), 
								getResources().getString(R.string.close_no), "", Utils.CLOSE);
				else {
					search = "";
					// reset = true skips the intent extras, so the pager is rebuilt with an empty
					// query even though the current intent still carries the old one.
					displayIntentData(true);
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
