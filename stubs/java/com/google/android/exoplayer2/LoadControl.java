// Stand-in for ExoPlayer 2 (2.6-era API, not served by a registry): buffering is not modelled.
package com.google.android.exoplayer2;

public interface LoadControl {
}
