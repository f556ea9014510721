/*
 * Shows the photos named in a string resource array in a ViewPager, one PhotoViewerFragment per
 * page, each read from assets under a fixed gallery folder. PhotoPagerAdapter builds the fragments
 * and keeps weak references to them by position, so caption toggles and page callbacks can reach
 * pages that already exist. Set-as-wallpaper starts in ensureStoragePermission, which gets
 * write-storage access and then calls setAsWallpaper. That either hands an exported copy to a
 * system chooser through the MediaStore or writes the asset with WallpaperManager. Share copies
 * the asset into the app's files directory and sends it through a FileProvider URI, while
 * wallpaperSetPending links the direct wallpaper writes to WallpaperChangeReceiver's success
 * toast.
 */
package com.mivorio.dev518376.app490903;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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

/**
 * Activity that pages through the photos listed in R.array.Gallery64907_photo_files, loaded from
 * assets, and offers set-as-wallpaper and share. It receives the pager's page callbacks through
 * the OnPageChangeListener overrides below.
 */
public class Gallery64907_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static, so all instances share one checker; isParentReachable queries it with the "material"
	 * variant.
	 */
	private static MivorioActivity.ParentChecker parentReachabilityChecker = new MivorioActivity.ParentChecker();
	int selectedIndex = -1;
	/**
	 * When true, onCreate opens the page given by the "index_position" intent extra.
	 */
	private boolean restoreIndexFromIntent = true;
	/**
	 * Read once per instance; it gates the context menu item, the options menu item and both
	 * wallpaper paths.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * Also decides whether the captions toggle survives onCreateOptionsMenu; while false the
	 * toggle is removed and captions start hidden.
	 */
	private boolean defaultCaptionsShown = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
	/**
	 * Raised just before a direct WallpaperManager write, lowered on IOException, and cleared by
	 * WallpaperChangeReceiver after it shows the success toast.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Current caption state; saved under "CaptionState" and passed to every fragment the adapter
	 * creates or refreshes.
	 */
	private boolean captionsVisible = defaultCaptionsShown;
	/**
	 * Obtained in onCreate and handed to every PhotoViewerFragment the adapter makes.
	 */
	private ImageCache imageCache = null;
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	private Uri exportPhotoToPictures(int position, boolean isWallpaper) {
		Uri photo = null;
		String path = getPhotoPath(position);
		if (path != "") {
			Uri photoUri = Uri.parse(path);
			if (photoUri != null) {
				String filename = photoUri.getLastPathSegment();
				// The extension keeps its leading dot, e.g. ".png".
				String ext = filename.substring(filename.lastIndexOf("."));

				if (isWallpaper) {
					if (filename == null || "".equals(filename)) {
						filename = "wallpaper";
						ext = ".jpg";
					} else {
						ext = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						ext = ".jpg";
					}
				}

				File targDir;
				// getExternalStoragePublicDirectory exists from API 8 on; older releases get the
				// Pictures path built by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Positive Affirmation Wallpaper");
				} else {
					targDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Positive Affirmation Wallpaper");
				}
				if (!targDir.exists()) {
					// Creates the folder and any missing parents the first time a photo is
					// exported.
					targDir.mkdirs();
				}

				String fileUri = targDir.getAbsolutePath();
				if (fileUri != null) {
					fileUri = buildUniqueFileUri(fileUri, filename, ext);
				}

				if (fileUri != null) {
					photo = Uri.parse(fileUri);
				}

				File file = null;
				if (photo != null) {
					file = new File(photo.getPath());
				}

				if (file != null) {
					try {
						// openFd needs the asset stored uncompressed in the APK. If it or the copy
						// throws, no file is left, so nothing is offered, and the user is told.
						AssetFileDescriptor afd = getResources().getAssets().openFd(path);
						copyAssetToFile(afd, file);
						// Asks the media scanner to index the new file so gallery apps and the
						// later MediaStore lookup can find it.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photo));
					} catch (IOException ex) {
						ex.printStackTrace();
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return photo;
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
	 * its content URI. If there is no row and the file exists, it inserts a row holding just that
	 * path and returns the new URI. Otherwise it returns null, and the cursor is closed before
	 * returning in every case.
	 */
	private static Uri getMediaStoreUri(Context context, File imageFile) {
		Uri uri = null;
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		if (cursor != null) {
			cursor.close();
		}

		return uri;
	}

	private static String buildUniqueFileUri(String targetDirPath, String fileNameNoExt, String fileExt) {
		String filename = fileNameNoExt + fileExt;
		File file = new File(targetDirPath, filename);
		int i = 0;
		while (file.exists()) {
			i++;
			filename = fileNameNoExt + i + fileExt;
			file = new File(targetDirPath, filename);
		}

		return "file://" + targetDirPath + File.separator + filename;
	}

	/**
	 * Set to 2 in ensureStoragePermission; onRequestPermissionsResult matches the literal 2, so
	 * the two must change together.
	 */
	private int storagePermissionRequestCode;

	/**
	 * Entry point for set-as-wallpaper from both menus. With write access already granted it sets
	 * the current page at once. Otherwise it requests access, first showing a confirm dialog when
	 * the system says a rationale is due. After a grant, onRequestPermissionsResult continues with
	 * setAsWallpaper.
	 */
	private void ensureStoragePermission() {
		storagePermissionRequestCode = 2;

		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showConfirmDialog(getString(R.string.file_save_permission_request), //$NON-NLS-1$
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// OK and Cancel share this listener, so only the positive button
								// leads to a request.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Gallery64907_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
								}
							}
						});
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
			}
		} else {
			this.setAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Pushes a caption state to the page at index and ignores indices outside the adapter's range.
	 * instantiateItem returns the adapter's existing fragment or creates one, and records it in
	 * fragmentCache either way.
	 */
	private void refreshPhotoFragment(int index, boolean captionsVisible, boolean animate) {
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
			if (fragment != null) {
				fragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	/**
	 * Copies the given asset to the file system
	 *
	 * @throws IOException
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException {
		byte[] buffer;
		InputStream in = null;
		OutputStream out = null;
		try {
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			buffer = new byte[8192];
			in = new BufferedInputStream(assetFileDescriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				// Errors while closing are logged and rethrown like copy errors.
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * OK and Cancel get the same listener, which tells them apart by the button argument.
	 */
	private void showConfirmDialog(final String message, DialogInterface.OnClickListener clickListener) {
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
	}

	/**
	 * Returns a SEND intent for the page's image, or null when sharing is off, the position has no
	 * photo or the copy fails. The copy goes into getFilesDir() under a name built from
	 * System.currentTimeMillis() plus the asset's extension, so each share writes a new file. The
	 * try-with-resources closes both streams before the intent is returned.
	 */
	private Intent buildShareIntent(int position) {
		if (shareEnabled) {
			// Copy the asset to a file in the app's files directory so it can be shared
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*"); //$NON-NLS-1$
			final String path = getPhotoPath(position);
			if (path != "") {
				final String ext = path.substring(path.lastIndexOf("."));
				final String filename = System.currentTimeMillis() + ext;
				File file = new File(getFilesDir(), filename);
				try (InputStream is = getAssets().open(path); FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buffer = new byte[1024];
					int length;
					// Copies 1 KB at a time and stops when read returns 0 or less.
					while ((length = is.read(buffer, 0, 1024)) > 0) {
						fos.write(buffer, 0, length);
					}

					// The authority is the package name plus ".provider"; the read-grant flag
					// below lets the receiving app open this content URI.
					Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, photoUri);
					return shareIntent;
				} catch (Exception ex) {
					// If any error occurs in copying the file, then we don't want to send the file.
				}
			}
		}
		return null;
	}

	/**
	 * Wraps the share intent in a chooser titled share_using, or returns null when no intent could
	 * be built.
	 */
	private Intent createShareChooser(int position) {
		if (shareEnabled) {
			Intent intent = buildShareIntent(position);
			if (intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Maps a page index to its asset path under the gallery folder. It returns an empty string for
	 * out-of-range positions and blank array entries, and callers treat that as no photo.
	 */
	private String getPhotoPath(int position) {
		Resources res = getResources();
		String[] files = res.getStringArray(R.array.Gallery64907_photo_files);
		if (position >= 0 && position < files.length && !"".equals(files[position])) {
			return "Gallery64907/gallery_0/" + files[position];
		}

		return "";
	}

	/**
	 * On API 9 and later, or when PermissionHelper.isRequired() is true, this goes through
	 * setPictureAs so the user picks the target app. Otherwise it writes the asset straight to
	 * WallpaperManager, raising wallpaperSetPending first so the WALLPAPER_CHANGED broadcast shows
	 * the success toast.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || PermissionHelper.isRequired()) {
				setPictureAs(position);
			} else {
				String path = getPhotoPath(position);
				if (path != "") {
					InputStream ims = null;
					try {
						this.wallpaperSetPending = true;
						ims = getResources().getAssets().open(path);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(ims);
						} finally {
							ims.close();
						}

						getActivityTitleForAnalytics();
						// Two events are logged, one labelled with the asset path and one without
						// a label.
						AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper", path);
						AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
					} catch (IOException e) {
						this.wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Exports the photo, finds or registers its MediaStore content URI and opens an
	 * ACTION_ATTACH_DATA chooser so the user picks an app to use the image. Analytics are logged
	 * before the chooser starts. If no activity can handle it, the fallback either makes a
	 * PermissionHelper request or writes the asset with WallpaperManager the way setAsWallpaper
	 * does.
	 */
	private void setPictureAs(int position) {
		if (wallpaperEnabled) {
			// Lets copy the asset to the picture directory.
			final String assetPath = getPhotoPath(position);
			if (assetPath != "") {
				// wallpaperEnabled is always true inside this branch, so the export is always
				// named "wallpaper".
				final Uri picture = exportPhotoToPictures(position, wallpaperEnabled);

				// Look up (or register) the exported file in the MediaStore to get a content URI.
				final Uri contentUri = getMediaStoreUri(this, new File(picture.getPath()));

				if (contentUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*"); //$NON-NLS-1$
					intent.putExtra("mimeType", "image/*"); //$NON-NLS-1$
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK launches the chooser in a task of its own.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
					AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set picture as", assetPath);
					AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set picture as");

					try {
						startActivity(chooser);
						// A successful launch returns here and skips the fallback below.
						return;
					} catch (ActivityNotFoundException ex) {
						// ignore... will handle below.
					}

					/* Fall back to older Set as wallpaper functionality */

					if (PermissionHelper.shouldRequest()) {
						// When a request is due, this call only makes the request and writes no
						// wallpaper.
						PermissionHelper.request(this);
					} else {
						try {
							if (assetPath != "") {
								InputStream ims = null;
								try {
									wallpaperSetPending = true;
									ims = getResources().getAssets().open(assetPath);
									WallpaperManager manager = WallpaperManager.getInstance(this);
									try {
										manager.setStream(ims);
									} finally {
										ims.close();
									}

									getActivityTitleForAnalytics();
									AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper", assetPath);
									AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Set as wallpaper");
								} catch (IOException e) {
									wallpaperSetPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException ex) {
							// ignore this.
						}
					}
				}
			}
		}
	}

	/**
	 * Required by OnPageChangeListener; scroll state changes need no handling here.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Refreshes both pages that can be partly visible. refreshPhotoFragment ignores position + 1
		// past the last page.
		refreshPhotoFragment(position, captionsVisible, false);
		refreshPhotoFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Resets PhotoViewPager.activeView on every page change, then applies the current caption
		// state to the new page.
		pager.activeView = null;
		refreshPhotoFragment(position, captionsVisible, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery64907_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Maps the two unpinned detail styles from the superclass to their pinned counterparts and
	 * passes any other style through.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int overridesId = super.getDetailOverridesResId();

		if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}

		if (overridesId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}

		return overridesId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Parent activity class names come from a string array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Returns true if this is a detail activity.
	 */
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	/**
	 * Returns true if the parent activity can be reached using the reachability rules applied to this activity variant.
	 */
	@Override
	protected boolean isParentReachable() {
		return parentReachabilityChecker.isReachable(this, "material");
	}

	/**
	 * Returns true if the toolbar has been enabled for this activity.
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Dispatches on the group id set in onCreateContextMenu: group 1 starts set-as-wallpaper and
	 * group 3 shares the current page. Groups 1 to 3 are consumed, and any other group goes to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int position = pager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						// Goes through the permission flow, which ends in setAsWallpaper for the
						// current page.
						this.ensureStoragePermission();
					}
					return true;
				case 2:

					return true;
				case 3:
					if (shareEnabled) {
						Intent shareChooser = createShareChooser(position);
						if (shareChooser != null) {
							startActivity(shareChooser);
						}
					}
					return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery64907_activity_title);

		if (savedInstanceState != null) {
			// Missing key defaults to showing captions.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = defaultCaptionsShown;
		}

		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(wallpaperChangedReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);

		// Converts 16 dp to pixels for the screen density, e.g. 32 px at density 2.0.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

		pager.setAdapter(pagerAdapter);
		// Page callbacks come to this activity's OnPageChangeListener overrides.
		pager.setOnPageChangeListener(this);

		if (restoreIndexFromIntent) {
			int extraIndex = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// -1 means no extra was given, so the pager stays on its first page.
				extraIndex = extras.getInt("index_position", -1);
			}
			if (extraIndex != -1) {
				// false jumps straight to the page without a scroll animation.
				pager.setCurrentItem(extraIndex, false);
			}
		}

		LinearLayout adContainer = findViewById(R.id.contentAdLayout);
		AdHelper.loadBanner(this, adContainer, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Group ids 1 and 3 are the ones onContextItemSelected dispatches on.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// The captions toggle is removed while captions are off by default.
			if (!defaultCaptionsShown) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Share is added in code with group 0 and always shown in the action bar with a share
			// icon.
			MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adContainer = findViewById(R.id.contentAdLayout);
		// Loads the banner again into the same container once the delayed ad load fires.
		AdHelper.loadBanner(this, adContainer, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Toggles captions: the current page animates, other cached pages change without
			// animation, and pages created later get the new state from getItem.
			case R.id.captions:
				captionsVisible = !captionsVisible;
				int position = pager.getCurrentItem();
				refreshPhotoFragment(position, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					// Only update fragments that are already cached; don't create new ones.
					Fragment cached = null;
					// The weak reference may already be cleared, leaving cached null and the page
					// skipped.
					WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
					if (ref != null) {
						cached = ref.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment)cached;
					if (i != position && fragment != null) {
						fragment.setCaptionsVisible(captionsVisible, false);
					}
				}

				return true;
			case R.id.set_as_wallpaper:
				// Same permission flow as the context menu's wallpaper item.
				this.ensureStoragePermission();

				return true;
			case R.id.share:
				Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
				if (shareChooser != null) {
					startActivity(shareChooser);
				}

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
			// Matches the request code set in ensureStoragePermission.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// After a grant, sets the page the user is on now, not necessarily the one
					// shown when the request began.
					this.setAsWallpaper(pager.getCurrentItem());
				}
				return;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the saved caption state, defaulting to visible when the key is missing.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Read back in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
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
	protected void setContentView() {
		// onCreate looks up R.id.pager and R.id.contentAdLayout in this layout.
		setContentView(R.layout.photo_main);
	}

	/**
	 * Makes one PhotoViewerFragment per entry in the photo files array. fragmentCache holds a weak
	 * reference per position, replaced on each instantiateItem and cleared in destroyItem, so the
	 * activity can reach live pages without keeping destroyed ones alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			WeakReference<Fragment> ref = fragmentCache.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public int getCount() {
			// The page count is read from the resource array on every call.
			return getResources().getStringArray(R.array.Gallery64907_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a page from the same index in the files, titles and captions arrays, so the
			// three arrays must line up. New pages start with the activity's current
			// captionsVisible.
			Resources res = getResources();
			if (res != null) {
				String[] files = res.getStringArray(R.array.Gallery64907_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery64907_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery64907_photo_captions);

				if (files != null && titles != null && captions != null) {
					String path = "Gallery64907/gallery_0/" + files[position];
					return PhotoViewerFragment.newInstance(path, titles[position], captions[position], captionsVisible, imageCache);
				}
			}
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object object = super.instantiateItem(container, position);

			if (object != null) {
				PhotoViewerFragment currentFragment = (PhotoViewerFragment)object;
				WeakReference<Fragment> ref = fragmentCache.get(position);
				if (ref != null) {
					// Clears the old reference before storing one to the fragment just returned.
					ref.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(currentFragment));
			}

			return object;
		}
	}

	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate. It toasts success only while
	 * wallpaperSetPending is set and then clears it, so wallpaper changes made by other apps show
	 * nothing.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}
