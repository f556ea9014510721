/*
 * Robolectric tests of the Gallery64907 grid screen. They cover thumbnails and layout, tapping
 * into the pager, the wallpaper flow with its permission requests, sharing through the asset
 * content provider, and releasing the grid's adapter. Each test starts from a fresh, fully set-up
 * gallery whose grid shows three items. Permission results are delivered by granting through the
 * shadow application, then calling onRequestPermissionsResult directly.
 */
package com.mivorio.dev518376.app490903;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * The asset path of the first photo, which grid position 0 shows.
	 */
	private static final String PHOTO = "Gallery64907/gallery_0/photo_1.jpg";
	private Application app;
	private Gallery64907 gallery;
	private RecyclerView grid;

	@Before
	public void openGallery() throws Exception {
		app = RuntimeEnvironment.getApplication();
		gallery = Robolectric.buildActivity(Gallery64907.class).setup().get();
		grid = gallery.findViewById(R.id.recycler);
		// setup() takes the activity through create, start and resume. The test then idles until
		// the grid has laid out three cells.
		TestSupport.idleUntil(() -> grid.getChildCount() == 3);
	}

	/**
	 * Picks the context menu item titled titleId on the grid cell at position, through
	 * TestSupport.
	 */
	private void longPressChoose(int position, int titleId) {
		TestSupport.selectContextItem(gallery, grid.getChildAt(position), titleId);
	}

	@Test
	public void gridShowsOneDecodedThumbnailPerPhotoInScreenColumns() throws Exception {
		// One adapter item for each entry of the photo index array.
		assertEquals(gallery.getResources().getStringArray(R.array.Gallery64907_photo_index_files).length, grid.getAdapter().getItemCount());
		// 320 px wide: a third of 320 gives 3.02 columns, rounded up to 4.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		Rect offsets = new Rect();
		// These are the first decoration's offsets for one cell; left plus right is the gap
		// between two neighbors.
		grid.getItemDecorationAt(0).getItemOffsets(offsets, grid.getChildAt(0), grid, new RecyclerView.State());
		// 4 px means 2 px on each side of every cell.
		assertEquals(4, offsets.left + offsets.right);
		for (int i = 0; i < 3; i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			// Each decode lands on the main thread. A null tag afterwards shows that ImageCache
			// accepted the result for this path.
			TestSupport.idleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
			assertNull(thumbnail.getTag());
		}
	}

	@Test
	public void tapOpensThePagerAtThatPhoto() {
		// The third cell. Its position travels in the index_position extra.
		grid.getChildAt(2).performClick();
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery64907_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void wallpaperWithoutStoragePermissionAsksForIt() {
		longPressChoose(0, R.string.photo_context_menu_wallpaper);
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		// Without WRITE_EXTERNAL_STORAGE, choosing wallpaper asks for it directly, with request
		// code 2.
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);

		// With a rationale due, the dialog comes first and only its positive button asks.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		// A fresh activity with its own shadow, so the request recorded by the first one doesn't
		// count.
		Gallery64907 second = Robolectric.buildActivity(Gallery64907.class).setup().get();
		RecyclerView secondGrid = second.findViewById(R.id.recycler);
		// Lets the grid lay out before a cell is picked.
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.selectContextItem(second, secondGrid.getChildAt(1), R.string.photo_context_menu_wallpaper);
		// No request yet, because the rationale dialog is showing instead.
		assertNull(shadowOf(second).getLastRequestedPermission());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button dismisses the dialog without asking.
		assertNull(shadowOf(second).getLastRequestedPermission());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(second).getLastRequestedPermission().requestCode);
	}

	@Test
	public void grantedWallpaperExportsNumberedCopiesAndOffersSetAs() throws Exception {
		// Position 1 shows photo_2.jpg, whose bytes the export must match.
		longPressChoose(1, R.string.photo_context_menu_wallpaper);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		gallery.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });

		// The Set as chooser wraps an ATTACH_DATA intent whose data is a MediaStore images URI for
		// the exported copy.
		Intent setAs = TestSupport.startedChooserTarget(gallery);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Positive Affirmation Wallpaper");
		File first = new File(dir, "wallpaper.jpg");
		assertArrayEquals(TestSupport.read(app.getAssets().open("Gallery64907/gallery_0/photo_2.jpg")), TestSupport.read(new FileInputStream(first)));

		// A second export finds wallpaper.jpg already taken and writes wallpaper1.jpg.
		longPressChoose(0, R.string.photo_context_menu_wallpaper);
		TestSupport.startedChooserTarget(gallery);
		assertTrue(new File(dir, "wallpaper1.jpg").exists());
	}

	@Test
	public void wallpaperIsSetDirectlyWhenNoAppTakesSetAs() throws Exception {
		// Only the permission screen resolves, so the "Set as" chooser finds no app.
		ComponentName permissionScreen = new ComponentName("org.robolectric.permissioncontroller", "Grant");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(permissionScreen);
		IntentFilter filter = new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(permissionScreen, filter);
		// With checkActivities on, starting an intent that no activity resolves fails. The chooser
		// therefore can't start, and the screen sets the wallpaper itself. The permission screen
		// is registered so that the permission request can still start.
		shadowOf(app).checkActivities(true);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		longPressChoose(0, R.string.photo_context_menu_wallpaper);
		// The wallpaper permission is asked for first; its granted result resumes the action.
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.SET_WALLPAPER }, request.requestedPermissions);
		// No wallpaper is set before the grant.
		assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

		shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER);
		// Delivering the grant resumes the action, which sets the bitmap through WallpaperManager.
		gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// The toast waits for the wallpaper-changed broadcast, which the test sends by hand.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersTheAssetThroughTheAssetProvider() throws Exception {
		longPressChoose(0, R.string.photo_context_menu_share);
		Intent send = TestSupport.startedChooserTarget(gallery);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The provider URI is its authority followed by the unchanged asset path.
		assertEquals("content://com.mivorio.dev518376.app490903.provider.FileAssetProvider/" + PHOTO, stream.toString());

		byte[] photo = TestSupport.read(app.getAssets().open(PHOTO));
		try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			// The metadata comes from the asset: its file name, byte length and JPEG type.
			assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
			assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex("_size")));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
		}
		assertArrayEquals(photo, TestSupport.read(app.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void assetProviderLeavesSizeOutAndRefusesToOpenAMissingAsset() throws Exception {
		Uri missing = Uri.parse("content://com.mivorio.dev518376.app490903.provider.FileAssetProvider/Gallery64907/none.jpg");
		try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
			// A missing asset still yields a row; only the _size column is left out.
			assertTrue(cursor.moveToFirst());
			assertEquals(-1, cursor.getColumnIndex("_size"));
		}
		try {
			app.getContentResolver().openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			// The message embeds the URI through the unable_to_open_file format.
			assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
		}
	}

	@Test
	public void gridDropsItsAdapterWhenItLeavesTheWindow() {
		// removeView detaches the grid from the window, which is when DetachingRecyclerView clears
		// its adapter.
		assertTrue(grid instanceof DetachingRecyclerView);
		((ViewGroup) grid.getParent()).removeView(grid);
		assertNull(grid.getAdapter());
	}
}
