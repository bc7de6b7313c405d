// Stand-in for the ad service's AdRequest (com.google.android.gms.ads): the service is not rebuilt
// here. A request carries nothing; it is only built and handed to loadAd.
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
