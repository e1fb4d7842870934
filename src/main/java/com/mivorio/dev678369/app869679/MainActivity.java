/*
 * Home screen whose ad switches all come back off.
 */
package com.mivorio.dev678369.app869679;

/**
 * The home screen: the app's launcher.
 */
public class MainActivity extends DashboardActivity {
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    @Override
    protected final boolean isAdEnabled() {
        // Passing "none" makes ActivityHelper.isEnabled return false, so the home screen never
        // shows ads.
        return activityHelper.isEnabled(this, "none");
    }

    @Override
    protected final boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected final boolean showContentAd() {
        // Follows isAdEnabled, so the content ad is off as well.
        return isAdEnabled();
    }
}
