// Stand-in for ExoPlayer, which no registry here serves: it decodes and shows nothing and opens no connection.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    public static ExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new ExoPlayer();
    }
}
