/*
 * Pairs the view to fill with its asset path. ImageCache reads the view to check its tag.
 */
package com.mivorio.dev518376.app490903;

import android.widget.ImageView;

/**
 * An ImageView waiting for the asset at path; the view's tag holds the path while it waits.
 */
public class ImageLoadRequest {
	final ImageView imageView;
	final String path;

	public ImageLoadRequest(ImageView imageView, String path) {
		this.imageView = imageView;
		this.path = path;
	}
}
