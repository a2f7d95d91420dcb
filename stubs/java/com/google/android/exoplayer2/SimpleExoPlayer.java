// Stand-in for ExoPlayer 2 (2.6-era API, not served by a registry): opens the stream and reports states; it makes no sound (the audio device is not rebuilt).
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    // Bumped by prepare, stop and release, so a result for an older preparation is dropped.
    private int preparation;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Reports BUFFERING, opens the source off the main thread, then reports READY or the error, all on the main looper. */
    public void prepare(final MediaSource mediaSource) {
        final int current = ++preparation;
        report(current, STATE_BUFFERING, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaSource.open();
                    report(current, STATE_READY, null);
                } catch (IOException e) {
                    report(current, STATE_IDLE, new ExoPlaybackException(e));
                }
            }
        }).start();
    }

    private void report(final int forPreparation, final int state, final ExoPlaybackException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (forPreparation != preparation) {
                    return;
                }
                playbackState = state;
                for (EventListener listener : listeners) {
                    if (error != null) {
                        listener.onPlayerError(error);
                    } else {
                        listener.onPlayerStateChanged(playWhenReady, state);
                    }
                }
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void seekTo(long positionMs) {
    }

    @Override
    public void stop() {
        preparation++;
        playbackState = STATE_IDLE;
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
    }
}
