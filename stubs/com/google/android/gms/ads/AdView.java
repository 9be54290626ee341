/*
 * Stand-in for the mobile ads service, which is not rebuilt here: it never has an ad to show (no fill).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The banner: with no fill it stays blank. */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Requests nothing and calls no listener, unlike the real AdView, which fetches and shows a
	 * banner.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
