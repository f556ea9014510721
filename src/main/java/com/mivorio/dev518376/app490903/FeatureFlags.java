/*
 * Small Android helpers for wallpaper support and for starting views, messages and app screens
 * from URIs. isWallpaperDisabled reads the WallpaperManager of MivorioApplication.getInstance(),
 * so the application's onCreate must already have run. openAppLink turns a link's host into a
 * class in the app's package and starts it as an explicit intent.
 */
package com.mivorio.dev518376.app490903;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class FeatureFlags {
	/**
	 * True where this device won't let the app set a wallpaper.
	 */
	public static boolean isWallpaperDisabled() {
		WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		// Either check failing disables it: the device has no wallpaper support, or setting one is
		// not allowed for this user.
		return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
	}

	/**
	 * Views the URL in another app, in a new task. ActivityNotFoundException goes to the caller.
	 */
	public static void openExternally(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a context that is not an activity, such as the application, start the
		// viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The messaging intent for an sms or smsto URI.
	 */
	public static Intent createIntent(Uri uri, String scheme) {
		return new Intent(Intent.ACTION_SENDTO, uri);
	}

	/**
	 * Starts the app screen whose class the link's host names, for example mivorio://Gallery64907.
	 * Returns false when there is no such screen.
	 */
	public static boolean openAppLink(Activity activity, Uri uri) {
		try {
			// The class name is the activity's package name, a dot, then the host. A host that
			// names no class ends in the catch.
			Class<?> screen = Class.forName(activity.getPackageName() + "." + uri.getHost());
			activity.startActivity(new Intent(activity, screen));
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
