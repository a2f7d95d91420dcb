// Stand-in for ExoPlayer 2 (2.6-era API, not served by a registry): no media is decoded.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
