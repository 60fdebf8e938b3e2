/*
 * Compares the installed versionCode with the one last stored in the default preferences, and
 * shows the changelog dialog only when they differ.
 */
package it.cybevio.cartoonstv.misc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import it.cybevio.cartoonstv.R;

/**
 * Shows the changelog once per versionCode.
 */
public class Changelog {

	private static final String VERSION = "changelog_version";

	public static void show(Activity activity) {
		int version;
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (prefs.getInt(VERSION, 0) == version) return;
		// Stored before the dialog shows, so dismissing it still counts; id 3 matches none of
		// showDialog's actions, so OK only closes.
		prefs.edit().putInt(VERSION, version).commit();
		Utils.showDialog(activity, null, activity.getString(R.string.changelog_title),
				activity.getString(R.string.changelog_text), activity.getString(R.string.ok), "", "", 3);
	}
}
