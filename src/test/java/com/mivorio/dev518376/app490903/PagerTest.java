/*
 * Robolectric tests of Gallery64907_Content, the photo pager opened from a gallery tap. Each test
 * opens it at index 1 with an index_position extra, then reads pages through the adapter's
 * fragmentCache. The tests cover the opening page, sharing through FileProvider, setting wallpaper
 * from the menu and from the photo's context menu, caption state across recreation and across
 * cached and new pages, and Up navigation.
 */
package com.mivorio.dev518376.app490903;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {
	private Application app;
	private ActivityController<Gallery64907_Content> controller;
	private Gallery64907_Content pager;

	@Before
	public void openFromGalleryTap() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// FileProvider keeps the files dir of the first test's application; each test has its own.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// Index 1 is photo_2.jpg, titled Green.
		open(1);
	}

	private void open(int index) {
		Intent tap = new Intent(app, Gallery64907_Content.class).putExtra("index_position", index);
		controller = Robolectric.buildActivity(Gallery64907_Content.class, tap).setup();
		pager = controller.get();
		// Runs posted work so the pages are created and attached.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View page(int index) {
		// The page must already exist. For an index never made, the cache gives null and the chain
		// fails.
		return pager.pagerAdapter.fragmentCache.get(index).get().getView();
	}

	private boolean captionShown(int index) {
		return page(index).findViewById(R.id.photo_caption).getVisibility() == View.VISIBLE;
	}

	@Test
	public void opensAtThePassedPhotoWithTitleAndHiddenCaption() throws Exception {
		assertEquals(3, pager.pagerAdapter.getCount());
		// The index_position extra picks the starting page.
		assertEquals(1, pager.pager.getCurrentItem());
		assertEquals("Green", ((TextView) page(1).findViewById(R.id.photo_title)).getText().toString());
		assertEquals("A green placeholder photo", ((TextView) page(1).findViewById(R.id.photo_caption)).getText().toString());
		// Captions start hidden.
		assertFalse(captionShown(1));
		ImageView photo = page(1).findViewById(R.id.photo);
		TestSupport.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void shareCopiesThePhotoAndGrantsReadOnAFileProviderUri() throws Exception {
		shadowOf(pager).clickMenuItem(R.id.share);
		Intent send = TestSupport.startedChooserTarget(pager);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The receiving app may read the copy only through this grant.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// A FileProvider URI, unlike the asset provider URI the gallery uses.
		assertEquals("com.mivorio.dev518376.app490903.provider", stream.getAuthority());
		assertArrayEquals(TestSupport.read(app.getAssets().open("Gallery64907/gallery_0/photo_2.jpg")),
				TestSupport.read(app.getContentResolver().openInputStream(stream)));

		// A copy that can't be written offers nothing, and the screen stays up.
		File files = pager.getFilesDir();
		// Emptying the files dir and replacing it with a plain file makes the copy fail.
		for (File copy : files.listFiles()) {
			copy.delete();
		}
		assertTrue(files.delete() && files.createNewFile());
		shadowOf(pager).clickMenuItem(R.id.share);
		// Nothing is started, and because no exception is thrown, the screen stays up.
		assertNull(shadowOf(pager).getNextStartedActivity());
	}

	@Test
	public void menuAndPhotoContextMenuSetTheCurrentPhotoAsWallpaper() throws Exception {
		shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper);
		// Request code 2 asks for storage first, as in the gallery.
		assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The result is delivered by hand after the grant.
		pager.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Intent.ACTION_ATTACH_DATA, TestSupport.startedChooserTarget(pager).getAction());
		File exported = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Positive Affirmation Wallpaper/wallpaper.jpg");
		assertArrayEquals(TestSupport.read(app.getAssets().open("Gallery64907/gallery_0/photo_2.jpg")), TestSupport.read(new FileInputStream(exported)));

		View photo = page(1).findViewById(R.id.photo);
		// With the grant in place, the context menu reaches the chooser at once.
		TestSupport.selectContextItem(pager, photo, R.string.photo_context_menu_wallpaper);
		assertEquals(Intent.ACTION_ATTACH_DATA, TestSupport.startedChooserTarget(pager).getAction());
		TestSupport.selectContextItem(pager, photo, R.string.photo_context_menu_share);
		assertEquals(Intent.ACTION_SEND, TestSupport.startedChooserTarget(pager).getAction());
	}

	@Test
	public void captionStateSurvivesRecreation() {
		// recreate() destroys and rebuilds the activity, saving and restoring its state.
		controller.recreate();
		pager = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// Saved hidden, so the toggle shows them; a lost state would read as shown and hide them.
		shadowOf(pager).clickMenuItem(R.id.captions);
		assertTrue(captionShown(pager.pager.getCurrentItem()));
	}

	@Test
	public void captionToggleReachesCachedPagesAndPageChangesRefresh() {
		open(0);
		// Opened at 0, page 2 lies beyond the pager's neighbors and has not been made yet.
		assertEquals(null, pager.pagerAdapter.fragmentCache.get(2));
		shadowOf(pager).clickMenuItem(R.id.captions);
		assertTrue(captionShown(0));
		assertTrue(captionShown(1));
		// false skips the scroll. Idling then creates page 2, which must show captions even though
		// it is made after the toggle.
		pager.pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(captionShown(2));
	}

	@Test
	public void upReturnsToTheGalleryWhichHasNoUp() {
		// The pager's parent is reachable, so its bar shows Up.
		assertTrue((pager.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(pager).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(pager).getNextStartedActivity();
		assertEquals(Gallery64907.class.getName(), up.getComponent().getClassName());
		// MivorioActivity's Up handler clears the stack above the gallery and finishes the pager.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(pager.isFinishing());

		Gallery64907 gallery = Robolectric.buildActivity(Gallery64907.class).setup().get();
		assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}
}
