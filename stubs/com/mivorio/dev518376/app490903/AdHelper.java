// Stand-in for an ad service: no ad is loaded or shown.
package com.mivorio.dev518376.app490903;

import android.app.Activity;
import android.view.ViewGroup;

public final class AdHelper {
	public static void loadBanner(Activity activity, ViewGroup container, AdConfig.Placement placement) {
	}
}
