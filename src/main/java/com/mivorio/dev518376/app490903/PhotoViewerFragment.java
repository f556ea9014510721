/*
 * A pager page built through newInstance, which puts the path, title, caption and caption
 * visibility in the arguments and hands over the shared ImageCache. onCreateView fills in the
 * title and caption, applies the stored visibility without animation and starts the photo load.
 * The arguments also serve as state: setCaptionsVisible writes into them, so a view made later or
 * a restored fragment shows the last choice.
 */
package com.mivorio.dev518376.app490903;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption. The photo is registered for
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	private ImageCache imageCache;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer, container, false);
		Bundle args = getArguments();
		String path = args.getString(ARG_PATH);
		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		captionView = view.findViewById(R.id.photo_caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// animate is false here, so a newly made page shows its state at once.
		setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

		ImageView photo = view.findViewById(R.id.photo);
		if (imageCache == null) {
			// A page restored by the fragment manager gets the shared cache again.
			imageCache = ImageCache.getInstance(getActivity());
		}
		// The tag must be set before load, because ImageCache's posted callback only fills the
		// view while its tag still equals this path.
		photo.setTag(path);
		BitmapDrawable drawable = imageCache.load(path, new ImageLoadRequest(photo, path));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			// On a cache hit the tag is cleared at once, leaving the same final state the decode
			// callback leaves.
			photo.setTag(null);
		}
		// A long press on the photo opens the hosting activity's context menu.
		registerForContextMenu(photo);
		return view;
	}

	/**
	 * Shows or hides the caption, fading it when animate is set. The state is kept for a view
	 * made later.
	 */
	public void setCaptionsVisible(boolean visible, boolean animate) {
		// Needs arguments to exist, which newInstance sets.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		// Before onCreateView, captionView is null, so only the stored value changes.
		if (captionView == null) {
			return;
		}
		captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (animate) {
			// Showing fades alpha from 0 to 1 over 300 ms; hiding fades from 1 to 0.
			AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
			fade.setDuration(300);
			captionView.startAnimation(fade);
		}
	}
}
