// Stand-in for ExoPlayer 2 (2.6-era API, not served by a registry): a source the stand-in player opens.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Opens the media, throwing when it can't be had; the stand-in player calls it off the main thread. */
    void open() throws IOException;
}
