/*
 * Shows the app preferences from the preferences XML and turns the contact entry into an email
 * composer. The email goes to the address in email, with a subject from resources, through a
 * chooser.
 */
package it.cybevio.cartoonstv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class Preference extends PreferenceActivity{
	
	private String email = "developer@mail.example";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		setTheme(R.style.DarkText);
		android.preference.Preference pref = findPreference("preference_contact");
		pref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
         	
			public boolean onPreferenceClick(android.preference.Preference preference) {
					
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
				i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.preference_objectEmail));
				i.putExtra(Intent.EXTRA_TEXT   , "");
				try {
					startActivity(Intent.createChooser(i, getResources().getString(R.string.preference_sendEmail)));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(Preference.this, R.string.preference_noEmail, Toast.LENGTH_SHORT).show();
				}
				// Returning false leaves the click unconsumed, so the preference's default click
				// handling still runs.
				return false;
			}
	    });  
	}
}
