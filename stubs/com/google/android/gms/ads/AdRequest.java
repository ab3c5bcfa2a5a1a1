/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here (see the README).
 * A request for an ad; it carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
