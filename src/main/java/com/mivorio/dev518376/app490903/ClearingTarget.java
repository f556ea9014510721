package com.mivorio.dev518376.app490903;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.a.c;
import com.bumptech.glide.f.b.g;
import com.bumptech.glide.f.b_2;

// Target that only holds its request; load callbacks are ignored
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {
	private RequestHolder request;

	@Override
	public b_2 a() {
		return this.request.getRequest();
	}

	@Override
	public void a(Drawable drawable) {
	}

	@Override
	public void a(g cb) {
		// Passes Integer.MIN_VALUE for both values to cb, then always throws.
		cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
		throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
	}

	@Override
	public void a(b_2 request) {
		this.request.setRequest(request);
	}

	@Override
	public void a(Exception exception, Drawable drawable) {
	}

	@Override
	public void a(Z resource, c<? super Z> transition) {
	}

	@Override
	public void b() {
	}

	@Override
	public void b(Drawable drawable) {
	}

	@Override
	public void c() {
	}

	@Override
	public void e_() {
	}

	/**
	 * The holder is shared: a(b_2) stores the request into it and a() reads it back. A null holder
	 * fails on first use.
	 */
	public ClearingTarget(final RequestHolder request) {
		this.request = request;
	}
}
