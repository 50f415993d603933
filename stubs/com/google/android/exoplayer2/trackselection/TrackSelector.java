// Stand-in for ExoPlayer, which no registry here serves: it decodes and shows nothing and opens no connection.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
