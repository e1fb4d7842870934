package com.mivorio.dev678369.app869679;

import android.app.Activity;
import android.content.Intent;

public final class ContentLauncher {
    private ContentLauncher() {
    }

    /**
     * Starts the screen as the action of the interstitial, so it opens at once where no ad shows.
     */
    public static void launch(final Activity activity, final Intent intent) {
        AdHelper.getInterstitial().showWithCallback(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
