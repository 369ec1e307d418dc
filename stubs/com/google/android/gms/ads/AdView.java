// Stand-in for the ad service's banner view, which is not rebuilt here: it shows nothing and
// only notes that it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the request; the real AdView starts fetching and showing an ad.
	 */
	public void loadAd(AdRequest adRequest) {
		request = adRequest;
	}

	public boolean isLoading() {
		// True once loadAd was called, whereas the real view reports whether a request is in
		// progress.
		return request != null;
	}
}
