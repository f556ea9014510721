package com.mivorio.dev518376.app490903;

import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
	@Override
	public void a(GlideBuilder builder) {
		// Decodes images in ARGB_8888 for colour quality rather than lower memory use.
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
