// Stand-in for ExoPlayer 2 (2.6-era API, not served by a registry): a listener argument only.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
