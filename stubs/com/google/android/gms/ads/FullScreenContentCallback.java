/*
 * Stand-in for the mobile ads service, which is not rebuilt here: it never has an ad to show (no fill).
 */
package com.google.android.gms.ads;

/** Told what becomes of a full screen ad once it is asked to show. */
public abstract class FullScreenContentCallback {
	public void onAdClicked() {
	}

	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(AdError adError) {
	}

	public void onAdImpression() {
	}

	public void onAdShowedFullScreenContent() {
	}
}
