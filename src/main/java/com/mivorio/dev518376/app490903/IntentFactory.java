/*
 * Converts URIs before they are used: it optionally normalizes the scheme and unwraps intent: URIs
 * to their data.
 */
package com.mivorio.dev518376.app490903;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public final class IntentFactory {
	/**
	 * The URI with its scheme normalized when FlagUtils.isFlagSet(flags), else as it is.
	 */
	public static Uri prepareUri(Uri uri, int flags) {
		return FlagUtils.isFlagSet(flags) ? uri.normalizeScheme() : uri;
	}

	/**
	 * For an intent: URI the data of the intent it describes; any other URI stays.
	 */
	public static Uri toExternalUri(Uri uri) throws URISyntaxException {
		if ("intent".equals(uri.getScheme())) {
			// Intent.parseUri throws URISyntaxException for a malformed intent URI, and the
			// exception goes to the caller. An intent with no data gives null.
			return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
		}
		return uri;
	}
}
