/*
 * Stand-in for the Google Mobile Ads AdView, which no open registry serves. Ads are not rebuilt:
 * this is an empty frame that takes its place in the layouts and accepts loadAd.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
