/*
 * Holds only the PlaybackState enum of playing, paused and stopped.
 */
package com.mivorio.dev518376.app490903;

public final class AudioPlayback {
	public enum PlaybackState {
		Playing, Paused, Stopped
	}
}
