/*
 * Static checks and a request for the SET_WALLPAPER permission. The check uses the application
 * from MivorioApplication.getInstance().
 */
package com.mivorio.dev518376.app490903;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionHelper {
	/**
	 * True where permissions are granted at run time.
	 */
	public static boolean isRequired() {
		// From API 23 (M), permissions are granted at run time; before that, install-time grants
		// apply.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * True while the app may not set the wallpaper.
	 */
	public static boolean shouldRequest() {
		return ContextCompat.checkSelfPermission(MivorioApplication.getInstance(), Manifest.permission.SET_WALLPAPER)
				!= PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Asks for the wallpaper permission with request code 2, whose granted result resumes the
	 * screens' wallpaper action.
	 */
	public static void request(Activity activity) {
		// The result arrives in the activity's onRequestPermissionsResult with code 2.
		ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.SET_WALLPAPER }, 2);
	}
}
