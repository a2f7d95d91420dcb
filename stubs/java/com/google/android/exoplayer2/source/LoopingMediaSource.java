// Stand-in for ExoPlayer 2 (2.6-era API, not served by a registry): repeats its child; opening it opens the child.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public void open() throws IOException {
        childSource.open();
    }
}
