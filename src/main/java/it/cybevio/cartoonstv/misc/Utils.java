/*
 * Gathers the app's dialog helpers: a launch counter in the default preferences, a rating prompt
 * tied to that count, a check of the hosts file for the ad server, and one dialog builder whose
 * buttons act by an id. incrementLaunchCount must run before app_launched for the count to reach 5
 * on the fifth launch. The ids RATE, ABOUT and CLOSE choose what the positive or negative button
 * does; any other id, such as HOSTS, gives buttons that only close.
 */
package it.cybevio.cartoonstv.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import it.cybevio.cartoonstv.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Utils {

	private static final String EMAIL = "developer@mail.example";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String AD_SERVER = "adwhirl.com";
	/** The hosts file that readHosts checks. */
	public static String hostsPath = "/etc/hosts";
	/**
	 * ABOUT and CLOSE are public for callers elsewhere; RATE and HOSTS are used only here.
	 */
	private static final int RATE = 1;
	private static final int HOSTS = 2;
	public static final int ABOUT = 4;
	public static final int CLOSE = 5;

	public static void incrementLaunchCount(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putInt(LAUNCH_COUNT, prefs.getInt(LAUNCH_COUNT, 0) + 1).commit();
	}

	/** Asks to rate the app once, at the fifth launch. */
	public static void app_launched(Context context) {
		// Equality rather than at least, so the prompt comes once while the count keeps rising.
		if (PreferenceManager.getDefaultSharedPreferences(context).getInt(LAUNCH_COUNT, 0) == 5)
			showDialog((Activity) context, null, context.getString(R.string.rate_title), null,
					context.getString(R.string.close_yes), context.getString(R.string.close_no), "", RATE);
	}

	/** True when a line of the hosts file that is no comment names the ad server; says so in a dialog. */
	public static boolean readHosts(Context context) {
		boolean blocked = false;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(hostsPath));
			// A line that starts with # after its spaces is skipped even when it names the server;
			// any other line containing the name anywhere counts.
			for (String line = reader.readLine(); line != null; line = reader.readLine())
				if (!line.trim().startsWith("#") && line.contains(AD_SERVER)) blocked = true;
			reader.close();
		} catch (IOException e) {
			// A missing or unreadable file counts as not blocked and shows no dialog.
			return false;
		}
		if (blocked) showDialog((Activity) context, null, context.getString(R.string.hosts_title), null,
				context.getString(R.string.ok), "", "", HOSTS);
		return blocked;
	}

	/**
	 * An AlertDialog whose buttons act by id; a button whose text is "" is left out.
	 */
	public static void showDialog(final Activity activity, Drawable icon, String title, String message,
			String positive, String negative, String neutral, final int id) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (id == CLOSE && which == DialogInterface.BUTTON_POSITIVE) activity.finish();
				if (id == ABOUT && which == DialogInterface.BUTTON_NEGATIVE) sendEmail(activity);
				if (id == RATE && which == DialogInterface.BUTTON_POSITIVE) activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setIcon(icon).setTitle(title).setMessage(message);
		// The three button texts must not be null, since each is compared with equals; the message
		// may be null.
		if (!positive.equals("")) builder.setPositiveButton(positive, listener);
		if (!negative.equals("")) builder.setNegativeButton(negative, listener);
		if (!neutral.equals("")) builder.setNeutralButton(neutral, listener);
		builder.show();
	}

	private static void sendEmail(Activity activity) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] {EMAIL});
		i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.preference_objectEmail));
		try {
			// When no app takes the chooser, a short toast says so instead.
			activity.startActivity(Intent.createChooser(i, activity.getString(R.string.preference_sendEmail)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, R.string.preference_noEmail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only the text is set; the caller decides how the intent is offered.
	 */
	public static Intent createShareIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text));
		return intent;
	}
}
