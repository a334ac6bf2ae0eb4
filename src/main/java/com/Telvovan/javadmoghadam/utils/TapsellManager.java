/*
 * Wraps a TapsellPlus interstitial in a process-wide singleton that starts loading an ad as soon
 * as it is created and loads a fresh one after each show ends. Callers get it through getInstance
 * and call showTapsellAd with an Activity context. They learn through IInterstitialListener
 * whether the ad was closed or failed. Both the request and the show use the zone id from the
 * tapsell_interstitial_banner string resource.
 */
package com.Telvovan.javadmoghadam.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.Telvovan.javadmoghadam.R;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;

public class TapsellManager {
    private static String TAG = TapsellManager.class.getSimpleName();
    private TapsellPlus mTapsellPlus;
    private static TapsellManager mInstance;
    private IInterstitialListener mInterstitialListener;

    /**
     * Only the context of the first call reaches the constructor; later calls return the existing
     * instance and ignore their argument.
     */
    public static TapsellManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TapsellManager(context);
        }
        return mInstance;
    }

    private TapsellManager(Context context) {
        mTapsellPlus = new TapsellPlus();
        requestAd(context);
    }

    /**
     * Request To Interstitial Ad
     */
    public void requestAd(Context context) {
        mTapsellPlus.requestInterstitial((Activity) context, context.getResources().getString(R.string.tapsell_interstitial_banner), new AdRequestCallback() {
            @Override
            public void response() {
                Log.e(TAG, "ad is ready to show:)");
            }

            @Override
            public void error(String message) {
                Log.e(TAG, "error of show ad= " + message);
            }
        });
    }

    /**
     * Show Interstitial Ad
     */
    public void showTapsellAd(Context context, IInterstitialListener iInterstitialListener) {
        // The listener is kept in a field that the callbacks below read only when they fire, so a
        // later call replaces the listener that an earlier, still-open ad will notify.
        this.mInterstitialListener = iInterstitialListener;
        mTapsellPlus.showAd((Activity) context, context.getResources().getString(R.string.tapsell_interstitial_banner), new AdShowListener() {


            @Override
            public void onOpened() {
                Log.e(TAG, "ad opened:)");
            }

            @Override
            public void onClosed() {
                mInterstitialListener.onAdClosed();
                // Requesting again after a close or a show error keeps an ad loading for the next
                // show call, reusing the context passed to this show.
                requestAd(context);
                Log.e(TAG, "ad closed:)");
            }

            @Override
            public void onRewarded() {
                Log.e(TAG, "reward:)");
            }

            @Override
            public void onError(String error) {
                mInterstitialListener.onAdNotLoaded();
                requestAd(context);
                Log.e(TAG, "error:(");
            }
        });
    }

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }
}
