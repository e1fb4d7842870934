package com.mivorio.dev678369.app869679;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class MenuActionHandler {
    private MenuActionHandler() {
    }

    /**
     * Handles the up arrow by closing the screen, which returns to the one that opened it.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    public static int getPhotoCount(Context context) {
        return context.getResources().getStringArray(R.array.Gallery184992_photo_files).length;
    }
}
