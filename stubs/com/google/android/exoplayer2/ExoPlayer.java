// Stand-in for ExoPlayer, which no registry here serves: it decodes and shows nothing and opens no connection.
// prepare() keeps the source and, posted on the main looper, reports STATE_READY to each listener.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DefaultEventListener> listeners = new ArrayList<>();
    private MediaSource source;
    private boolean playWhenReady;

    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        handler.post(() -> {
            if (source != mediaSource) return;
            for (DefaultEventListener listener : listeners)
                listener.onPlayerStateChanged(playWhenReady, STATE_READY);
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void addListener(DefaultEventListener listener) {
        listeners.add(listener);
    }

    public void stop() {
        source = null;
    }

    public void release() {
        stop();
        listeners.clear();
    }
}
