// Stand-in for the Google Mobile Ads banner view, which no registry here serves: an ad service is
// not rebuilt. It draws as a plain view (the layout gives it its colour) and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing, unlike the real banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
