/*
 * Stand-in for the mobile ads service, which is not rebuilt here: it never has an ad to show (no fill).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

	/**
	 * Takes only a code and message, while the library's LoadAdError also carries response info.
	 */
	public LoadAdError(int code, String message) {
		super(code, message);
	}
}
