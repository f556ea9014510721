/*
 * Loads asset images for ImageViews. load answers from an LruCache on the calling thread;
 * otherwise it decodes the asset on one background thread, caches the result and posts it back to
 * the main thread. The view's tag, which the caller sets to the path, decides whether a late
 * result is still wanted. One shared instance holds the application context, so the cache outlives
 * screens.
 */
package com.mivorio.dev518376.app490903;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Memory cache of bitmaps decoded from the app's assets, keyed by asset path.
 */
public class ImageCache {
	private static ImageCache instance;

	private final Context context;
	private final LruCache<String, BitmapDrawable> cache;
	/**
	 * One thread, so decodes run one at a time in request order.
	 */
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageCache(Context context) {
		// Holding the application context keeps the singleton from holding a screen alive.
		this.context = context.getApplicationContext();
		// Sized in kilobytes: an eighth of the memory the app may use.
		this.cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				// Must use kilobytes, like the maximum size. A 1000 by 1000 ARGB_8888 bitmap is
				// 4,000,000 bytes, counted as 3906.
				return value.getBitmap().getByteCount() / 1024;
			}
		};
	}

	/**
	 * synchronized so two threads never build two caches. Later calls ignore their context.
	 */
	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache(context);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable for path, else null after starting a decode off the main thread.
	 * The decoded drawable is shown on the request's view if the view's tag still equals path.
	 */
	public BitmapDrawable load(final String path, final ImageLoadRequest request) {
		BitmapDrawable cached = cache.get(path);
		if (cached != null) {
			return cached;
		}
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapDrawable drawable = decode(path);
				// A failed decode caches nothing and leaves the view's tag set.
				if (drawable == null) {
					return;
				}
				// LruCache methods are synchronized, so this put on the decoder thread and get on
				// the main thread share one map.
				cache.put(path, drawable);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A view recycled to another path keeps its own image. The drawable stays
						// cached for that path's next load.
						if (path.equals(request.imageView.getTag())) {
							request.imageView.setImageDrawable(drawable);
							request.imageView.setTag(null);
						}
					}
				});
			}
		});
		return null;
	}

	private BitmapDrawable decode(String path) {
		try (InputStream stream = context.getAssets().open(path)) {
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
		} catch (IOException e) {
			return null;
		}
	}
}
