/*
 * Keeps static audio state that interstitial helpers share. AudioServiceReceiver reacts to its
 * broadcast action: when the reported playback state is Paused and audioResumePending is set, it
 * stores the intent's AudioItem in currentAudio and clears the flag. Any other playback state
 * leaves the state unchanged.
 */
package com.mivorio.dev518376.app490903;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	static boolean audioResumePending;
	static AudioItem currentAudio;
	static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
	static AudioServiceReceiver audioServiceReceiver;

	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				String state = intent.getStringExtra("");
				switch (AudioPlayback.PlaybackState.valueOf(state)) {
					case Paused:
						if (audioResumePending) {
							currentAudio = intent.getParcelableExtra("");

							audioResumePending = false;
						}

						break;
					default:
						break;
				}
			}
		}
	}
}
