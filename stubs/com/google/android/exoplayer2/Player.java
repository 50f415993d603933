// Stand-in for ExoPlayer, which no registry here serves: it decodes and shows nothing and opens no connection.
package com.google.android.exoplayer2;

public interface Player {

    int STATE_READY = 3;

    abstract class DefaultEventListener {
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
