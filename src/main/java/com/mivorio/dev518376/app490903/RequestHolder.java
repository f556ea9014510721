/*
 * A mutable holder for one Glide Request. It is null until setRequest is called.
 */
package com.mivorio.dev518376.app490903;

import com.bumptech.glide.request.Request;

/**
 * Holds a Glide request; a target and its owner share one holder.
 */
public class RequestHolder {
	private Request request;

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}
}
