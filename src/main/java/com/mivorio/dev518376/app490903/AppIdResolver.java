/*
 * Reads the app's Linux user id from its ApplicationInfo.
 */
package com.mivorio.dev518376.app490903;

import android.content.Context;

public final class AppIdResolver {
	/**
	 * Returns the app's uid.
	 */
	public static int resolve(Context context) {
		return context.getApplicationInfo().uid;
	}
}
