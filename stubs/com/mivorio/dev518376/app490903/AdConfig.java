// Stand-in for an ad service's settings: the places a banner may go.
package com.mivorio.dev518376.app490903;

public final class AdConfig {
	public enum Placement {
		CONTENT
	}
}
