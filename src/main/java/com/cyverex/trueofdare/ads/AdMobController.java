/*
 * Puts a smart banner at the bottom centre of a RelativeLayout and drives an interstitial, both
 * with one ad unit id and one AdRequest built in createView. The constructor calls createView and
 * then backdates last, so the first visible show() passes the 30-second check. show() loads the
 * banner and toggles its visibility. interstitialShow() loads the interstitial, shows it once it
 * has loaded and can show a toast when it closes. The lifecycle methods do nothing.
 */
package com.cyverex.trueofdare.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyverex.trueofdare.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;


public class AdMobController implements AdsControllerBase {

    /**
     * Built once in createView and reused for every banner and interstitial load, so createView
     * must run before show or interstitialShow.
     */
    AdRequest adRequest;

    private static final String ADMOB_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Milliseconds between throttled banner loads in show().
     */
    private static final int REQUEST_TIMEOUT = 30000;

    private Context context;

    private AdView adView;

    private InterstitialAd interstitial;

    private long last;

    public AdMobController(Context ctx, RelativeLayout view) {

        context = ctx;
        createView(view);
        // Puts last one full timeout in the past, so a show(true) made even a millisecond later
        // passes the strict greater-than check.
        last = System.currentTimeMillis() - REQUEST_TIMEOUT;

    }

    @Override
    public void createView(RelativeLayout view) {


        adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(ADMOB_ID);

        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(ADMOB_ID);

        RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.addView(adView, adParams);


            adRequest = new AdRequest.Builder().build();




    }

    @Override
    public void show(boolean visibility) {
        if (adView != null) {
            adView.loadAd(adRequest);
            adView.setVisibility(visibility ? View.VISIBLE : View.GONE);
            if (visibility) {
                long now = System.currentTimeMillis();
                // Example: with last at 0, a call at 20000 gives 20000, which is not above 30000,
                // so no load; a call at 31000 loads and sets last to 31000.
                if (now - last > REQUEST_TIMEOUT) {
                    last = now;
                    adView.loadAd(adRequest);
                }
            }
        }

    }

    @Override
    public void interstitialShow(boolean show, final boolean toast) {
        // The test is on adView, but createView creates adView and interstitial together.
        if (show && adView != null) {
            interstitial.loadAd(adRequest);
            // The listener shows the ad as soon as loading finishes. The toast flag is captured
            // for the moment the user closes it.
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    displayInterstitial();
                }

                public void onAdClosed() {
                    if (toast) {
                        Toast disableAdsToast = Toast.makeText(context, R.string.disableAdsToast, Toast.LENGTH_SHORT);
                        disableAdsToast.setGravity(Gravity.CENTER, 0, 0);
                        disableAdsToast.show();
                    }
                }
            });

        }
    }

    public void displayInterstitial() {
        // Guards against show() before any ad has loaded.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

}
