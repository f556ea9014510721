package com.mivorio.dev518376.app490903;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.f.a.c;
import com.bumptech.glide.f.b.h;
import com.bumptech.glide.load.resource.a.b;

/**
 * Applies the ColorMatrix filter to every drawable it shows. It calls a(loopCount) with -1 on the
 * resource it keeps.
 */
public class ColorFilterImageTarget extends com.bumptech.glide.f.b.c {
	private int loopCount = -1;
	private ColorMatrix colorMatrix = null;
	private b resource;

	/**
	 * The byte argument is unused.
	 */
	private ColorFilterImageTarget(ImageView view, ColorMatrix colorMatrix, byte unusedToChangeMethodSignature) {
		super(view);
		this.colorMatrix = colorMatrix;
	}

	public ColorFilterImageTarget(ImageView view, ColorMatrix colorMatrix) {
		this(view, colorMatrix, (byte) 0);
	}

	private void setDrawable(b drawable) {
		((ImageView) this.h).setImageDrawable(drawable);
	}

	/**
	 * A new matrix is applied to the shown resource at once. Passing null leaves the old filter on
	 * it, while later loads go unfiltered.
	 */
	public void setColorMatrix(ColorMatrix matrix) {
		this.colorMatrix = matrix;
		if (this.resource != null && matrix != null) {
			ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(matrix);
			// mutate() comes before setColorFilter so the filter does not reach other drawables
			// that share the same state.
			this.resource.mutate();
			this.resource.setColorFilter(colorMatrixColorFilter);
			this.resource.a(loopCount);
			this.setDrawable(this.resource);
		}
	}

	@Override
	public void a(Drawable placeholder) {
		super.a(placeholder);
	}

	public void a(b resource, c<? super b> glideAnimation) {
		// square drawables shown in a square view are wrapped to fill the view's width
		if (!resource.a()) {
			float width = ((ImageView) this.h).getWidth();
			float height = ((ImageView) this.h).getHeight();
			float viewRatio = width / height;
			float drawableRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
			// Both ratios may be off from 1 by up to 0.05. For example, a 100×104 view (about
			// 0.96) counts as square.
			if (Math.abs(viewRatio - 1.0F) <= 0.05F && Math.abs(drawableRatio - 1.0F) <= 0.05F) {
				resource = new h(resource, ((ImageView) this.h).getWidth());
			}
		}

		if (resource != null && this.colorMatrix != null) {
			ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(this.colorMatrix);
			resource.mutate();
			resource.setColorFilter(colorFilter);
		}

		super.a(resource, glideAnimation);
		// The resource is kept so b() and c() can start and stop it.
		this.resource = resource;
		resource.a(loopCount);
		resource.start();
	}

	@Override
	public void a(Exception e, Drawable errorDrawable) {
		super.a(e, errorDrawable);
	}

	@Override
	public void a(Object resource) {
		this.setDrawable((b) resource);
	}

	@Override
	public void a(Object resource, c transition) {
		this.a((b) resource, transition);
	}

	@Override
	public final void b() {
		if (this.resource != null) {
			this.resource.start();
		}
	}

	@Override
	public final void b(Drawable placeholder) {
		super.b(placeholder);
	}

	@Override
	public final void c() {
		if (this.resource != null) {
			this.resource.stop();
		}
	}

	@Override
	public final void c(Drawable resource) {
		// Applies the same filter before showing this drawable; null clears the image.
		if (resource != null && this.colorMatrix != null) {
			ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(this.colorMatrix);
			resource.mutate();
			resource.setColorFilter(colorMatrixColorFilter);
		}

		((ImageView) this.h).setImageDrawable(resource);
	}
}
