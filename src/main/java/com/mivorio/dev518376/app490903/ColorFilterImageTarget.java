/*
 * Shows Glide drawables in an ImageView with a color matrix filter, and keeps the last ready
 * resource so that lifecycle callbacks can start and stop it and setColorMatrix can refilter it in
 * place. A load passes through onResourceReady, which may wrap a near-square still image, applies
 * the filter, hands the drawable to the superclass and then starts it. The view is set through
 * setResource and the private GlideDrawable setDrawable; the public Drawable overload filters
 * whatever it is given again.
 */
package com.mivorio.dev518376.app490903;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SquaringDrawable;

/**
 * Applies the ColorMatrix filter to every drawable it shows. It calls setLoopCount with -1 on the
 * resource it keeps.
 */
public class ColorFilterImageTarget extends com.bumptech.glide.request.target.ImageViewTarget<GlideDrawable> {
	/**
	 * Passed to setLoopCount both when a resource arrives and when the matrix changes; nothing
	 * here reassigns it.
	 */
	private int loopCount = -1;
	/**
	 * A null matrix means drawables are shown unfiltered.
	 */
	private ColorMatrix colorMatrix = null;
	/**
	 * Null until the first onResourceReady, so onStart, onStop and setColorMatrix do nothing
	 * before a load completes.
	 */
	private GlideDrawable resource;

	/**
	 * The byte argument is never read.
	 */
	private ColorFilterImageTarget(ImageView view, ColorMatrix colorMatrix, byte unusedToChangeMethodSignature) {
		super(view);
		this.colorMatrix = colorMatrix;
	}

	public ColorFilterImageTarget(ImageView view, ColorMatrix colorMatrix) {
		this(view, colorMatrix, (byte) 0);
	}

	private void setDrawable(GlideDrawable drawable) {
		this.view.setImageDrawable(drawable);
	}

	/**
	 * With no resource yet, the matrix is only stored and used on the next load; a null matrix is
	 * stored but leaves the current filter on the shown drawable.
	 */
	public void setColorMatrix(ColorMatrix matrix) {
		this.colorMatrix = matrix;
		if (this.resource != null && matrix != null) {
			ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(matrix);
			// mutate keeps the filter from spreading to other drawables that share the same
			// constant state.
			this.resource.mutate();
			this.resource.setColorFilter(colorMatrixColorFilter);
			this.resource.setLoopCount(loopCount);
			this.setDrawable(this.resource);
		}
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		super.onLoadStarted(placeholder);
	}

	public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
		// square drawables shown in a square view are wrapped to fill the view's width
		if (!resource.isAnimated()) {
			float width = this.view.getWidth();
			float height = this.view.getHeight();
			// Example: a 300x310 view gives 0.968, within 0.05 of 1, and a 100x100 drawable gives
			// 1.0, so it is wrapped at side 300. A zero height gives Infinity or NaN, and both
			// fail the check.
			float viewRatio = width / height;
			float drawableRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
			if (Math.abs(viewRatio - 1.0F) <= 0.05F && Math.abs(drawableRatio - 1.0F) <= 0.05F) {
				resource = new SquaringDrawable(resource, this.view.getWidth());
			}
		}

		if (resource != null && this.colorMatrix != null) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
			resource.mutate();
			resource.setColorFilter(colorFilter);
		}

		// The filter is already on the drawable at this point, so the superclass puts the filtered
		// version in the view.
		super.onResourceReady(resource, glideAnimation);
		// The resource is kept so onStart() and onStop() can start and stop it.
		this.resource = resource;
		// The loop count is set before start so the animation runs with it.
		resource.setLoopCount(loopCount);
		resource.start();
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		super.onLoadFailed(e, errorDrawable);
	}

	@Override
	protected void setResource(GlideDrawable resource) {
		this.setDrawable(resource);
	}

	@Override
	public final void onStart() {
		if (this.resource != null) {
			this.resource.start();
		}
	}

	@Override
	public final void onLoadCleared(Drawable placeholder) {
		super.onLoadCleared(placeholder);
	}

	@Override
	public final void onStop() {
		if (this.resource != null) {
			this.resource.stop();
		}
	}

	/**
	 * Placeholders and error drawables routed here get the same filter; a null drawable skips
	 * filtering and clears the view.
	 */
	@Override
	public final void setDrawable(Drawable resource) {
		if (resource != null && this.colorMatrix != null) {
			ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(this.colorMatrix);
			resource.mutate();
			resource.setColorFilter(colorMatrixColorFilter);
		}

		this.view.setImageDrawable(resource);
	}
}
