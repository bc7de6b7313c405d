// Stand-in for the ad service's banner AdView (com.google.android.gms.ads): the service is not rebuilt
// here. Once loaded it draws a plain strip, 50 dp tall, across its width.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void loadAd(AdRequest adRequest) {
		setBackgroundColor(Color.rgb(255, 200, 40));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (50 * getResources().getDisplayMetrics().density);
		// Always 50 dp tall, ignoring the height spec; the real AdView takes its height from its
		// ad size.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}
}
