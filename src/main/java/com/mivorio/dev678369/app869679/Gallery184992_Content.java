/*
 * Shows a fixed set of asset photos in a swipeable pager with toggleable captions, and lets the
 * user share the current photo or set it as wallpaper. The pager adapter builds one viewer
 * fragment per entry of the photo files array and keeps weak references to live fragments, which
 * the caption toggle and page callbacks use to push visibility to pages already created. Sharing
 * copies the asset into internal files and hands it out through a provider URI. Setting a
 * wallpaper first checks external storage write permission, then either streams the asset to
 * WallpaperManager or copies it to the public pictures folder, registers it in the media store and
 * offers an attach-data chooser. The wallpaperPending flag links those requests to the broadcast
 * receiver, which shows a success toast when the system reports a wallpaper change.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery184992_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so one helper is shared by every instance of this activity; only isAdEnabled uses
	 * it.
	 */
	private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
	int currentPosition = -1;
	/**
	 * Nothing shown here clears this, so onCreate always honours the "index_position" extra.
	 */
	private boolean applyIntentIndex = true;
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	// If false, then we should not permit saving photos to external storage, or adding photos to the media store.
	private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
	private boolean canShare = true;
	private boolean captionsAvailable = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
	 * exists.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Set just before a wallpaper request starts; cleared by the receiver after its toast, or by
	 * the failure paths so no success toast follows.
	 */
	private boolean wallpaperPending = false;
	private PhotoSettings photoSettings = null;
	/**
	 * Set to 2 in setAsWallpaper, which is the value onRequestPermissionsResult matches to resume
	 * applying the wallpaper.
	 */
	private int storagePermissionRequestCode;
	/**
	 * This initial value is overwritten in onCreate, from saved state when present, and again in
	 * onRestoreInstanceState.
	 */
	private boolean captionsVisible = captionsAvailable;

	@Override
	protected final boolean isAdEnabled() {
		return activityHelper.isEnabled(this, "none");
	}

	@Override
	protected final int getThemeStyle() {
		// Maps each unpinned detail theme to its pinned counterpart; any other parent theme passes
		// through unchanged.
		int parentTheme = super.getThemeStyle();
		if (parentTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (parentTheme == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		else {
			return parentTheme;
		}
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
	protected final boolean isBackEnabled() {
		return true;
	}

	@Override
	protected final String getActivityType() {
		return "Photo";
	}

	@Override
	protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        initializeActivity();

		// A saved value wins over captionsAvailable; if the bundle lacks the key the captions
		// default to visible.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		} else {
			captionsVisible = captionsAvailable;
		}

		photoSettings = PhotoSettings.load(this);

		IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);

		pagerAdapter =  new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// Converts 16dp to pixels for the gap between pages; at a density of 2.0 this gives 32px.
		int pageMarginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMarginPx);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		// A missing extra or missing extras bundle gives -1, which leaves the pager on its first
		// page; otherwise it jumps there without animation.
		if (applyIntentIndex) {
			Bundle intentArgs = getIntent().getExtras();
			int positionFromIntent = intentArgs != null ? intentArgs.getInt("index_position", -1) : -1;
			if (positionFromIntent != -1) {
                    pager.setCurrentItem(positionFromIntent, false);
			}
		}

		// refreshAds reloads the same banner into this layout, so both must use the same view id
		// and placement.
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadBannerAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();

		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadBannerAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
	}

	/**
	 * Copies the asset to a new internal file named by the current time in milliseconds plus the
	 * photo's extension, such as 123456.jpg, then returns a send intent for it. Returns null when
	 * sharing is off, the position has no photo, or any step of the copy or URI lookup throws.
	 */
	private Intent createShareIntent(int position) {
		if (canShare) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");

			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				String photoExt = photoPath.substring(photoPath.lastIndexOf("."));
				String outputPath = System.currentTimeMillis() + photoExt;
				File filesDirFile = new File(getFilesDir(), outputPath);
				InputStream in = null;
				FileOutputStream out = null;
				try {
					AssetManager am = getAssets();
					in = am.open(photoPath);
					byte buf[]=new byte[1024];
					out = new FileOutputStream(filesDirFile);
					int len = 0;
					while( (len=in.read(buf, 0, buf.length) ) > 0) {
						out.write(buf, 0, len);
					}
					out.close();
					in.close();
					// The URI is built for the authority "<package name>.provider", and the read
					// grant lets the receiving app open the file through it.
					Uri uriToFile = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", filesDirFile);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uriToFile);
					return shareIntent;
				}
				catch (Exception ex) {
					return null;
				}
				finally {
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						// Ignore
					}
				}
			}
		}
		return null;
	}

	/**
	 * A null from createShareIntent passes through, so callers must check before starting the
	 * chooser.
	 */
	private Intent createShareChooser(int position) {
		if (canShare) {
			Intent shareIntent = createShareIntent(position);
			if (shareIntent != null) {
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Returns "" for a position outside the array or a blank entry; otherwise the asset path, e.g.
	 * entry "a.jpg" gives "Gallery184992/gallery_0/a.jpg". Every caller checks for the empty
	 * result before opening the asset.
	 */
	private String getPhotoPath(int position) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery184992_photo_files);
		if (position >= 0 && position < photoFiles.length) {
			String photo = photoFiles[position];
			if (!"".equals(photo)) {
				return "Gallery184992" + "/gallery_0/" + photo;
			}
		}
		return "";
	}

	private void updateFragment(int position, boolean captionsVisible, boolean forceUpdate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			// instantiateItem returns the fragment the pager already holds for this position, or
			// creates one, and records it in fragmentRefs.
			PhotoViewerFragment photoFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			// Re-fetching the fragment will return the existing instance. That will include any caption visibility changes:
			if (photoFragment != null) {
				photoFragment.setCaptionsVisible(captionsVisible, forceUpdate);
			}
		}
	}

	@Override
	public final void onPageScrolled(int position, float pageOffset, int pageOffsetPixels) {
		// Both neighbours go through updateFragment's bounds check, so position + 1 past the last
		// page is dropped.
		updateFragment(position, captionsVisible, false);
		// Also update the next item, which may be scrolling into view.
		updateFragment(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		// The pager's active view is reset before captions are refreshed on the newly selected
		// page.
		pager.activeView = null;
		updateFragment(position, captionsVisible, false);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		// Items for disabled features are removed from the inflated menu rather than hidden.
		if (menu != null) {
			if (captionsAvailable == false) {
				menu.removeItem(R.id.captions);
			}
			if (canSetWallpaper == false) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (canShare) {
			// Added in code with the R.id.share id so onOptionsItemSelected handles it like the
			// inflated items.
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.captions:
			// The current page is updated with forceUpdate true; the loop then reaches the other
			// pages whose weak references still hold a fragment, skipping cleared or collected
			// ones.
			captionsVisible = !captionsVisible;
			int currentItem = pager.getCurrentItem();
			updateFragment(currentItem, captionsVisible, true);
			// Update the rest of the items as they are encountered, that are still cached in the pager adapter:
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
				PhotoViewerFragment fragment = (PhotoViewerFragment)(fragmentRef != null ? fragmentRef.get() : null);
				if (i != currentItem && fragment != null) {
					fragment.setCaptionsVisible(captionsVisible, false);
				}
			}
			return true;

		case R.id.set_as_wallpaper:
			setAsWallpaper();
			return true;

		case R.id.share:
			// No chooser is started when the copy fails or sharing is off, yet the item is still
			// reported as handled.
			Intent shareIntent = createShareChooser(pager.getCurrentItem());
			if (shareIntent != null) {
				startActivity(shareIntent);
			}

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void setAsWallpaper() {
		// This code has to match the case in onRequestPermissionsResult so a grant resumes the
		// wallpaper action.
		storagePermissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery184992_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									storagePermissionRequestCode);
						}
					}
				};
				// Show an explanation to the user; after the user accepts it,
				// the permission is requested.
				String message = getString(R.string.file_save_permission_request);
				// Only the positive button requests the permission; cancel dismisses without
				// asking.
				showPermissionDialog(message, dialogClickListener);

			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);

			}
		} else {
			// permission previously granted
			applyWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * The same listener serves both buttons, so the listener itself decides by which button was
	 * pressed.
	 */
	private void showPermissionDialog(String message, DialogInterface.OnClickListener dialogClickListener) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, dialogClickListener)
				.setNegativeButton(android.R.string.cancel, dialogClickListener).create();

		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// A grant applies the wallpaper for whatever page is current when the result arrives;
			// a denial or empty result does nothing.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pager.getCurrentItem());
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// Items are told apart by group id, 1 for wallpaper and 3 for share; their item ids are
		// all 0.
		if (canSetWallpaper) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (canShare) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int groupId = item.getGroupId();
		// Reads the pager directly instead of the currentPosition field.
		int currentPosition = pager.getCurrentItem();
		if (currentPosition!= -1) {
			switch (groupId) {
			case 1:
				if (canSetWallpaper) {
					setAsWallpaper();
				}
				break;
			// Group 2 is consumed without any action; no item is added with this group here.
			case 2:
				break;
			case 3:
				if (canShare) {
					Intent shareIntent = createShareChooser(currentPosition);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;

			default:
				return super.onContextItemSelected(item);
			}
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * The receiver for the android.intent.action.WALLPAPER_CHANGED broadcast intent. While a wallpaper is being set,
	 * it shows a "wallpaper set successfully" notification.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		private WallpaperChangeReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only a change this activity requested is announced; clearing the flag keeps later
			// changes from other sources silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
			}
		}
	}

	private void applyWallpaper(int i) {
		if (canSetWallpaper) {
			boolean setViaDirectIntent = false;
			// The stream is set directly only below API 9 when WallpaperSupport.isNativeSupported()
			// is false. Otherwise the photo goes through an ACTION_ATTACH_DATA chooser.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isNativeSupported()) {
				setViaDirectIntent = true;
			}
			if (setViaDirectIntent == false) {
				String photo = getPhotoPath(i);
				if (photo != "") {
					try {
						// Raised before setStream so the broadcast that follows shows the success
						// toast; an IOException lowers it again and shows the failure toast.
						wallpaperPending = true;
						InputStream ins = getResources().getAssets().open(photo);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						try {
							wpm.setStream(ins);
						} finally {
							ins.close();
						}
					} catch (IOException e) {
						// Something has gone wrong.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				setWallpaperViaIntent(i);
			}
		}
	}

	/**
	 * Copies the photo to the pictures folder, gets or creates its media store row, and offers
	 * apps that accept ACTION_ATTACH_DATA. If the chooser cannot start, the fallback screen is
	 * opened when available, otherwise the asset is streamed to WallpaperManager directly.
	 */
	private void setWallpaperViaIntent(int i) {
		if (canSetWallpaper) {
			String photo = getPhotoPath(i);
			if (photo != "") {
				Uri outputPath = saveToPictures(i, canSetWallpaper);
				Uri uri = getMediaStoreUri(this, new File(outputPath.getPath()));

				// A null URI, when the copy file does not exist, ends the method without a
				// chooser.
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// The chooser is started in a new task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						// Raised before startActivity so the broadcast from whichever app sets the
						// wallpaper triggers the success toast.
						wallpaperPending = true;
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
						if (WallpaperSupport.isFallbackAvailable()) {
							WallpaperSupport.openFallback(this);
						} else {
							// No activity can handle the intent, so set the wallpaper directly:
							try {
								if (photo != "") {
									try {
										wallpaperPending = true;
										InputStream ins = getResources().getAssets().open(photo);
										WallpaperManager wpm = WallpaperManager.getInstance(this);
										try {
											wpm.setStream(ins);
										} finally {
											ins.close();
										}
									} catch (IOException e) {
										// Something has gone wrong.
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
								// Ignored.
							}
						}
					}
				}
			}
		}
	}

	// Returns the media store URI of the given file. If the file is not in the media store yet but exists, it is inserted;
	// otherwise null is returned.
	private static Uri getMediaStoreUri(Context context, File uriFile) {
		// Looks up the image row whose DATA column equals the absolute path and returns its
		// content URI, e.g. row id 42 gives the external images URI with "/42" appended. The
		// cursor is closed in the finally block on every path, including the insert and null
		// returns.
		String absPath = uriFile.getAbsolutePath();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns._ID },
				MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[]{absPath}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor
						.getColumnIndex(MediaStore.MediaColumns._ID));
				Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return Uri.withAppendedPath(baseUri, "" + id);
			} else {
				if (uriFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, absPath);
					return context.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					return null;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Copies the photo at the given position into the pictures directory.
	 * @return The file URI of the copy; null if the photo has no path.
	 */
	private Uri saveToPictures(int i, boolean isWallpaper) {
		// For wallpapers the name becomes "wallpaper" plus the original extension, so "a.png"
		// saves as wallpaper.png, or wallpaper1.png if that exists. The returned file URI is given
		// even when the copy fails and the file has been deleted.
		String photo = getPhotoPath(i);
		if (photo != "") {
			Uri inUri = Uri.parse(photo);
			if (inUri != null) {
				Uri outUri = null;
				File outputFile = null;
				String filenameBase = inUri.getLastPathSegment();
				// The extension keeps its leading dot, e.g. ".png".
				String filenameExt = filenameBase.substring(filenameBase.lastIndexOf("."));
				if (isWallpaper) {
					if (filenameBase != null && !"".equals(filenameBase)) {
						filenameExt = filenameBase.substring(filenameBase.lastIndexOf("."));
						filenameBase = "wallpaper";
					} else {
						filenameBase = "wallpaper";
						filenameExt = ".jpg";
					}
				} else {
					if (filenameBase == null || "".equals(filenameBase)) {
						filenameBase = "image";
						filenameExt = ".jpg";
					}
				}
				File downloadDir;
				// Below API 8 the pictures folder path is built from the external storage root by
				// hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Illuminati Wallpaper");
				} else {
					downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator +"Pictures" + File.separator + "Illuminati Wallpaper");
				}
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				String saveFilePath = downloadDir.getAbsolutePath();
				if (saveFilePath != null) {
					saveFilePath = uniqueFileUri(saveFilePath, filenameBase, filenameExt);
				}
				if (saveFilePath != null) {
					outUri = Uri.parse(saveFilePath);
					if (outUri != null) {
						outputFile = new File(outUri.getPath());
					}
				}

				if (outputFile != null) {
					try {
						// openFd only works for assets stored uncompressed in the package; a
						// compressed asset throws IOException, which the catch below handles.
						AssetFileDescriptor inputAFD = getResources().getAssets().openFd(photo);
						copyStream(inputAFD, outputFile);
						// Ask the media scanner to scan the new file:
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Without the copy no media row is made, so the chooser is not offered.
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return outUri;
			}
		}
		return null;
	}
	
	private static String uniqueFileUri(String parentPath, String filename, String filenameExt) {
		String newFileName = filename + filenameExt;
		File outputFile = new File(parentPath, newFileName);
		int i = 0;
		while (outputFile.exists()) {
			newFileName = filename + ++i + filenameExt;
			outputFile = new File(parentPath, newFileName);
		}
		return "file://" + parentPath + File.separator + newFileName;
	}
	
	/**
	 * Copies with an 8 KB buffer; read and close failures are logged and rethrown so
	 * saveToPictures can delete the partial file.
	 */
	private static void copyStream(AssetFileDescriptor inputAFD, File outputFile) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(inputAFD.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(outputFile));
			for (int n = 0; (n = input.read(buffer)) != -1; ) {
			    output.write(buffer, 0, n);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * The same key is read in onCreate and onRestoreInstanceState and written in
	 * onSaveInstanceState.
	 */
	private static final String CAPTION_STATE = "CaptionState";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean(CAPTION_STATE, captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Assigned before super so fragments restored there see the saved caption state.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		}
		super.onRestoreInstanceState(savedInstanceState);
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

	/**
	 * Provides a fragment for each photo.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by page position; weak references let the pager release fragments it destroys
		 * without this map keeping them alive.
		 */
		Map<Integer,WeakReference<android.support.v4.app.Fragment>> fragmentRefs =
				new HashMap<Integer, WeakReference<android.support.v4.app.Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			// Titles and captions are indexed by the same position in getItem, so those arrays
			// must be at least this long.
			return getResources().getStringArray(R.array.Gallery184992_photo_files).length;
		}

		@Override
		public final android.support.v4.app.Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				String[] photoFiles = res.getStringArray(R.array.Gallery184992_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery184992_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery184992_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// Builds the same path as getPhotoPath but without its bounds and blank-entry
					// checks.
					String photoPath = "Gallery184992" + "/gallery_0/" + photoFiles[position];

					// The current caption state is passed at creation so pages built after a
					// toggle already match it.
					return PhotoViewerFragment.newInstance(photoPath, photoTitles[position], photoCaptions[position], captionsVisible, photoSettings);
				}
			}
			return null;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The reference is cleared but the map entry stays; instantiateItem replaces it if the
			// page is built again.
			WeakReference<android.support.v4.app.Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment it already holds for this position or creates
			// one through getItem; either way the map then points at that instance.
			Object newItem = super.instantiateItem(container, position);
			if (newItem != null) {
				PhotoViewerFragment f = (PhotoViewerFragment)newItem;
				WeakReference<android.support.v4.app.Fragment> fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<android.support.v4.app.Fragment>(f));
			}
			return newItem;
		}

	}

}
