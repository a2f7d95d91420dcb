// Stand-in for ExoPlayer 2 (2.6-era API, not served by a registry): opens a URI, throwing when it can't be read.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    void open(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
