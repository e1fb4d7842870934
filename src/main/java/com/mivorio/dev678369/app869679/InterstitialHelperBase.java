/*
 * Base for interstitial ad helpers that pairs showing an ad with a deferred action.
 * showWithCallback stores the action, then the subclass's getState value decides when it runs:
 * before display, right after display, when the ad closes or when it completes; if displayOn
 * reports the ad was not shown, the action runs at once. runPendingAction clears the action after
 * running it, so each stored action runs at most once, and AdHelper.onInterstitialDone is called
 * alongside each of these points. Static fields hold audio state shared by every helper, which the
 * nested receiver updates from playback broadcasts.
 */
package com.mivorio.dev678369.app869679;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    /**
     * These static fields are shared by all helper instances and by the receiver below.
     */
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static AudioServiceReceiver audioServiceReceiver;
    static Context appContext;
    static boolean awaitingAudioPause;
    static AudioItem currentAudio;
    boolean adEnabled = true;
    private Runnable pendingAction;

    protected abstract void loadAd();
    protected abstract boolean shouldShowOn(Activity activity);

    public String getPlacementName() {
        return "developer_forgot_about_this_one";
    }

    protected void onAdPrepared(final Activity owner) { }
    protected void onAdStarted(Activity owner) { }
    protected void onAdHidden(Activity activity) { }

    /**
     * Clearing after running means a second call on the same stored action does nothing.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onAdClosed() {
        // Closing runs the action in both close and complete states, so an ad in the complete
        // state that is closed early still runs it; onInterstitialDone is called in every case.
        if (getState() == AdState.RUN_ON_CLOSE || getState() == AdState.RUN_ON_COMPLETE) {
            runPendingAction();
        }
        AdHelper.onInterstitialDone();
    }

    protected final void onAdCompleted() {
        if (getState() == AdState.RUN_ON_COMPLETE) {
            runPendingAction();
        }
        AdHelper.onInterstitialDone();
    }

    protected abstract boolean canLoadWith(Context context);

    /**
     * With RUN_BEFORE_SHOW the action runs first and the ad is still displayed; the later run
     * finds nothing left. With RUN_ON_CLOSE or RUN_ON_COMPLETE the action waits for onAdClosed or
     * onAdCompleted, unless displayOn returns false. Returns whether the ad was shown.
     */
    public final boolean showWithCallback(Activity owner, Runnable action) {
        pendingAction = action;
        boolean shownAd = false;
        if (getState() == AdState.RUN_BEFORE_SHOW) {
            // The action runs before the ad is shown.
            runPendingAction();
            AdHelper.onInterstitialDone();
        }
        shownAd = displayOn(owner);
        if (!shownAd || getState() == AdState.RUN_AFTER_SHOW) {
            // The ad was not shown, or the action runs right after showing it.
            runPendingAction();
            AdHelper.onInterstitialDone();
        }
        return shownAd;
    }

    protected abstract int getState();
    protected abstract boolean displayOn(Activity activity);
    protected abstract boolean isLoaded();

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stateName = intent.getStringExtra("");
                // The extra must hold the exact name of a PlaybackState constant, as Enum.valueOf
                // requires.
                AudioPlayer.PlaybackState state = AudioPlayer.PlaybackState.valueOf(stateName);
                switch (state) {
                    case Preparing:
                        break;
                    case Playing:
                        break;
                    case Paused:
                        // Only a pause is acted on: when awaitingAudioPause is raised, the audio
                        // item from the broadcast is kept and the flag lowered, so only the first
                        // pause after raising it is captured.
                        if (awaitingAudioPause == true) {
                            currentAudio = intent.getParcelableExtra("");
                            awaitingAudioPause = false;
                        }
                        break;
                    case Stopped:
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
