/*
 * Stand-in for the mobile ads service, which is not rebuilt here: it never has an ad to show (no fill).
 */
package com.google.android.gms.ads;

public class AdError {

	private final int code;
	private final String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return code + ": " + message;
	}
}
