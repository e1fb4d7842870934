/*
 * Shows a grid of photo thumbnails from an asset folder and lets the user open a photo, share it,
 * or set it as wallpaper from a long-press context menu. onCreate sizes square columns from the
 * display and attaches PhotoAdapter, whose ThumbnailHolder sends taps to onPhotoSelected and
 * builds a context menu. That menu's group id (1 for wallpaper, 3 for share) and item id (the
 * adapter position) are read back in onContextItemSelected. The wallpaper path checks the storage
 * permission, then setAsWallpaper either streams the asset into WallpaperManager or copies it to
 * public Pictures, registers it with the media store and offers an attach-data chooser. The
 * wallpaperSetPending flag is set before each attempt and cleared by WallpaperReceiver, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev678369.app869679;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Content index for photo gallery.
 */
public class Gallery184992 extends MivorioActivity implements PhotoSelectListener {
    // Wallpaper and share flags for the context menu items
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Static so that the static nested ThumbnailHolder can read both flags when it decides whether
     * to attach a context menu and which items to add to it.
     */
    private static boolean shareEnabled = true;
    /**
     * One helper shared by every instance of this activity; here it is only consulted by
     * isAdEnabled.
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 marks the count as not yet loaded, so onCreate fetches it only while it still holds that
     * value.
     */
    int photoCount = -1;
    private int lastIndex = -1;

    // Set while a wallpaper change started by this activity is awaiting confirmation
    private boolean wallpaperSetPending = false;
    /**
     * Holds 2 while a storage permission request for the wallpaper action is outstanding; the
     * rationale dialog's OK handler passes it to requestPermissions, and
     * onRequestPermissionsResult matches on that value.
     */
    int pendingRequestCode; // Used for reference for re-checking permissions
    /**
     * The adapter position taken from the context-menu item id, kept so the asynchronous
     * permission callback knows which photo to use after the menu is gone.
     */
    private int pendingItemId; // Item to set as wallpaper once the permission is granted

    /**
     * A single final instance, so the object unregistered in onDestroy is the same one registered
     * in onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // Tracking for assigning the number of columns and column width
    private int columnWidth = 0;
    /**
     * Both column fields are computed together in onCreate from the display size, and columnWidth
     * is then handed to the adapter to make square thumbnails.
     */
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    @Override
    protected final boolean isAdEnabled() {
        return activityHelper.isEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery184992_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for wallpaper changes to confirm a pending wallpaper set
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registration is unconditional here, which is what lets onDestroy unregister without a
        // check; unregistering a receiver that was never registered would throw
        // IllegalArgumentException.
        registerReceiver(wallpaperReceiver, filter);

        if (photoCount == -1) photoCount = MenuActionHandler.getPhotoCount(this);
        initializeActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Start with a third of the smaller screen dimension
            columnWidth = (Math.min((display.getWidth() / 3), (display.getHeight() / 3)));
            // Worked example: a 1920x1080 display gives min(640, 360) = 360, so 1920 / 360 = 5
            // columns. Because 5 < 5.33 the count rounds up to 6, and the final width is 1920 / 6
            // = 320. A 1080x1920 display gives 360, then 3 columns exactly, and stays at 360.
            columnCount = (display.getWidth() / columnWidth);
            // Rounding the count up makes the columns slightly narrower instead of leaving an
            // unused strip at the right edge.
            if (columnCount < (display.getWidth() / (double) columnWidth)) {
                columnCount++;
            }
            // Divide up the space evenly for the columnWidth result
            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // layoutType starts at 1, so the grid manager with columnCount spans is used unless
            // that field is changed; unknown values fall back to a list.
            switch (layoutType) {
                // Linear List Layout = 0
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                // Grid Layout = 1
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the recomputed columnWidth so every thumbnail is columnWidth by
            // columnWidth, and this activity as the PhotoSelectListener for taps.
            adapter = new PhotoAdapter(this, columnWidth, this);
            // Add recycler view item decorations
            if (layoutType == 1) {
                // Spacing is added only in grid mode; a linear list gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // The banner is loaded after the content view exists; refreshAds repeats the same call on
        // the same container.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBannerAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Free listener for wallpaper setting completion
        unregisterReceiver(wallpaperReceiver);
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final boolean isBackEnabled() {
        // Returning false tells the base activity not to offer back navigation for this screen.
        return false;
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBannerAd(this, adLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position that ThumbnailHolder used when adding the menu item,
        // so it indexes the photo arrays directly; NO_POSITION (-1) falls through to the
        // superclass.
        int itemId = item.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: // Set Wallpaper
                    if (wallpaperEnabled) {
                        // Check the storage permission before copying the photo
                        pendingRequestCode = 2;
                        pendingItemId = itemId;
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // With the permission already held, the wallpaper flow starts at once
                        // without any dialog.
                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                            // Permission is granted, continue
                            setAsWallpaper(pendingItemId);
                        } else {
                            // Check if denied before without the 'don't ask again' be selected
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // The rationale is shown when the user has denied before without
                                // choosing never ask again. OK re-requests the permission and
                                // Cancel does nothing, so the photo is left unset.
                                String explanation = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // The same listener serves both buttons, so only the
                                        // positive button leads to a request.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery184992.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(explanation)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);
                                builder.create().show();
                            } else {
                                // Covers a first request and the never-ask-again case; in the
                                // latter the system reports a denial without showing a prompt, and
                                // onRequestPermissionsResult then does nothing.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                    }
                    // The event is consumed even when wallpaper is disabled, so the superclass
                    // never sees group 1.
                    return true;
                // Group 2 is consumed without an action; ThumbnailHolder adds items only in groups
                // 1 and 3.
                case 2:
                    return true;
                case 3: // Share
                    if (shareEnabled) {
                        Intent shareIntent;
                        if (shareEnabled) {
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("image/jpeg");
                            // An empty path, from an empty entry in the photo array, leaves
                            // shareIntent null so nothing is started.
                            String photoPath = getPhotoPath(itemId);
                            if (photoPath != "") {
                                // The stream URI appends the asset-relative path, for example
                                // Gallery184992/gallery_0/name.jpg, to a content URI on the app's
                                // own provider, so the receiving app reads the photo through that
                                // provider rather than from a file.
                                i.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app869679.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(i, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        } else {
                            shareIntent = null;
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        // Reached for NO_POSITION and for any group not handled above.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only code 2, the wallpaper storage request, is handled here; every other code goes to
        // the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permissions granted, re-run for the current selection
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a position to an asset path through the photo_files array, while PhotoAdapter shows
     * thumbnails from photo_index_files, so both arrays must list the same photos in the same
     * order. An id outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int id) {
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(R.array.Gallery184992_photo_files);
        // An entry "a.jpg" yields "Gallery184992/gallery_0/a.jpg"; an empty entry yields "", which
        // every caller treats as no photo.
        String filePath = (!"".equals(fileNames[id]) ? ("Gallery184992/" + "gallery_0" + "/" + fileNames[id]) : "");
        return filePath;
    }

    private void setAsWallpaper(int id) {
        if (wallpaperEnabled) {
            // Below API level 9 without native support, set the wallpaper directly from the asset
            boolean directSetter = false;
            // The direct stream route is taken only below API 9 and only when native support is
            // absent; every other device goes through the chooser in openSetAsDialog.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                if (!WallpaperSupport.isNativeSupported()) {
                    directSetter = true;
                }
            }
            if (directSetter) {
                String photoPath = getPhotoPath(id);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream so the wallpaper-changed broadcast
                        // caused by this call finds it set and shows the success toast.
                        wallpaperSetPending = true;
                        AssetManager assetManager = getResources().getAssets();
                        InputStream ims = assetManager.open(photoPath);

                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            // The finally block closes the asset stream whether or not setStream
                            // throws.
                            manager.setStream(ims);
                        } finally {
                            ims.close();
                        }
                    } catch (IOException e) {
                        // Clearing the flag on failure keeps a later wallpaper change made
                        // elsewhere from triggering a success toast.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                openSetAsDialog(id);
            }
        }
    }

    private void openSetAsDialog(int id) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(id);
            if (photoPath != "") {
                // Copy the photo out of the assets so other apps can use it
                Uri resultUri = copyPhotoToPictures(id, wallpaperEnabled);
                File resultFile = new File(resultUri.getPath());
                // Look up or add the copied file in the media store
                Uri mediaUri = findOrInsertMediaUri(this, resultFile);

                // Null means the copied file was neither indexed nor present on disk, for example
                // after a failed copy deleted it, so no chooser is shown.
                if (mediaUri != null) {
                    // ACTION_ATTACH_DATA with an image type asks the user to choose a "set as"
                    // target. The read and write grant flags give the chosen app access to the
                    // content URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // Raised before the chooser starts, so a wallpaper change made by
                        // whichever app the user picks is reported as a success.
                        wallpaperSetPending = true;
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no activity can handle the chooser; the helper's fallback
                        // is preferred, and otherwise the asset is streamed directly exactly as in
                        // setAsWallpaper.
                        if (WallpaperSupport.isFallbackAvailable()) {
                            WallpaperSupport.openFallback(this);
                        } else //set wallpaper "the old way" so it works on devices that will not accept the choice
                        {
                            try {
                                if (photoPath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        AssetManager assetManager = getResources().getAssets();
                                        InputStream ims = assetManager.open(photoPath);

                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(ims);
                                        } finally {
                                            ims.close();
                                        }
                                    } catch (IOException ex) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException exc) {
                                //do nothing
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks for a media store row whose DATA column equals the file's absolute path and builds its
     * content URI from the _ID, for example id 42 becomes EXTERNAL_CONTENT_URI/42. An unindexed
     * file that exists on disk gets a new row, and a missing file gives null. The cursor is closed
     * in finally on every return.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();

        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);

        try {
            // moveToFirst returns false for an empty result, which sends control to the insert or
            // null branch.
            if ((c != null) && c.moveToFirst()) {//if it was found
                int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, String.valueOf(id));
            } else if (file.exists()) {//if it was not found but it is in the disc. it can be inserted
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                // insert returns the URI of the newly created row, with DATA set to the file's
                // path.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private Uri copyPhotoToPictures(int id, boolean localPhoto) {
        String photoPath = getPhotoPath(id);
        Uri resultUri = null;
        File resultFile = null;
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String displayName = photoUri.getLastPathSegment();
                String extension = displayName.substring(displayName.lastIndexOf("."));
                String filename;
                if (localPhoto) {
                    filename = "wallpaper";
                    if (displayName != null && !"".equals(displayName)) {
                        filename = "wallpaper";
                        extension = displayName.substring(displayName.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    filename = displayName;
                    if (displayName == null || "".equals(displayName)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File imagesPath;
                // From API 8 the public Pictures directory comes from the framework; older builds
                // build the same Pictures path by hand under external storage, so both end in the
                // same named subfolder.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    imagesPath = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Illuminati Wallpaper");
                } else {
                    imagesPath = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Illuminati Wallpaper");
                }
                if (!imagesPath.exists()) {
                    // mkdirs also creates any missing parents; its result is not checked, and a
                    // failure only surfaces later when the copy throws.
                    imagesPath.mkdirs();
                }
                String parentPath = imagesPath.getAbsolutePath();
                if (parentPath != null) {
                    // uniqueFileUri never returns null in the code below, so the null checks here
                    // always pass.
                    String imageFilePath = uniqueFileUri(parentPath, filename, extension);
                    if (imageFilePath != null) {
                        resultUri = Uri.parse(imageFilePath);
                        if (resultUri != null) {
                            resultFile = new File(resultUri.getPath());
                        }
                    }
                }
                if (resultFile != null) {
                    try {
                        AssetManager assetManager = getResources().getAssets();
                        // openFd works only for assets stored uncompressed in the package; for a
                        // compressed asset it throws FileNotFoundException, an IOException that
                        // the catch below handles.
                        AssetFileDescriptor fd = assetManager.openFd(photoPath);
                        copyStream(fd, resultFile);
                        // The scan broadcast asks the media scanner to index the new file,
                        // alongside the direct query or insert done by findOrInsertMediaUri.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Without the copy no media row is made, so the chooser is not offered.
                        resultFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return resultUri;
    }

    private static String uniqueFileUri(String parentPath, String filename, String extension) {
        String current = filename + extension;
        File currentFile = new File(parentPath, current);
        int index = 0;
        while (currentFile.exists()) {
            index++;
            current = filename + index + extension;
            currentFile = new File(parentPath, current);
        }
        // Generate a proper URI from the file;
        return "file://" + parentPath + File.separator + current;
    }

    /**
     * Streams the asset into the target file in 8 KB chunks and closes both streams in finally.
     * Each IOException is printed and rethrown, so copyPhotoToPictures can delete the partial file
     * and show its failure toast.
     */
    private static void copyStream(AssetFileDescriptor fd, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));
            byte[] buffer = new byte[8192];
            int n = 0;
            // read returns -1 at end of stream and may fill only part of the buffer, so just the
            // first n bytes of each read are written.
            while (-1 != (n = in.read(buffer))) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (out != null) {
                try {
                    // Closing the buffered output stream flushes the bytes still held in its
                    // buffer; without it the file on disk could be truncated.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    @Override
    public final void onPhotoSelected(int position) {
        try {
            Class contentClass = Class.forName("com.mivorio.dev678369.app869679.Gallery184992_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ContentLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            //do nothing
        }
    }

    /**
     * An inner, non-static class so it can read and reset the activity's wallpaperSetPending flag.
     * Wallpaper changes that this activity did not start leave the flag false and produce no
     * toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * A static class that gets all of its context through the constructor: the thumbnail cache,
     * the file-name array, the square cell size and the tap listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ThumbnailCache loader = null;
        Resources resources;
        /**
         * Thumbnails come from this array, while getPhotoPath reads photo_files; a position must
         * name the same photo in both.
         */
        int filesArrayId = R.array.Gallery184992_photo_index_files;
        String[] fileNames;
        private int columnWidth;
        private PhotoSelectListener clickListener;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumb = (ThumbnailHolder) holder;
            if (thumb != null) {
                if (thumb.thumbnail != null) {
                    String photoPath = ("Gallery184992" + "/" + "gallery_0" + "/" + fileNames[position]);
                    ThumbnailTask task = new ThumbnailTask(thumb.thumbnail, photoPath);
                    thumb.thumbnail.setTag(photoPath);
                    BitmapDrawable drawable = loader.load(photoPath, task);
                    if (drawable != null) {
                        thumb.thumbnail.setImageDrawable(drawable);
                        thumb.thumbnail.setTag(null);
                    }
                }
            }
        }

        public PhotoAdapter(Context context, int width, PhotoSelectListener listener) {
            super();
            inflater = LayoutInflater.from(context);
            loader = ThumbnailCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(filesArrayId);
            columnWidth = width;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the thumbnail name array, so positions run from 0 to
            // length - 1.
            return fileNames.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflating with attachToRoot false leaves adding the view to the parent to
            // RecyclerView.
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, columnWidth, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoSelectListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View v, int columnWidth, PhotoSelectListener listener) {
                super(v);
                clickListener = listener;
                v.setOnClickListener(this);
                // The context-menu listener is attached only when at least one of the wallpaper or
                // share actions is enabled, so a long press on a plain grid opens no menu.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail's layout params are replaced with a columnWidth-sized square,
                    // which makes every cell the same size whatever the image's own dimensions
                    // are.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while an update is pending; the
                    // value is passed to the listener unchanged.
                    int position = getAdapterPosition();
                    this.clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and the group ids 1 and 3 match the cases
                // in onContextItemSelected, which is how the chosen action and photo reach the
                // activity.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
