/*
 * Runs the app's activities under Robolectric against a seeded database and checks the user-facing
 * flows: pages and their sorting, search, favorites, episodes, menu targets, dialogs, sharing, the
 * house banner and restart after recreation. Tests read started intents through next and dialogs
 * through the shadow classes. Work posted to the main looper runs only when idle is called, so
 * helpers idle before reading lists or dialogs.
 */
package it.cybevio.cartoonstv;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import it.cybevio.cartoonstv.misc.Database;
import it.cybevio.cartoonstv.misc.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode lets the launch test draw the window into a real bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

	private Application app = RuntimeEnvironment.getApplication();

	@Before
	public void seed() throws Exception {
		// A missing file makes readHosts fail to open it and return false, so no hosts dialog
		// hides the dialogs a test expects.
		Utils.hostsPath = "/nonexistent";
		// Opening through Database first builds the tables from the schema asset, so the raw
		// inserts below have tables to fill.
		new Database(app).openToWrite().close();
		SQLiteDatabase db = app.openOrCreateDatabase(Database.NAME, 0, null);
		String serie = "INSERT INTO serie VALUES (?, ?, ?, 'l', 's', 'a', ?, 'it', ?, 0, ?)";
		// Going by the expected rows, the first value is idOrder, the second the name and the last
		// the page: page 0 gets Zorro and alvin, page 1 gets Bobobo.
		db.execSQL(serie, new Object[] {1, "Zorro", 12, 2, 1, 0});
		db.execSQL(serie, new Object[] {2, "alvin", 0, 0, 0, 0});
		db.execSQL(serie, new Object[] {3, "Bobobo", 5, 0, 0, 1});
		String episode = "INSERT INTO episode VALUES (?, ?, ?, ?)";
		// Episodes go in out of number order so the list's ordering is tested: series 1 gets
		// numbers 2 and 1, series 3 one episode, series 2 none.
		db.execSQL(episode, new Object[] {1, 2, "Second", "http://e/2"});
		db.execSQL(episode, new Object[] {1, 1, "First", "http://e/1"});
		db.execSQL(episode, new Object[] {3, 1, "Other", "http://e/3"});
		db.close();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Start launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Start start = Robolectric.buildActivity(Start.class, intent).setup().get();
		idle();
		return start;
	}

	private ListView page(Start start, int page) {
		ViewPager pager = (ViewPager) start.findViewById(R.id.pager);
		// instantiateItem gives the fragment the pager holds for that position, creating it when
		// needed.
		return ((ListFragment) pager.getAdapter().instantiateItem(pager, page)).getListView();
	}

	private String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * The context menu shows as a dialog of its items, and clicking item 0 picks the first entry.
	 */
	private void longPress(ListView list, int row) {
		idle();
		list.showContextMenuForChild(list.getChildAt(row));
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
	}

	private Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	private String title() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void launchShowsPagesBannerAndChangelogOnce() throws Exception {
		Start start = launch();
		// The first launch finds no stored changelog version, so the changelog is the latest
		// dialog.
		assertEquals(app.getString(R.string.changelog_title), title());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		View window = start.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
		assertEquals("Western", ((ViewPager) start.findViewById(R.id.pager)).getAdapter().getPageTitle(1));
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Robolectric.buildActivity(Start.class, new Intent(app, Start.class).putExtra("search", "x")).setup();
		// Three starts but a count of 2: the start carrying a search extra is not counted.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("launch_count", 0));
	}

	@Test
	public void fifthLaunchAsksToRateUnlessTheHostsFileBlocksAds() throws Exception {
		// Count 4 makes this launch the fifth, and the stored changelog version keeps the
		// changelog from coming before the rating dialog.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("launch_count", 4).putInt("changelog_version", 1).commit();
		Start start = launch();
		click(BUTTON_POSITIVE);
		assertTrue(next(start).getDataString().endsWith("details?id=it.cybevio.cartoonstv"));
		File hosts = File.createTempFile("hosts", "");
		// A commented line names the ad server but must not count as blocking.
		Files.write(hosts.toPath(), "# 127.0.0.1 met.adwhirl.com\n".getBytes());
		Utils.hostsPath = hosts.getPath();
		assertFalse(Utils.readHosts(start));
		// Uncommented, the same line blocks; resetting the count to 4 makes the next launch the
		// fifth again, so its hosts dialog is the latest.
		Files.write(hosts.toPath(), "127.0.0.1 met.adwhirl.com\n".getBytes());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("launch_count", 4).commit();
		launch();
		assertEquals(app.getString(R.string.hosts_title), title());
	}

	@Test
	public void pagesListTheirSeriesSortedAndOpenEpisodes() {
		Start start = launch();
		ListView list = page(start, 0);
		// Page 0 holds alvin and Zorro; sorted by name ignoring case, alvin is first with an empty
		// description and Zorro second, whose idOrder 1 the tap passes on.
		assertEquals(2, list.getCount());
		assertEquals("", text(list, 0, R.id.description));
		assertEquals("12 episodes - 2 OAV (Sub)", text(list, 1, R.id.description));
		assertEquals("Bobobo", text(page(start, 1), 0, R.id.name));
		list.performItemClick(list, 1, 0);
		assertEquals(1, next(start).getIntExtra("idSerie", 0));
	}

	@Test
	public void searchFiltersThePagesUntilUp() {
		Search search = Robolectric.buildActivity(Search.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zOr")).setup().get();
		// Search's started intent is replayed into Start; only Zorro's name holds "zOr" when case
		// is ignored.
		Start start = Robolectric.buildActivity(Start.class, next(search)).setup().get();
		idle();
		assertEquals(1, page(start, 0).getCount());
		// Bit 4 is the action bar's home-as-up option, set while a search is active and cleared
		// once Up restores both rows.
		assertTrue((start.getSupportActionBar().getDisplayOptions() & 4) != 0);
		shadowOf(start).clickMenuItem(android.R.id.home);
		idle();
		assertEquals(2, page(start, 0).getCount());
		assertEquals(0, start.getSupportActionBar().getDisplayOptions() & 4);
	}

	@Test
	public void favoritesAreMarkedOnTheirPageListedAndRemoved() {
		Start start = launch();
		// Bobobo on page 1 and Zorro on page 0 are marked, so each page's menu group must reach
		// only its own fragment.
		longPress(page(start, 1), 0);
		longPress(page(start, 0), 1);
		shadowOf(start).clickMenuItem(8);
		Favorite favorite = Robolectric.buildActivity(Favorite.class, next(start)).setup().get();
		ListView favorites = (ListView) favorite.findViewById(R.id.listFavorite);
		assertEquals(2, favorites.getCount());
		// Favorites list Bobobo then Zorro, so row 0 opens series 3.
		assertEquals("Zorro", text(favorites, 1, R.id.name));
		favorites.performItemClick(favorites, 0, 0);
		assertEquals(3, next(favorite).getIntExtra("idSerie", 0));
		// Each removal shifts the remaining row to 0, so two presses empty the list and the empty
		// view shows.
		longPress(favorites, 0);
		longPress(favorites, 0);
		assertEquals(View.VISIBLE, favorite.findViewById(R.id.empty).getVisibility());
		shadowOf(favorite).clickMenuItem(android.R.id.home);
		assertEquals("", next(favorite).getStringExtra("search"));
	}

	@Test
	public void episodesListTheGivenSeriesAndReloadOnNewIntent() {
		ActivityController<Episodes> controller = Robolectric.buildActivity(Episodes.class,
				new Intent(app, Episodes.class).putExtra("idSerie", 1)).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.listEpisodes);
		// Series 1's episodes come ordered by number, so First is row 0 and row 1 links to the
		// second episode.
		assertEquals("First", text(list, 0, R.id.name));
		list.performItemClick(list, 1, 0);
		assertEquals("http://e/2", next(controller.get()).getDataString());
		// newIntent reloads the same list view: series 3 has one episode, series 2 none.
		controller.newIntent(new Intent(app, Episodes.class).putExtra("idSerie", 3));
		assertEquals(1, list.getCount());
		controller.newIntent(new Intent(app, Episodes.class).putExtra("idSerie", 2));
		assertEquals(0, list.getCount());
	}

	@Test
	public void menuItemsOpenTheirTargets() {
		// Indexed by menu id: the intent each clicked id starts must contain the entry at that
		// index; ids 0, 1 and 4 are not clicked.
		String[] targets = {"", "", ".Preference", "store/search", "", "paypal.com", "category.HOME", "facebook.com"};
		for (Activity activity : new Activity[] {launch(), Robolectric.buildActivity(Favorite.class).setup().get()})
			for (int id : new int[] {2, 3, 5, 6, 7}) {
				shadowOf(activity).clickMenuItem(id);
				assertTrue(next(activity).toUri(0).contains(targets[id]));
			}
	}

	@Test
	public void aboutContactsAndCloseAsksFirst() {
		Start start = launch();
		shadowOf(start).clickMenuItem(4);
		// Menu item 4 opens the about dialog; its negative button sends an email through a chooser
		// whose wrapped intent carries the address.
		click(BUTTON_NEGATIVE);
		Intent email = next(start).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("developer@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		start.onBackPressed();
		// Back and Up both open the close dialog: negative keeps the activity, positive finishes
		// it.
		click(BUTTON_NEGATIVE);
		assertFalse(start.isFinishing());
		shadowOf(start).clickMenuItem(android.R.id.home);
		click(BUTTON_POSITIVE);
		assertTrue(start.isFinishing());
	}

	@Test
	public void preferenceContactOpensEmailOrToasts() {
		Preference preference = Robolectric.buildActivity(Preference.class).setup().get();
		android.preference.Preference contact = preference.findPreference("preference_contact");
		contact.getOnPreferenceClickListener().onPreferenceClick(contact);
		assertEquals(Intent.ACTION_CHOOSER, next(preference).getAction());
		// With activity checking on, starting the chooser fails for lack of a handler, and the
		// toast is expected instead.
		shadowOf(app).checkActivities(true);
		contact.getOnPreferenceClickListener().onPreferenceClick(contact);
		assertEquals(app.getString(R.string.preference_noEmail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareItemAndHouseBannerInStartAndFavorite() throws Exception {
		Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
		// The share model's get, setIntent and getIntent are reached by reflection.
		Method[] m = {model.getMethod("get", Context.class, String.class), model.getMethod("setIntent", Intent.class), model.getMethod("getIntent")};
		for (Method method : m) method.setAccessible(true);
		for (int i = 0; i < 2; i++) {
			// Clearing the shared history's intent first makes the check read the intent this
			// activity set, not one left by the last.
			m[1].invoke(m[0].invoke(null, app, "share_history.xml"), (Object) null);
			Activity activity = i == 0 ? launch() : Robolectric.buildActivity(Favorite.class).setup().get();
			Intent shared = (Intent) m[2].invoke(m[0].invoke(null, app, "share_history.xml"));
			assertEquals(app.getString(R.string.share_text), shared.getStringExtra(Intent.EXTRA_TEXT));
			((ViewGroup) activity.findViewById(R.id.adwhirl_layout)).getChildAt(0).performClick();
			assertTrue(next(activity).getDataString().contains("store/search"));
		}
	}

	@Test
	public void restoredStartRestartsWithoutSearch() {
		ActivityController<Start> controller = Robolectric.buildActivity(Start.class,
				new Intent(app, Start.class).putExtra("search", "zor")).setup();
		Start restored = controller.recreate().get();
		// Recreated with a search, Start finishes and starts itself again with no extras, dropping
		// the search.
		assertTrue(restored.isFinishing());
		Intent again = next(restored);
		assertEquals(Start.class.getName(), again.getComponent().getClassName());
		assertNull(again.getExtras());
	}
}
