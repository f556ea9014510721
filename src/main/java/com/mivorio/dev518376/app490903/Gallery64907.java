/*
 * Shows a grid of photo thumbnails read from app assets, opens a paging activity when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes
 * square thumbnails from the display and wires a GalleryAdapter whose view holders call back into
 * select() through IndexCallback and build the context menu. onContextItemSelected dispatches on
 * the menu group id: group 1 runs a storage permission check and then setAsWallpaper, and group 3
 * starts the intent from prepareShareIntent. setAsWallpaper either streams the asset straight into
 * WallpaperManager or copies it to public storage, registers it in the media store and offers an
 * attach-data chooser. The wallpaperPending flag is shared with WallpaperChangeReceiver,
 * registered in onCreate and unregistered in onDestroy, so success is reported only once the
 * system's wallpaper broadcast arrives.
 */
package com.mivorio.dev518376.app490903;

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
 * Displays a gallery of photos using a grid and individual paging activities
 */
public class Gallery64907 extends MivorioActivity implements IndexCallback
{
	/**
	 * Static so the nested adapter's view holders can read it; it decides whether the context menu
	 * is attached, whether the wallpaper item is added, and it guards every wallpaper path.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	/**
	 * Checked at the same points as wallpaperEnabled, for the share item and prepareShareIntent.
	 */
	private static boolean shareEnabled = true;

	/**
	 * Shared by all instances and used only by isParentReachable.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker(
	);
	GalleryAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Set to 2 just before asking for permission, and onRequestPermissionsResult compares against
	 * the literal 2, so the two values must stay equal.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo chosen for wallpaper, kept across the asynchronous permission
	 * request so the callback can finish the job.
	 */
	private int pendingPosition;

	/**
	 * -1 means not yet resolved; onCreate fills it once.
	 */
	int appId = -1;
	private int selectedIndex = -1;
	/**
	 * Set true just before a direct wallpaper write, cleared on failure or by
	 * WallpaperChangeReceiver after it shows the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver(
	);
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 picks a grid with spacing, 0 or any other value a single-column list.
	 */
	private int layoutMode = 1;

	@Override
	public void onBackPressed(
	)
	{
		super.onBackPressed(
		);
	}

	@Override
   public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	// Handle the photo context menu

	@Override
	public boolean onContextItemSelected(
		MenuItem item)
	{
		// onCreateContextMenu stores the adapter position as the item id and the action as the
		// group id, so both are read back here.
		int index = item.getItemId(
		);
		// A holder with no adapter position yields -1 here, and the item is left to the
		// superclass.
		if (index == RecyclerView.NO_POSITION)
		{
			return super.onContextItemSelected(item);
		}
		boolean result = true;
		switch (item.getGroupId(
		))
		{
			// Wallpaper action.
			case 1:
				if (wallpaperEnabled)
				{
					// Storage Permissions
					// Request code used when asking for storage permission
					permissionRequestCode = 2;
					// Remember which photo to use once permission is granted
					pendingPosition = index;
					// Check if we have write permission.
					int permission = ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
					// When not granted, the request is asynchronous and the work resumes in
					// onRequestPermissionsResult using pendingPosition.
					if (permission != PackageManager.PERMISSION_GRANTED)
					{
						// We don't have permission so prompt the user
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							String content = getString(
								R.string.file_save_permission_request);
							// Show dialog explaining why we need the permission
							DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener(
								)
							{
								@Override
								public void onClick(
									DialogInterface dialog,
									int which)
								{
									// Only the OK button requests the permission; Cancel closes
									// the dialog and nothing else happens.
									if (which == DialogInterface.BUTTON_POSITIVE)
									{
										ActivityCompat.requestPermissions(
											Gallery64907.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
								  }
								}
							};
							new AlertDialog.Builder(
								this).setMessage(content)
								.setPositiveButton(android.R.string.ok, clickListener)
								.setNegativeButton(android.R.string.cancel, clickListener)
								.create(
								)
								.show(
								);
						}
						else
						{
							ActivityCompat.requestPermissions(this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								permissionRequestCode);
						}
					}
					else
					{
						setAsWallpaper(pendingPosition);
					}
				}
				break;

			// onCreateContextMenu here only adds groups 1 and 3; group 2 is consumed with no
			// action.
			case 2:
				break;

			case 3:
				// Share action; a null intent (empty photo path) starts nothing.
				if (shareEnabled)
				{
					Intent shareIntent = prepareShareIntent(index);
					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				break;

			default:
				// Any other group goes to the superclass, and its answer is returned.
				result = super.onContextItemSelected(
					item);
				break;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(
		MenuItem item)
	{
		// Need to call the superclass
		return super.onOptionsItemSelected(
			item);
	}

	@Override
	public void onPause(
	)
	{
		super.onPause(
		);
	}

	@Override
	public void onCreate(
		Bundle savedInstanceState)
	{
		super.onCreate(
			savedInstanceState);

		// Listen for wallpaper changes
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED
		);
		// Paired with unregisterReceiver in onDestroy; removing one side without the other makes
		// unregisterReceiver throw or leaves the receiver registered.
		registerReceiver(wallpaperReceiver, intentFilter);
		if (appId == -1)
		{
			appId = AppIdResolver.resolve(this);
		}
		setToolbarTitle(R.string.Gallery64907_activity_title);

		// lookup the recycler
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null)
		{
			// use the screen width to determine the size of our thumb nails
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(
			);
			// Worked example: a 1000x1600 display gives 1000/3 = 333, then 1000/333 = 3 columns;
			// since 3 < 3.003 the count rounds up to 4 and the size becomes 1000/4 = 250. A
			// 1080x1920 display gives 360, exactly 3 columns, size 360.
			thumbnailSize = Math.min(display.getWidth(), display.getHeight()) / 3;
			columnCount = display.getWidth(
				) / thumbnailSize;
			if ((double) columnCount < (double) display.getWidth() / (double) thumbnailSize)
			{
				columnCount++;
			}
			// Recomputed so the columns split the width evenly; integer division leaves fewer than
			// columnCount pixels unused.
			thumbnailSize = display.getWidth(
				) / columnCount;

			recyclerView.setHasFixedSize(
				true);
			switch (layoutMode)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// The activity itself is the IndexCallback, so taps on thumbnails land in select().
			adapter = new GalleryAdapter(this, thumbnailSize, this);
			if (layoutMode == 1)
			{
				// Spacing is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}

		// Set up the Ad banner
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public void select(
		final int index)
	{
		// Try to launch the activity class for paging through the photos
		try
		{
			// The paging activity is looked up by name at runtime; if the class is absent, the
			// exception is swallowed and the tap does nothing.
			Class<?> contentClass = Class.forName("com.mivorio.dev518376.app490903.Gallery64907_Content");
			// The selected index travels in the index_position extra, and CLEAR_TOP reuses an
			// existing instance of that activity in the back stack.
			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Pass the index of the selected photo
			intent.putExtra("index_position", index);

			ActivityLauncher.start(this, intent);
		}
		catch (ClassNotFoundException e)
		{
			// ignore
		}
	}



	@Override
	protected String getActivityTitleForAnalytics(
	)
	{
		return getString(R.string.Gallery64907_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics(
	)
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor(
	)
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray(
	)
	{
		return getResources(
			).getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable(
	)
	{
		return Gallery64907.parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled(
	)
	{
		return true;
	}

	private Uri prepareImageUri(
		int position,
		boolean wallpaper)
	{
		String path = getPhotoPath(position);
		if ("" != path)
		{
			Uri uri = Uri.parse(path);
			if (uri != null)
			{
				String filename = uri.getLastPathSegment(
					);
				// The extension keeps its dot, taken from the last dot, e.g. p1.jpg gives .jpg.
				String fileExt = filename.substring(filename.lastIndexOf("."
					));
				if (wallpaper)
				{
					if (filename != null && !"".equals(filename))
					{
						fileExt = filename.substring(filename.lastIndexOf("."
							));
						// For wallpaper the base name is replaced, so copies become wallpaper.jpg,
						// wallpaper1.jpg and so on.
						filename =  "wallpaper";
					}
					else
					{
						filename = "wallpaper";
						fileExt = ".jpg";
					}
				}
				else if (filename == null || "".equals(filename))
				{
					filename = "image";
					fileExt = ".jpg";
				}

				// Create the target root directory
				File rootDir = null;
				// Newer platforms use the public Pictures directory call; older ones build the
				// same path from the storage root by hand.
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
				{
					rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES
						), File.separator + "Positive Affirmation Wallpaper");
				}
				else
				{
					rootDir = new File(Environment.getExternalStorageDirectory(
						) + File.separator + "Pictures" + File.separator + "Positive Affirmation Wallpaper");
				}
				// Created when missing so the uniqueness check and the copy below have a directory
				// to work in.
				if (!rootDir.exists(
					))
				{
					rootDir.mkdirs(
						);
				}

				// Work out a unique target file path
				String rootDirPath = rootDir.getAbsolutePath(
					);
				if (rootDirPath != null)
				{
					rootDirPath = uniqueFileName(rootDirPath, filename, fileExt);
				}

				// Resolve the target file
				Uri stringUri = null;
				File imageFile = null;
				if (rootDirPath != null)
				{
					stringUri = Uri.parse(rootDirPath);
					if (stringUri != null)
					{
						imageFile = new File (stringUri.getPath(
							));
					}
				}

				// Copy the image to the new file
				if (imageFile != null)
				{
					try
					{
						// openFd throws an IOException for an asset it cannot open as a
						// descriptor, which lands in the catch below.
						AssetFileDescriptor descriptor = getResources(
							).getAssets(
							).openFd(path);
						copyAsset(descriptor, imageFile);
						// Tell the apps we've made a new file
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, stringUri);
						sendBroadcast(intent);
					}
					catch (IOException e)
					{
						e.printStackTrace(
							);
						// No file is left behind, so nothing is offered, and the user is told.
						imageFile.delete();
						// Calling delete removes any partly written copy before the failure toast.
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				// Returned even when the copy failed; findOrInsertMediaUri then finds neither a
				// row nor a file and gives null, so setPictureAs starts nothing.
				return stringUri;
			}
		}
		return null;
	}

	/**
	 * Queries the media for the appended Uri of the current image.
	 *
	 * @param context The current context.
	 */
	private static Uri findOrInsertMediaUri(
		final Context context,
		final File file)
	{
		// Looks up the image row whose DATA column equals the file's absolute path; a hit returns
		// the collection URI with the row _ID appended (id 42 gives .../images/media/42). A miss
		// inserts a new row if the file exists and returns the insert URI, otherwise null.
		final String filePath = file.getAbsolutePath(
			);
		final ContentResolver contentResolver = context.getContentResolver(
			);
		final String[] columns = new String[] { MediaStore.Images.ImageColumns._ID };
		final String imageOrderBy = null;
		final String whereClause = MediaStore.Images.ImageColumns.DATA + "=? ";
		final String[] params = new String[] { filePath };

		// Look up the image in the media store by its file path
		Cursor imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, whereClause, params,
			imageOrderBy);

		// Yes, we already got it!
		if (imageCursor != null && imageCursor.moveToFirst(
			))
		{
			final int id = imageCursor.getInt(
				imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			// The cursor is closed on both the found and not-found branches before returning.
			imageCursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(
				id));
		}
		else
		{
			if (imageCursor != null)
			{
				imageCursor.close();
			}
			// Not in the media store yet, so add it
			if (file.exists(
				))
			{
				ContentValues values = new ContentValues(
					);
				values.put(MediaStore.Images.ImageColumns.DATA, filePath);
				return context.getContentResolver(
					).insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}

		return null;
	}

	private static String uniqueFileName(String dir, String filename, String ext)
	{
		// Try to use the filename requested as a base
		String fullFileName = filename + ext;
		File file = new File(dir, fullFileName);
		int iter = 0;
		while (file.exists(
			))
		{
			// Generate a new file name
			iter++;
			fullFileName = filename + iter + ext;
			file = new File(dir, fullFileName);
		}
		return "file://" + dir + File.separator + fullFileName;
	}

	// Utility method to copy a file from an asset to a new location
	private static void copyAsset(AssetFileDescriptor fileDescriptor, File destFile) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;
		try
		{
			is = new BufferedInputStream(fileDescriptor.createInputStream(
				));
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			byte[] b = new byte[8192];
			int r;
			os = new BufferedOutputStream(new FileOutputStream(destFile));
			while ((r = is.read(b)) != -1)
			{
				os.write(b, 0, r);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace(
				);
			// Rethrown so prepareImageUri deletes the target file and shows the failure toast.
			throw e;
		}
		finally
		{

			// Errors while closing are rethrown too; closing the buffered output flushes it, so a
			// failed final write also reaches the caller.
			try
			{
				if (is != null)
				{
					is.close(
						);
				}
				if (os != null)
				{
					os.close(
						);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace(
					);
				throw e;
			}
		}
	}
		
	private String getPhotoPath(
		int position)
	{
		String photoPath = "";
		// load the list of photo files
		String [] photoFiles = getResources(
			).getStringArray(R.array.Gallery64907_photo_files);
		// An empty entry returns "" and callers treat that as no photo.
		if (!"".equals(photoFiles[position]))
		{
			String dirName = "gallery_0";
			dirName = "Gallery64907/" + dirName;
			// Entry p1.jpg becomes Gallery64907/gallery_0/p1.jpg, the same prefix the adapter uses
			// for thumbnails.
			photoPath = dirName + "/" + photoFiles[position];
		}
		return photoPath;
	}
	
	private void setAsWallpaper(
		int position)
	{
		if (wallpaperEnabled)
		{
			// Writes the wallpaper directly only on platforms before Gingerbread when
			// PermissionHelper reports no requirement; every other case goes through the chooser
			// in setPictureAs.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PermissionHelper.isRequired())
			{
				String filename = getPhotoPath(position);
				if ("" != filename)
				{
					try
					{
						// Set before the write so the wallpaper-changed broadcast caused by
						// setStream produces the success toast.
						wallpaperPending = true;
						InputStream stream = getResources(
							).getAssets(
							).open(filename);
						try
						{
							WallpaperManager.getInstance(this).setStream(stream);
						}
						finally
						{
							// The asset stream is closed even when setStream throws.
							stream.close();
						}
						getActivityTitleForAnalytics(			);
						AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", filename);
						AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");	
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG
							).show(
							);
					}
				}
			}
			else
			{
				// Invoke Open With and let the user decide who to use to set the wallpaper with
				setPictureAs(position);
			}
		}
	}

	/**
	 * Copies the photo out, resolves a media store URI for it and offers an attach-data chooser;
	 * when no app handles the chooser and PermissionHelper.shouldRequest is false, it falls back
	 * to writing the wallpaper directly.
	 */
	private void setPictureAs(
		int position)
	{
		if (wallpaperEnabled)
		{
			String filename = getPhotoPath(position);
			if ("" != filename)
			{
				boolean error = false;
				Intent intent = null;
				// wallpaperEnabled is true on this path, so the copy is named with the wallpaper
				// base name.
				Uri uri = prepareImageUri(position, wallpaperEnabled);
				Uri dataUri= findOrInsertMediaUri(this, new File(uri.getPath(
					)));
				if (dataUri != null)
				{
					// Set the data, type, and the flag to grant URI permission
					intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(dataUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grant flags let the chosen app open the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent openWithIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					openWithIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics(
						);
					AnalyticsTracker.trackEvent("Photo", "Set picture as", filename);
					AnalyticsTracker.trackEvent("Photo", "Set picture as");
					try
					{
						startActivity(openWithIntent);
					}
					catch (ActivityNotFoundException e)
					{
						// error is set only here, so a null dataUri or a successful launch skips
						// the direct write below.
						if (PermissionHelper.shouldRequest())
						{
							PermissionHelper.request(this);
						}
						else
						{
							error = true;
						}
					}
				}
				// No app could handle the request, so set the wallpaper directly
				if (error)
				{
					// The direct write mirrors setAsWallpaper; a NullPointerException inside it is
					// caught and ignored.
					try
					{
						if ("" != filename)
						{
							try
							{
								wallpaperPending = true;
								InputStream stream = getResources(
									).getAssets(
									).open(filename);
								try
								{
									WallpaperManager.getInstance(this).setStream(stream);
								}
								finally
								{
									stream.close();
								}
								getActivityTitleForAnalytics(
									);
								AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", filename);
								AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");	
							}
							catch (IOException e)
							{
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG
									).show(
									);
							}
						}
					}
					catch (NullPointerException e2)
					{
					}
				}
			}
		}
	}

	/**
	 * Builds an ACTION_SEND chooser whose stream is a content URI for the asset; returns null when
	 * sharing is off or the photo path is empty.
	 */
	private Intent prepareShareIntent(
		int position)
	{
		Intent shareIntent =null;
		if (shareEnabled)
		{
			shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			// The MIME type is fixed as image/jpeg whatever the file extension.
			shareIntent.setType("image/jpeg");
			String path = getPhotoPath(position);
			if ("" != path)
			{
				// The asset path is appended to the provider authority, so
				// Gallery64907/gallery_0/p1.jpg becomes the URI's path.
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev518376.app490903.provider.FileAssetProvider/" + String.valueOf(path)));
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
			else
			{
				shareIntent = null;
			}
		}
		return shareIntent;
	}
	

	/**
	 * Supplies one square thumbnail per entry of the photo index array, loaded through ImageCache,
	 * with click and long-press handled by its view holders.
	 */
	static public final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ThumbnailViewHolder>
	{

		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
			View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private IndexCallback clickListener;
			/**
			 * Each holder sizes its thumbnail to columnWidth by columnWidth and routes clicks to
			 * the IndexCallback.
			 */
			public ThumbnailViewHolder(final View itemView, int columnWidth, IndexCallback clickListener)
			{
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its two actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				// get the thumbnail and set it's size
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, columnWidth);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public void onClick(
				View v)
			{
				if (clickListener != null)
				{
					// The position can be RecyclerView.NO_POSITION during layout changes, and it
					// is passed on to select() as is.
					int index = getAdapterPosition(
						);
					clickListener.select(index);
				}
			}

			@Override
			public void onCreateContextMenu(
				ContextMenu menu,
				View v,
				ContextMenu.ContextMenuInfo menuInfo)
			{
				int index = getAdapterPosition(
					);
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					// Group id picks the action and item id carries the position, matching what
					// onContextItemSelected reads.
					menu.add(1, index, 0,  R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3, index, 0,  R.string.photo_context_menu_share);
				}
			}
		}

		private ImageCache imageCache = null;
		int photoFilesArrayId = R.array.Gallery64907_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] fileNames;
		private int thumbnailSize;
		private IndexCallback itemClickListener;

		public GalleryAdapter(
			final Context context,
			final int thumbnailSize,
			final IndexCallback itemClickListener)
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);

			resources = context.getResources(
				);
			// Read once here, so the item count stays fixed for the adapter's life.
			fileNames = resources.getStringArray(photoFilesArrayId);

			this.thumbnailSize = thumbnailSize;
			this.itemClickListener = itemClickListener;
		}

		@Override
		public int getItemCount(
			)
		{
			return fileNames.length;
		}

		@Override
		public void onBindViewHolder(
			ThumbnailViewHolder holder,
			int position)
		{
			if (holder != null && holder.thumbnail != null)
			{
				// Same path prefix as getPhotoPath.
				String path = "Gallery64907/gallery_0/" + fileNames[position];
				ImageLoadRequest request = new ImageLoadRequest(holder.thumbnail, path);
				// When load returns null the tag stays set to the path and the request holds the
				// view; when it returns a drawable at once, the image is shown and the tag
				// cleared.
				holder.thumbnail.setTag(path);
				BitmapDrawable drawable = imageCache.load(path, request);
				if (drawable != null)
				{
					holder.thumbnail.setImageDrawable(drawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public ThumbnailViewHolder onCreateViewHolder(
			final ViewGroup parent,
			final int viewType)
		{
			// Inflated against the parent without attaching it, as RecyclerView requires.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(view, thumbnailSize, itemClickListener);
		}
	}

	@Override
	public void onDestroy(
	)
	{
		super.onDestroy(
			);
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onResume(
	)
	{
		super.onResume(
			);
	}

	@Override
	public void onStart(
	)
	{
		super.onStart(
			);
	}

	@Override
	public void onStop(
	)
	{
		super.onStop(
			);
	}

	@Override
	public void onDelayedAdLoad(
	)
	{
		// Loads the banner again into the content ad layout once the delayed ad load fires.
		super.onDelayedAdLoad(
		);
		// Set up the Ad banner
		AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	protected void setContentView(
	)
	{
		// Supplies the layout that holds the recycler and the ad container used in onCreate.
		setContentView(R.layout.photo_index_main);
	}

	// Responds to status changes to the wallpaper
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(
			Context context,
			Intent intent)
		{
			// Only a change this activity started shows the toast; any other wallpaper change is
			// ignored because the flag is false.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG
					).show(
					);
				wallpaperPending = false;
			}
		}
	}

	@Override
	protected boolean isDetailActivity(
	)
	{
		return false;
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
										   final String[] permissions,
										   final int[] grantResults)
	{
		// 2 matches permissionRequestCode; an empty grantResults array, as when the request is
		// cancelled, leads to no action.
		if (requestCode == 2)
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setAsWallpaper(pendingPosition);
			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
