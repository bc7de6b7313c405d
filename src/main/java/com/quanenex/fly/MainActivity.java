package com.quanenex.fly;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The launcher activity: the game's DrawView fills the screen, and a banner ad lies along the bottom
 * over it. DrawView shows the banner in the menu and hides it in a round.
 */
public class MainActivity extends Activity implements MyAdListener {
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The game view is set first and the banner added after, so the banner is the content's
		// second child and draws over the game.
		setContentView(new DrawView(this));

		adView = new AdView(this);
		// Gravity.BOTTOM holds the banner to the bottom edge, whatever height it measures.
		addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		adView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void showBannerAd() {
		adView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideBannerAd() {
		adView.setVisibility(View.GONE);
	}
}
