/*
 * Checks the gallery grid and the photo viewer under Robolectric with native graphics, so decoded
 * bitmaps have real pixels to compare. Helper methods start the grid and wait for every thumbnail,
 * open the viewer at a position, find a page's view through the pager adapter, and compare colours
 * within a tolerance. The tests cover the thumbnails, a tap on a thumbnail, paging, toggling
 * captions across recreation, the up arrow, and the thumbnail task's tag check and cache.
 */
package com.mivorio.dev678369.app869679;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseGalleryTest {
    /**
     * The expected RGB colour of each photo, by position, with no alpha byte.
     */
    private static final int[] PHOTO_COLOURS = {0xD32F2F, 0x388E3C, 0x1976D2};

    static Gallery184992 startGrid() throws InterruptedException {
        Gallery184992 grid = Robolectric.buildActivity(Gallery184992.class).setup().get();
        RecyclerView recycler = grid.recyclerView;
        // Thumbnails arrive after the grid is built, so this waits for every visible child to have
        // a drawable.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                if (thumbnail(recycler, i).getDrawable() == null) {
                    return false;
                }
            }
            // The count is checked after the loop, because with no children the loop alone would
            // pass.
            return recycler.getChildCount() == 3;
        });
        return grid;
    }

    static ImageView thumbnail(RecyclerView recycler, int position) {
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    static ActivityController<Gallery184992_Content> viewerAt(int position) {
        // The same extra the grid puts into the intent when a thumbnail is tapped.
        Intent intent = new Intent().putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery184992_Content.class, intent).setup();
    }

    static View page(Gallery184992_Content viewer, int position) {
        // Reads the fragment that the adapter keeps for that position; it only exists for pages
        // the pager has created.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    static String text(View page, int id) {
        TextView view = page.findViewById(id);
        // Returns "hidden" for an invisible view, so one assertion checks both the text and the
        // visibility.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "hidden";
    }

    static int colour(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        // Samples the centre pixel and masks off alpha, to match the colour table.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    /**
     * Compares the blue, green and red bytes in turn (shifts 0, 8 and 16), allowing each to differ
     * by less than 12. For example, an expected byte of 0x80 passes against 0x8B (a difference of
     * 11) but fails against 0x8C (12).
     */
    static void assertColour(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) < 12);
        }
    }

    @Test
    public void gridShowsASquareThumbnailPerPhotoInItsColour() throws Exception {
        RecyclerView recycler = startGrid().recyclerView;
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = thumbnail(recycler, i);
            // A square thumbnail has equal width and height in its layout params.
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            assertColour(PHOTO_COLOURS[i], colour((BitmapDrawable) thumbnail.getDrawable()));
        }
    }

    @Test
    public void tapOnAThumbnailOpensThatPhoto() throws Exception {
        Gallery184992 grid = startGrid();
        // The third child is position 2, so the started intent must carry 2.
        grid.recyclerView.getChildAt(2).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery184992_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void viewerShowsThePhotoWithTitleAndCaptionAndSwipes() throws Exception {
        Gallery184992_Content viewer = viewerAt(1).get();
        View page = page(viewer, 1);
        assertEquals("Green", text(page, R.id.photo_title));
        assertEquals("A green placeholder photo", text(page, R.id.photo_caption));
        ImageView photo = page.findViewById(R.id.photo);
        assertTrue(photo instanceof AspectRatioImageView);
        // Glide loads off the main thread; this waits until the image view has a drawable.
        TestSupport.waitFor(() -> photo.getDrawable() != null);
        // Lets delayed main-thread work run before the view is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // GlideConfiguration, registered in the manifest, asks for full colour.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
        // Draws the view itself, so the check covers what is shown after scaling, not just the
        // bitmap.
        Bitmap shown = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        photo.draw(new android.graphics.Canvas(shown));
        assertColour(PHOTO_COLOURS[1], shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // Moving to page 2 must give that page's title.
        viewer.pager.setCurrentItem(2);
        TestSupport.waitFor(() -> viewer.pager.getCurrentItem() == 2);
        assertEquals("Blue", text(page(viewer, 2), R.id.photo_title));
    }

    @Test
    public void captionsItemHidesAndShowsCaptionsAlsoAfterRecreation() throws Exception {
        ActivityController<Gallery184992_Content> controller = viewerAt(1);
        Gallery184992_Content viewer = controller.get();
        // One click on the menu item hides the title and caption on all three pages.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int i = 0; i < 3; i++) {
            assertEquals("hidden", text(page(viewer, i), R.id.photo_title));
            assertEquals("hidden", text(page(viewer, i), R.id.photo_caption));
        }

        // recreate builds a new activity, and its pages must still show the captions as hidden.
        Gallery184992_Content recreated = controller.recreate().get();
        assertEquals("hidden", text(page(recreated, 1), R.id.photo_caption));
        // Jumps to page 2 without animation and checks that page too.
        recreated.pager.setCurrentItem(2, false);
        assertEquals("hidden", text(page(recreated, 2), R.id.photo_caption));

        // A second click shows the captions again on page 2 and on page 1.
        shadowOf(recreated).clickMenuItem(R.id.captions);
        assertEquals("Blue", text(page(recreated, 2), R.id.photo_title));
        assertEquals("Green", text(page(recreated, 1), R.id.photo_title));
    }

    @Test
    public void upArrowReturnsToTheGrid() {
        Gallery184992_Content viewer = viewerAt(0).get();
        // The item counts as handled, and the viewer finishes.
        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void thumbnailGoesOnlyToAViewStillWaitingForItAndIsThenCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String path = "Gallery184992/gallery_0/photo_3.jpg";
        ImageView recycled = new ImageView(context);
        // The 20-pixel width becomes the task's target size. For the 160x120 asset, 120/2=60 and
        // 120/4=30 are at least 20 while 120/8=15 is not, so the sample size stops at 4.
        recycled.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
        // The tag names another path, as on a recycled view, so onPostExecute must leave the image
        // unset.
        recycled.setTag("Gallery184992/gallery_0/other.jpg");
        ThumbnailCache cache = ThumbnailCache.getInstance(context);
        BitmapDrawable[] loaded = new BitmapDrawable[1];
        // The subclass records the result after the real onPostExecute has run.
        ThumbnailTask task = new ThumbnailTask(recycled, path) {
            @Override
            protected void onPostExecute(BitmapDrawable drawable) {
                super.onPostExecute(drawable);
                loaded[0] = drawable;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestSupport.waitFor(() -> loaded[0] != null);
        // The drawable was decoded, but the tag check kept it off the view.
        assertNull(recycled.getDrawable());
        // Scaled down near the view's size: 160x120 halves while it stays at least 20 pixels.
        assertEquals(30, loaded[0].getBitmap().getHeight());
        // A cache hit returns the same instance and does not start the new task.
        assertSame(loaded[0], cache.load(path, new ThumbnailTask(recycled, path)));
    }
}
