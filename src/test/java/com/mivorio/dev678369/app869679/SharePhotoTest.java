package com.mivorio.dev678369.app869679;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {
    /**
     * Base uri of the asset provider; appending an asset path gives the uri the grid shares.
     */
    private static final String PROVIDER = "content://com.mivorio.dev678369.app869679.provider.FileAssetProvider/";
    /**
     * Asset path of the photo that the tests expect at grid position 1 and viewer page 1.
     */
    private static final String PHOTO_2 = "Gallery184992/gallery_0/photo_2.jpg";

    /** Stands in for the device's media store, which takes the file path of a new row. */
    public static final class MediaStoreStandIn extends ContentProvider {
        /**
         * A path's index in this list is its row id: the first insert gets id 0, the second id 1.
         */
        final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID});
            // Only the first selection argument is matched against stored paths, and the selection
            // string is ignored. A known path yields one row holding its index as _ID; an unknown
            // path yields an empty cursor.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[]{paths.indexOf(args[0])});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.ImageColumns.DATA));
            // The returned uri ends in the new row's index, so the first copy becomes
            // EXTERNAL_CONTENT_URI/0.
            return ContentUris.withAppendedId(uri, paths.size() - 1);
        }
    }

    @Before
    public void installMediaStore() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
    }

    /**
     * Drains the stream in 4096-byte chunks and closes it through try-with-resources, so callers
     * can pass a freshly opened stream.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The expected bytes every file and stream comparison below is checked against.
     */
    private static byte[] asset(String path) throws Exception {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /**
     * Returns the first item in the group. The tests treat group 1 as "Set as wallpaper" and group
     * 3 as share. A missing group fails the test with its number.
     */
    private static MenuItem item(RoboMenu menu, int group) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item in group " + group);
    }

    /**
     * Builds the long-press menu of the recycler view's child at that index.
     */
    private static RoboMenu gridMenu(Gallery184992 grid, int position) {
        return TestSupport.contextMenu(grid.recyclerView.getChildAt(position));
    }

    /**
     * Grants the permission up front, so the wallpaper flow writes its copy without asking.
     */
    private static void grantStorage() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The "set as" chooser's intent, checked to carry the media store row of the copy. */
    private static void assertSetAsChooserFor(Activity activity, String copyName) throws Exception {
        Intent attach = TestSupport.chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertArrayEquals(asset(PHOTO_2), read(new FileInputStream(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Illuminati Wallpaper/" + copyName))));
    }

    @Test
    public void gridShareStartsAChooserForThePhotoThroughTheProvider() throws Exception {
        // Group 1's title is checked before group 3 (share) is chosen; the grid shares the
        // provider uri of the asset as image/jpeg, not a copied file.
        Gallery184992 grid = BrowseGalleryTest.startGrid();
        RoboMenu menu = gridMenu(grid, 1);
        assertEquals("Set as wallpaper", item(menu, 1).getTitle().toString());
        assertTrue(grid.onContextItemSelected(item(menu, 3)));

        Intent send = TestSupport.chosen(grid);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PROVIDER + PHOTO_2), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerAnswersForASharedPhoto() throws Exception {
        // The provider takes the display name from the last path segment and the size from the
        // asset's length. Plain and typed opens must both serve the same bytes.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PHOTO_2);
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(PHOTO_2).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(asset(PHOTO_2), read(resolver.openInputStream(uri)));
        assertArrayEquals(asset(PHOTO_2), read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
    }

    @Test
    public void providerGivesNoSizeAndNoFileForAMissingAsset() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri missing = Uri.parse(PROVIDER + "Gallery184992/gallery_0/missing.jpg");
        // A missing asset still yields a row with its display name, but without a SIZE column
        // (index -1), and opening it throws FileNotFoundException naming the uri.
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void viewerShareCopiesThePhotoAndGrantsReadThroughTheFileProvider() throws Exception {
        // Viewer share writes a copy into the files directory and shares it from the app's
        // provider authority with a read grant. The uri's last segment is the copy's file name.
        Gallery184992_Content viewer = BrowseGalleryTest.viewerAt(1).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        Intent send = TestSupport.chosen(viewer);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev678369.app869679.provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(asset(PHOTO_2), read(new FileInputStream(new File(viewer.getFilesDir(), stream.getLastPathSegment()))));

        // When the copy cannot be written, Share starts nothing.
        File filesDir = viewer.getFilesDir();
        // The copies are deleted and the files directory replaced by a plain file, so writing a
        // new copy fails; the click still returns true but no activity starts.
        for (File copy : filesDir.listFiles()) {
            copy.delete();
        }
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void gridSetsWallpaperThroughNumberedCopiesAndToastsOnceOnTheChange() throws Exception {
        grantStorage();
        Gallery184992 grid = BrowseGalleryTest.startGrid();
        // The first set-as writes wallpaper.jpg; the second finds that name taken and writes
        // wallpaper1.jpg.
        assertTrue(grid.onContextItemSelected(item(gridMenu(grid, 1), 1)));
        assertSetAsChooserFor(grid, "wallpaper.jpg");
        grid.onContextItemSelected(item(gridMenu(grid, 1), 1));
        assertSetAsChooserFor(grid, "wallpaper1.jpg");

        // Two change broadcasts run on the idled looper still give exactly one toast.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void gridAsksForStoragePermissionAndAGrantGoesOnWithTheSamePhoto() throws Exception {
        Gallery184992 grid = BrowseGalleryTest.startGrid();
        // Without the grant, set-as requests permission with code 2 instead of starting anything;
        // the cleared queue keeps leftovers out of later checks.
        grid.onContextItemSelected(item(gridMenu(grid, 1), 1));
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        shadowOf(grid).clearNextStartedActivities();

        // A denied result starts nothing.
        grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());

        grantStorage();
        // After a grant, the result resumes set-as for the photo chosen before the request and
        // writes wallpaper.jpg.
        grid.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsChooserFor(grid, "wallpaper.jpg");
    }

    @Test
    public void viewerExplainsBeforeAskingForStoragePermission() throws Exception {
        Gallery184992_Content viewer = BrowseGalleryTest.viewerAt(1).get();
        // With a rationale due, the viewer shows the dialog first and requests nothing until its
        // positive button is clicked; idling the looper lets that click issue the request.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        RoboMenu menu = TestSupport.contextMenu(BrowseGalleryTest.page(viewer, 1));
        viewer.onContextItemSelected(item(menu, 1));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(viewer.getString(R.string.file_save_permission_request), message.getText().toString());
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        grantStorage();
        viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsChooserFor(viewer, "wallpaper.jpg");
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Records the stream set as wallpaper, in place of Robolectric's shadow, which needs SDK 36. */
    @Implements(WallpaperManager.class)
    public static final class WallpaperManagerStandIn {
        /**
         * Static so the test can read it after the viewer sets the wallpaper; nothing resets it
         * between tests.
         */
        static byte[] wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect crop, boolean allowBackup, int which) throws Exception {
            wallpaper = read(data);
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperManagerStandIn.class)
    public void withoutAnAppForTheChooserTheWallpaperPickerOrADirectSetTakesOver() throws Exception {
        // With activity checking on, intents that nothing resolves cannot start, so the chooser
        // fails and the viewer is expected to call WallpaperManager.setStream directly.
        grantStorage();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        Gallery184992_Content viewer = BrowseGalleryTest.viewerAt(1).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        assertArrayEquals(asset(PHOTO_2), WallpaperManagerStandIn.wallpaper);

        // Once an app resolves ACTION_SET_WALLPAPER, the next set-as starts that picker instead of
        // setting the wallpaper directly.
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "wallpaper.picker";
        info.activityInfo.name = "wallpaper.picker.Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(picker, info);
        viewer.onContextItemSelected(item(TestSupport.contextMenu(BrowseGalleryTest.page(viewer, 1)), 1));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }
}
