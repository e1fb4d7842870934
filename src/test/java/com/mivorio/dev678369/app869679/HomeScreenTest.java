/*
 * Checks the home screen, ads, the interstitial's run points, column counts, the aspect-ratio
 * image view and the checkbox preference under Robolectric. startHome builds MainActivity and
 * waits until its list has a row. Other tests use test-only subclasses: ScreenWithAds turns ads
 * on, and RecordingInterstitial logs when the ad shows and when the action runs.
 */
package com.mivorio.dev678369.app869679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Rows are bound during layout, so this waits until at least one exists.
     */
    private static MainActivity startHome() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.recycler);
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        return home;
    }

    @Test
    public void homeListsTheSectionsAndATapOpensTheGrid() throws Exception {
        MainActivity home = startHome();
        RecyclerView list = home.findViewById(R.id.recycler);
        // The class array holds one section, and its row shows the manifest label of the gallery
        // screen.
        assertEquals(1, list.getChildCount());
        TextView section = (TextView) list.getChildAt(0);
        assertEquals("Gallery", section.getText().toString());

        // A row tap starts the screen directly, so the next started activity is the gallery.
        section.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Gallery184992.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareItemSharesTheAppNameAndItsStoreLink() throws Exception {
        MainActivity home = startHome();
        // The share item is handled, and the chosen intent is checked for a text send.
        assertTrue(shadowOf(home).clickMenuItem(R.id.share));
        Intent shared = TestSupport.chosen(home);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // Expects the app name, a colon and the store link built from the package name.
        assertEquals("Illuminati Wallpaper: https://play.google.com/store/apps/details?id=com.mivorio.dev678369.app869679",
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adSlotsAreHiddenOnScreensWithoutAds() throws Exception {
        // Home, grid and viewer, each built without extras.
        Activity[] screens = {startHome(),
                Robolectric.buildActivity(Gallery184992.class).setup().get(),
                Robolectric.buildActivity(Gallery184992_Content.class).setup().get()};
        for (Activity screen : screens) {
            // Each of these screens has ads off, so its ad slot is GONE.
            assertEquals(View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());
        }
    }

    /** A screen that asks its ad network for ads. */
    public static final class ScreenWithAds extends MivorioActivity {
        /**
         * Any network other than "none" turns ads on.
         */
        @Override protected boolean isAdEnabled() { return new ActivityHelper().isEnabled(this, "network"); }
        @Override protected void setContentLayout() { setContentView(R.layout.dashboard_main); }
        @Override protected String getActivityTitle() { return "Ads"; }
    }

    @Test
    public void screenWithAdsShowsTheBannerAndOpensContentOnceTheInterstitialCloses() {
        ScreenWithAds screen = Robolectric.buildActivity(ScreenWithAds.class).setup().get();
        // MivorioActivity.onCreate only sets the theme; a plain subclass has to call
        // initializeActivity itself to get its layout.
        screen.initializeActivity();
        LinearLayout slot = screen.findViewById(R.id.contentAdLayout);
        AdHelper.loadBannerAd(screen, slot, AdSettings.Placement.CONTENT);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // With ads on, the slot holds exactly one banner and is visible.
        assertEquals(1, slot.getChildCount());

        ContentLauncher.launch(screen, new Intent(screen, Gallery184992.class));
        // The interstitial runs the action on close, so nothing has started yet.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Dismissing the ad calls its close callback.
        ShadowDialog.getLatestDialog().dismiss();
        // Runs the posted work, after which the gallery has been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gallery184992.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeColumnsAdaptOnlyToScreensWiderThanTheReference() throws Exception {
        RecyclerView list = startHome().findViewById(R.id.recycler);
        // On the default screen the list keeps the one column it asked for.
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w720dp")
    public void wideScreenGetsTheColumnCountClosestToTheReferenceColumn() throws Exception {
        RecyclerView list = startHome().findViewById(R.id.recycler);
        TestSupport.waitFor(() -> ((GridLayoutManager) list.getLayoutManager()).getSpanCount() == 2);

        // Attached again and laid out again, the list still starts from the one column it asked for.
        android.view.ViewGroup parent = (android.view.ViewGroup) list.getParent();
        // Detaching, reattaching and laying out again must keep 2 columns rather than drop back to
        // the requested 1.
        parent.removeView(list);
        parent.addView(list);
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    /** Records when the action runs against when the ad shows. */
    static final class RecordingInterstitial extends InterstitialHelperBase {
        final List<String> log = new ArrayList<>();
        final int state;
        final boolean shows;

        RecordingInterstitial(int state, boolean shows) {
            this.state = state;
            this.shows = shows;
        }

        @Override protected void loadAd() { }
        @Override protected boolean shouldShowOn(Activity activity) { return shows; }
        @Override protected boolean canLoadWith(android.content.Context context) { return true; }
        @Override protected int getState() { return state; }
        @Override protected boolean isLoaded() { return true; }

        @Override
        protected boolean displayOn(Activity activity) {
            log.add("ad");
            return shows;
        }

        /**
         * Passes a null activity; shouldShowOn here ignores it. Returns the log joined by commas.
         */
        String run() {
            showWithCallback(null, () -> log.add("action"));
            return String.join(",", log);
        }
    }

    @Test
    public void interstitialRunsTheActionAtItsRunPointOnce() {
        // RUN_BEFORE_SHOW runs the action ahead of the ad; RUN_AFTER_SHOW runs it right after.
        assertEquals("action,ad", new RecordingInterstitial(AdState.RUN_BEFORE_SHOW, true).run());
        assertEquals("ad,action", new RecordingInterstitial(AdState.RUN_AFTER_SHOW, true).run());
        // When displayOn fails, the action still runs, right after the attempt.
        assertEquals("ad,action", new RecordingInterstitial(AdState.RUN_ON_CLOSE, false).run());

        RecordingInterstitial onClose = new RecordingInterstitial(AdState.RUN_ON_CLOSE, true);
        // With RUN_ON_CLOSE the action waits; completion alone does not run it, and a second close
        // does not run it again.
        assertEquals("ad", onClose.run());
        onClose.onAdCompleted();
        assertEquals("[ad]", onClose.log.toString());
        onClose.onAdClosed();
        onClose.onAdClosed();
        assertEquals("[ad, action]", onClose.log.toString());

        RecordingInterstitial onComplete = new RecordingInterstitial(AdState.RUN_ON_COMPLETE, true);
        // With RUN_ON_COMPLETE, completion followed by close runs the action once.
        assertEquals("ad", onComplete.run());
        onComplete.onAdCompleted();
        onComplete.onAdClosed();
        assertEquals("[ad, action]", onComplete.log.toString());

        // A close without completion still runs the action.
        RecordingInterstitial closedEarly = new RecordingInterstitial(AdState.RUN_ON_COMPLETE, true);
        closedEarly.run();
        closedEarly.onAdClosed();
        assertEquals("[ad, action]", closedEarly.log.toString());
    }

    @Test
    public void aspectRatioImageViewFitsTheDrawableWithinItsSpaceAndAncestorCap() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A 2:1 drawable, 200x100.
        BitmapDrawable wide = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));

        AspectRatioImageView both = new AspectRatioImageView(activity, attributes("height|width", null));
        both.setImageDrawable(wide);
        measure(both, 100, 100);
        // Both sides adjust in a 100x100 space, so width 100 gives height 50.
        assertEquals("100x50", both.getMeasuredWidth() + "x" + both.getMeasuredHeight());

        AspectRatioImageView heightOnly = new AspectRatioImageView(activity, attributes("height", null));
        heightOnly.setImageDrawable(wide);
        measure(heightOnly, 120, 500);
        // Only the height adjusts: width 120 gives height 60, even though 500 is available.
        assertEquals("120x60", heightOnly.getMeasuredWidth() + "x" + heightOnly.getMeasuredHeight());

        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(80, 400));
        // The cap is half of the ancestor's 80-pixel width, so the width is 40 and the 2:1 ratio
        // gives a height of 20.
        AspectRatioImageView capped = new AspectRatioImageView(activity, attributes("height|width", "0.5"));
        capped.setImageDrawable(wide);
        ancestor.addView(capped);
        measure(capped, 100, 100);
        assertEquals("40x20", capped.getMeasuredWidth() + "x" + capped.getMeasuredHeight());
    }

    private static AttributeSet attributes(String adjust, String ratio) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust);
        if (ratio != null) {
            // parentId names the ancestor by id, and widthRatio is the fraction of its width used
            // as the cap.
            builder.addAttribute(R.attr.parentId, "@id/pager").addAttribute(R.attr.widthRatio, ratio);
        }
        return builder.build();
    }

    private static void measure(View view, int width, int height) {
        // Exact specs give the view a fixed space to fit into.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void checkboxPreferenceTitleWraps() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View item = LayoutInflater.from(activity).inflate(R.layout.preference, null);
        TextView title = item.findViewById(android.R.id.title);
        // Forces a single line first, so the assertion below shows that binding undoes it.
        title.setSingleLine(true);
        CustomCheckboxPreference preference = new CustomCheckboxPreference(activity);
        preference.setTitle("A long title");
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(item));
        assertEquals("A long title", title.getText().toString());
        // Integer.MAX_VALUE means no line limit, so the title wraps.
        assertEquals(Integer.MAX_VALUE, title.getMaxLines());
    }
}
