/*
 * Abstract base for dashboard screens. In onCreate it either hides the action bar or records where
 * this activity's class sits in the list from getActivityClasses. It then shows a content banner
 * ad when the subclass asks for one, and preloads ads. The options menu adds a share action. A
 * selected item is handled first as share, then by MenuActionHandler, and finally by super.
 */
package com.mivorio.dev678369.app869679;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Position of this activity in getActivityClasses. It stays at -1 if the action bar is hidden
     * or no entry matches.
     */
    int selectedIndex = -1;
    private ImageView headerImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.shouldHideActionBar()) {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.hide();
            }
        }
        else if (selectedIndex == -1) {
            String[] activityNames = getActivityClasses();
            String myName = getClass().getName();
            // Entries are names relative to the application package. For example, an entry "Main"
            // matches the class named getPackageName() + ".Main".
            String pkgName = getPackageName() + ".";

            int index = -1;
            for (int i = 0, n = activityNames.length; i < n; i++) {
                if (myName.equals(pkgName + activityNames[i])) {
                    index = i;
                    break;
                }
            }
            selectedIndex = index;
        }

        // The banner needs a layout with id contentAdLayout to be present once super.onCreate has
        // run.
        if (showContentAd()) {
            LinearLayout layout = findViewById(R.id.contentAdLayout);
            AdHelper.loadBannerAd(this, layout, AdSettings.Placement.CONTENT);
        }

        AdHelper.preload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both drawables so the destroyed view no longer holds its bitmaps.
        if (headerImage != null) {
            headerImage.setImageDrawable(null);
            headerImage.setBackgroundDrawable(null);
            headerImage = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected abstract boolean shouldHideActionBar();
    protected abstract boolean showContentAd();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        int orderInCategory = 0;
        // The share item is placed at order 0 in the default group, after the items from the
        // inflated menu, and is always shown as an icon action.
        MenuItem item = menu.add(Menu.NONE, R.id.share, orderInCategory, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share: {
                // The share intent comes from FeatureFlags. Returning true marks the click as
                // consumed.
                Intent shareIntent = FeatureFlags.createShareIntent(this);
                startActivity(shareIntent);
                return true;
            }

            default:
                // Other items go first to MenuActionHandler, and reach the superclass only if it
                // declines them.
                if (MenuActionHandler.handleMenuItem(this, item)) {
                    return true;
                }
                return super.onOptionsItemSelected(item);
        }
    }
}
