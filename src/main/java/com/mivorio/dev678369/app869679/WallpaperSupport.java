package com.mivorio.dev678369.app869679;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The platform check for setting a wallpaper through a "set as" chooser, and the system's
 * wallpaper picker as the fallback when no app takes that chooser.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    public static boolean isNativeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isFallbackAvailable() {
        MivorioApplication app = MivorioApplication.getInstance();
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(app.getPackageManager()) != null;
    }

    public static void openFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
