/*
 * Checks the manifest's launcher entries. Exactly two activities in this package answer
 * MAIN/LAUNCHER, and each one, started with a launcher intent, reaches resume with a content view
 * and a visible action bar.
 */
package com.mivorio.dev518376.app490903;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app: each activity that the manifest names as launcher is started and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void eachLauncherActivityOpensItsScreen() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// Fails if a launcher entry is added or removed.
		assertEquals(2, entries.size());
		for (ResolveInfo entry : entries) {
			Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
			// The intent keeps the launcher action and category but targets this class explicitly.
			AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, new Intent(launcher).setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
			assertNotNull(activity.findViewById(android.R.id.content));
			assertTrue(activity.getSupportActionBar().isShowing());
			// Prints each title so it can be inspected in the test output.
			System.out.println("Opened " + entry.activityInfo.name + ": \"" + activity.getSupportActionBar().getTitle() + "\"");
		}
	}
}
