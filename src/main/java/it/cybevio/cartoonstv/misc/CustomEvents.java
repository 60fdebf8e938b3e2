/*
 * Handles the ad layout's generic event by filling the layout with one text banner that opens a
 * store search when tapped. The layout, the activity that starts the search and the context that
 * builds the view are given at construction.
 */
package it.cybevio.cartoonstv.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;

import it.cybevio.cartoonstv.R;

/**
 * The ad layout's custom events: the generic one shows the app's own house banner.
 */
public class CustomEvents implements AdWhirlLayout.AdWhirlInterface {

	private AdWhirlLayout layout;
	private Activity activity;
	private Context context;

	public CustomEvents(AdWhirlLayout layout, Activity activity, Context context) {
		this.layout = layout;
		this.activity = activity;
		this.context = context;
	}

	public void adWhirlGeneric() {
		TextView banner = new TextView(context);
		banner.setText(R.string.house_ad);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0x8e, 0x24, 0xaa));
		banner.setGravity(Gravity.CENTER);
		// Padding is in pixels, 24 above and below.
		banner.setPadding(0, 24, 0, 24);
		banner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=%22example+developer%22&c=apps")));
			}
		});
		// Clearing first leaves a single banner even when the event fires more than once.
		layout.removeAllViews();
		layout.addView(banner, AdWhirlLayout.LayoutParams.MATCH_PARENT, AdWhirlLayout.LayoutParams.WRAP_CONTENT);
	}
}
