// Stand-in for the Pandora ad SDK's banner: a plain view that takes its size and look from the
// layout it is inflated from, and loads no ad.
package com.pandora.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ad extends View {
    public ad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
