package com.mivorio.dev678369.app869679;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DeviceUtils {
    /** The screen width, in dp, that a requested column count is meant for. */
    private static final int REFERENCE_WIDTH_DP = 360;

    private DeviceUtils() {
    }

    public static int getReferenceWidth(Context context) {
        return Math.round(REFERENCE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Columns adapt only on screens wider than the reference width.
     */
    public static boolean useAdaptiveColumns(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels > getReferenceWidth(context);
    }
}
