// Stand-in for ExoPlayer 2 (2.6-era API, not served by a registry): bandwidth is not measured.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
