// Stand-in for ExoPlayer, which no registry here serves: it decodes and shows nothing and opens no connection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {

    public static final class Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
