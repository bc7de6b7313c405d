// Stand-in for the ad service's AdListener (com.google.android.gms.ads): the service is not rebuilt
// here. Only the callback that the game overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** Called on the main thread when a shown ad is closed. */
	public void onAdClosed() {
	}
}
