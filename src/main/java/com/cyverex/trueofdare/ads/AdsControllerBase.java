package com.cyverex.trueofdare.ads;

import android.widget.RelativeLayout;

/**
 * Contract for an ad provider: build views in a RelativeLayout, toggle the banner, request an
 * interstitial, and get lifecycle callbacks.
 */
public interface AdsControllerBase {

	public abstract void createView(RelativeLayout view);

	public abstract void show(boolean visibility);

	public abstract void interstitialShow(boolean show, boolean toast);

	public abstract void onStop();

	public abstract void onStart();

	public abstract void onDestroy();

	public abstract void onResume();

}
