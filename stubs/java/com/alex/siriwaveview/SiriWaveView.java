// Stand-in for the SiriWaveView library's view (not served by a registry): a plain view that draws no wave.
package com.alex.siriwaveview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SiriWaveView extends View {
    public SiriWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
