/*
 * Static URI helpers for routing links: app links, schemes the WebView loads, tel: normalization
 * and decoding for display.
 */
package com.mivorio.dev518376.app490903;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public final class UriUtils {
	/**
	 * True for the app's own mivorio: links.
	 */
	public static boolean isAppLink(Uri uri) {
		return "mivorio".equals(uri.getScheme());
	}

	public static String describe(Uri uri) {
		return uri.toString();
	}

	/**
	 * The text with its %-escapes decoded, for a message.
	 */
	public static String formatForDisplay(String text) {
		// Uri.decode turns %20 into a space and leaves a plus sign as it is.
		return Uri.decode(text);
	}

	/**
	 * tel: with the number normalized, so tel://+1 555-0100 becomes tel:+15550100.
	 */
	public static Uri normalizeTelUri(Uri uri) {
		// The scheme-specific part is everything after the colon. normalizeNumber keeps the
		// number's digits, converts keypad letters and drops separators such as spaces and dashes.
		return Uri.parse("tel:" + PhoneNumberUtils.normalizeNumber(uri.getSchemeSpecificPart()));
	}

	/**
	 * True for the schemes the WebView loads itself: http, https, file and about.
	 */
	public static boolean loadsInWebView(Uri uri) {
		String scheme = uri.getScheme();
		// A relative URI has a null scheme and gives false.
		return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme) || "about".equals(scheme);
	}
}
