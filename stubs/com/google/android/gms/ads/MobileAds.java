/*
 * Stand-in for the mobile ads service, which is not rebuilt here: it never has an ad to show (no fill).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

	private MobileAds() {
	}

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		// Calls the listener at once on the caller's thread, while the library's initialization
		// completes asynchronously.
		listener.onInitializationComplete(new InitializationStatus() {
		});
	}
}
