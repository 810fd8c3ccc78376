// Stand-in for Google Mobile Ads' LoadAdError: why a load failed.
package com.google.android.gms.ads;

public class LoadAdError {
	private final String mMessage;

	public LoadAdError(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
