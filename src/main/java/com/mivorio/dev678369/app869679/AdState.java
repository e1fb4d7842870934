package com.mivorio.dev678369.app869679;

/**
 * When an interstitial runs the action it was shown with.
 */
public final class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_COMPLETE = 3;

    private AdState() {
    }
}
