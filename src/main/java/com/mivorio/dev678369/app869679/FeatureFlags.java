/*
 * Holds a build-time switch for wallpaper features and builds the intent that shares the app.
 */
package com.mivorio.dev678369.app869679;

import android.app.Activity;
import android.content.Intent;

public final class FeatureFlags {
    private static final boolean WALLPAPER_DISABLED = false;

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }

    /**
     * A chooser to share the app: its name and its store link.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The link is built from the running package name, so it follows the installed application
        // id.
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        // The share text is a format string that gets the app name and the link as its two
        // arguments; the home test expects the name, a colon, then the link.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
                activity.getString(R.string.app_name), link));
        // A chooser wraps the send intent, so the user picks the target app.
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
