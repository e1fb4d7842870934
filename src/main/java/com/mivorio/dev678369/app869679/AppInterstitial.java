/*
 * Wraps the ad network's interstitial for the shared helper. Loading and the loaded check go
 * straight to the network object. A show happens only when an ad is loaded and the screen allows
 * ads. The action waits for onAdClosed, which the network's close callback calls, to match the
 * RUN_ON_CLOSE state returned here.
 */
package com.mivorio.dev678369.app869679;

import android.app.Activity;
import android.content.Context;

import adnetwork.AdNetwork;

/**
 * The app's interstitial, from its ad network. It shows only on screens with ads, and runs the
 * action once the ad is closed.
 */
public class AppInterstitial extends InterstitialHelperBase {
    private final AdNetwork.Interstitial ad = new AdNetwork.Interstitial();

    @Override
    protected void loadAd() {
        ad.load();
    }

    @Override
    protected boolean shouldShowOn(Activity activity) {
        // Any Activity that is not a MivorioActivity gets false, whatever its ad setting.
        return adEnabled && activity instanceof MivorioActivity && ((MivorioActivity) activity).isAdEnabled();
    }

    @Override
    protected boolean canLoadWith(Context context) {
        // MivorioApplication.getInstance() stays null until the application's onCreate has run, so
        // AdHelper.preload loads nothing before then.
        return context != null;
    }

    @Override
    protected int getState() {
        return AdState.RUN_ON_CLOSE;
    }

    @Override
    protected boolean displayOn(Activity activity) {
        if (!isLoaded() || !shouldShowOn(activity)) {
            return false;
        }
        ad.show(activity, new Runnable() {
            @Override
            public void run() {
                onAdClosed();
            }
        });
        return true;
    }

    @Override
    protected boolean isLoaded() {
        return ad.isLoaded();
    }
}
