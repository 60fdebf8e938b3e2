/*
 * Stand-in for the AdWhirl ad layout: the ad network is not rebuilt. A plain layout that, having
 * no ad network to reach, fires its interface's generic event at once.
 */
package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {

	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public AdWhirlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
		adWhirlInterface.adWhirlGeneric();
	}
}
