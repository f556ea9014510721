package com.mivorio.dev518376.app490903;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;

// Target that only holds its request; load callbacks are ignored
public final class ClearingTarget<Z> implements com.bumptech.glide.request.target.Target<Z> {
	private RequestHolder request;

	@Override
	public Request getRequest() {
		return this.request.getRequest();
	}

	@Override
	public void onLoadStarted(Drawable drawable) {
	}

	@Override
	public void getSize(SizeReadyCallback cb) {
		// Passes Integer.MIN_VALUE for both values to cb, then always throws.
		cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}

	@Override
	public void setRequest(Request request) {
		this.request.setRequest(request);
	}

	@Override
	public void onLoadFailed(Exception exception, Drawable drawable) {
	}

	@Override
	public void onResourceReady(Z resource, GlideAnimation<? super Z> transition) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onLoadCleared(Drawable drawable) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * The holder is shared: setRequest stores the request into it and getRequest reads it back. A null holder
	 * fails on first use.
	 */
	public ClearingTarget(final RequestHolder request) {
		this.request = request;
	}
}
