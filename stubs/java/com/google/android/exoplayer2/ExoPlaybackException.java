// Stand-in for ExoPlayer 2 (2.6-era API, not served by a registry): the error a failed source is reported with.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
