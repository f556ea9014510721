/*
 * Checks several small app parts under Robolectric. The parts are a Glide image target that draws
 * through a colour matrix and starts and stops animated drawables, a target that passes its
 * request into a RequestHolder, an object pool that maps indices onto slots, the interstitial
 * helper's audio receiver, and a URI flag check. The Glide test loads a bundled asset on Glide's
 * threads and waits on the main looper with TestSupport.idleUntil. It then reads the drawn filter
 * back by reflection through shownMatrix.
 */
package com.mivorio.dev518376.app490903;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	private static final Uri PHOTO = Uri.parse("file:///android_asset/Gallery64907/gallery_0/photo_1.jpg");
	private final Application app = RuntimeEnvironment.getApplication();

	/** The colour matrix on the paint that the shown Glide drawable draws its bitmap with. */
	private static float[] shownMatrix(ImageView view) throws Exception {
		// Reaches GlideBitmapDrawable's private state and then its paint by field name, so if
		// Glide renames either, NoSuchFieldException is thrown here; the casts below also assume a
		// ColorMatrixColorFilter is set on that paint.
		Field stateField = GlideBitmapDrawable.class.getDeclaredField("state");
		stateField.setAccessible(true);
		Object state = stateField.get(view.getDrawable());
		Field paintField = state.getClass().getDeclaredField("paint");
		paintField.setAccessible(true);
		ColorMatrix shown = new ColorMatrix();
		((ColorMatrixColorFilter) ((Paint) paintField.get(state)).getColorFilter()).getColorMatrix(shown);
		return shown.getArray();
	}

	@Test
	public void colorFilterTargetShowsTheLoadFilteredAndDecodedInArgb8888() throws Exception {
		ImageView view = new ImageView(app);
		// Glide view targets wait for a non-zero size before loading, so the view is given 120x90
		// first.
		view.layout(0, 0, 120, 90);
		ColorMatrix grey = new ColorMatrix();
		grey.setSaturation(0);
		// dontAnimate sets the bitmap drawable directly instead of a crossfade wrapper, which the
		// instanceof wait and the cast below rely on.
		ColorFilterImageTarget target = Glide.with(app).load(PHOTO).dontAnimate().into(new ColorFilterImageTarget(view, grey));
		TestSupport.idleUntil(() -> view.getDrawable() instanceof GlideBitmapDrawable);
		assertArrayEquals(grey.getArray(), shownMatrix(view), 0f);
		// GlideConfiguration, registered in the manifest, asks for ARGB_8888 over Glide's RGB_565.
		assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) view.getDrawable()).getBitmap().getConfig());

		ColorMatrix sepia = new ColorMatrix();
		sepia.setScale(1f, 0.9f, 0.7f, 1f);
		// Changing the matrix on a target that already shows an image must update the drawn paint
		// at once; the check runs with no idling or reload.
		target.setColorMatrix(sepia);
		assertArrayEquals(sepia.getArray(), shownMatrix(view), 0f);
	}

	@Test
	public void colorFilterTargetStartsAndStopsTheShownDrawable() {
		List<String> calls = new ArrayList<>();
		// isAnimated true and isRunning false make this look like an animation that has not
		// started yet, and each call is logged in order.
		GlideDrawable animated = new GlideDrawable() {
			public boolean isAnimated() { return true; }
			public void setLoopCount(int loopCount) { calls.add("loop " + loopCount); }
			public void start() { calls.add("start"); }
			public void stop() { calls.add("stop"); }
			public boolean isRunning() { return false; }
			public void draw(Canvas canvas) { }
			public void setAlpha(int alpha) { }
			public void setColorFilter(ColorFilter colorFilter) { }
			public int getOpacity() { return PixelFormat.OPAQUE; }
		};
		ColorFilterImageTarget target = new ColorFilterImageTarget(new ImageView(app), null);
		target.onResourceReady(animated, null);
		target.onStop();
		target.onStart();
		// Worked order: readiness sets loop count -1, Glide's loop-forever value, and starts;
		// onStop stops; onStart starts again.
		assertEquals(List.of("loop -1", "start", "stop", "start"), calls);
	}

	@Test
	public void clearingTargetKeepsTheRequestSoClearingClearsIt() {
		RequestHolder holder = new RequestHolder();
		// override gives an explicit size, since this target is given no view to measure.
		ClearingTarget<GlideDrawable> target = Glide.with(app).load(PHOTO).override(10, 10).into(new ClearingTarget<GlideDrawable>(holder));
		Request request = holder.getRequest();
		// The target hands the request it receives on to the holder, so both refer to the same
		// one.
		assertSame(request, target.getRequest());
		Glide.clear(target);
		assertTrue(request.isCancelled());
		// Glide.clear cancels the request and then sets the target's request to null, which
		// reaches the holder too.
		assertNull(holder.getRequest());
	}

	/**
	 * Each new element is a fresh Object and each release is recorded in released, so the checks
	 * can see which elements a slot push-out gives back.
	 */
	private static ObjectPool<Object> newPool(List<Object> released) {
		return new ObjectPool<Object>() {
			protected Object createElement() { return new Object(); }
			protected void releaseElement(Object element) { released.add(element); }
			protected Object[] newArray(int size) { return new Object[size]; }
		};
	}

	@Test
	public void poolGivesEachIndexItsElementAndReleasesPushedOutOnes() {
		List<Object> released = new ArrayList<>();
		ObjectPool<Object> pool = newPool(released);
		// With three slots for three indices every index keeps its own slot, so nothing is
		// released.
		pool.ensureCapacity(3, 3);
		Object first = pool.get(1);
		assertSame(first, pool.get(1));
		assertNotSame(first, pool.get(0));
		assertTrue(released.isEmpty());

		// Two slots for five indices: index 2 takes slot 0 from index 0.
		pool = newPool(released);
		pool.ensureCapacity(2, 5);
		Object zero = pool.get(0);
		// Index 2 lands on slot 0, which holds index 0's element: that element is released and the
		// same object is handed out again for index 2.
		assertSame(zero, pool.get(2));
		assertEquals(List.of(zero), released);
		pool.get(2);
		assertEquals(1, released.size());
		assertNotSame(zero, pool.get(1));

		// A plain array asked for more room grows and keeps what it holds.
		pool = newPool(released);
		pool.ensureCapacity(2, 2);
		Object kept = pool.get(1);
		pool.ensureCapacity(3, 3);
		assertSame(kept, pool.get(1));
		assertNotSame(kept, pool.get(2));
	}

	@Test
	public void audioReceiverRecordsOnlyAPauseWhileResumePending() {
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
		broadcasts.registerReceiver(receiver, new IntentFilter(""));
		InterstitialHelperBase.currentAudio = new AudioItem();
		// The receiver reads and writes these static fields of InterstitialHelperBase, not
		// instance state.
		InterstitialHelperBase.audioResumePending = true;

		broadcasts.sendBroadcastSync(new Intent("").putExtra("", AudioPlayback.PlaybackState.Playing.name()));
		assertTrue(InterstitialHelperBase.audioResumePending);
		assertTrue(InterstitialHelperBase.currentAudio != null);

		// The state and the item share the extra name "", so the item read back is none.
		broadcasts.sendBroadcastSync(new Intent("").putExtra("", AudioPlayback.PlaybackState.Paused.name()));
		assertFalse(InterstitialHelperBase.audioResumePending);
		assertNull(InterstitialHelperBase.currentAudio);
	}

	@Test
	public void prepareUriNormalizesTheSchemeOnlyWhenTheFlagBitIsSet() {
		Uri mixedCase = Uri.parse("MailTo:info@example.com");
		// 12 has bits 8 and 4 set and 4 has only bit 4, so bit 8 is the one that turns on
		// lowercasing of the scheme.
		assertEquals("mailto:info@example.com", IntentFactory.prepareUri(mixedCase, 12).toString());
		assertSame(mixedCase, IntentFactory.prepareUri(mixedCase, 4));
	}
}
