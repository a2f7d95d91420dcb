// Stand-in for ExoPlayer 2 (2.6-era API, not served by a registry): track selection is not modelled.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
