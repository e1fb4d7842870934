package com.mivorio.dev678369.app869679;

import android.view.View;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

public final class AdHelper {
    private static InterstitialHelperBase interstitial;

    private AdHelper() {
    }

    /**
     * Hides the slot on a screen without ads; otherwise puts the network's banner in it.
     */
    public static void loadBannerAd(MivorioActivity activity, LinearLayout layout, AdSettings.Placement placement) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        if (activity.isAdEnabled()) {
            layout.addView(AdNetwork.createBanner(activity, placement.name()));
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the app's interstitial once, and loads it while it holds no ad.
     */
    public static void preload() {
        if (interstitial == null) {
            interstitial = new AppInterstitial();
        }
        if (!interstitial.isLoaded() && interstitial.canLoadWith(MivorioApplication.getInstance())) {
            interstitial.loadAd();
        }
    }

    public static InterstitialHelperBase getInterstitial() {
        preload();
        return interstitial;
    }

    /**
     * Loads the next interstitial once the current one is done.
     */
    public static void onInterstitialDone() {
        preload();
    }
}
