/*
 * Helpers for the Robolectric tests: waiting on the main looper, picking context menu items,
 * finding a started chooser and reading streams.
 */
package com.mivorio.dev518376.app490903;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

final class TestSupport {
	/** Runs the main looper until done holds, giving background threads time to post. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 300 rounds of a looper idle plus 10 ms of sleep, about three seconds, after which
		// the assertion below fails the test if done is still false.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the view's context menu as a long-press does and selects the item with that title. */
	static void selectContextItem(Activity activity, View view, int titleId) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		view.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// contentEquals because getTitle returns a CharSequence that need not be a String.
			if (activity.getString(titleId).contentEquals(item.getTitle())) {
				activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
				return;
			}
		}
		throw new AssertionError("no context item " + activity.getString(titleId));
	}

	/** The intent inside the next chooser that was started, past any other started activity. */
	static Intent startedChooserTarget(Activity activity) {
		Intent started;
		do {
			// getNextStartedActivity removes each intent from the queue, so any skipped
			// non-chooser intents are lost to later checks; with none left it returns null and
			// getAction throws.
			started = shadowOf(activity).getNextStartedActivity();
		} while (!Intent.ACTION_CHOOSER.equals(started.getAction()));
		return started.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static byte[] read(InputStream stream) throws IOException {
		try (InputStream in = stream) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
