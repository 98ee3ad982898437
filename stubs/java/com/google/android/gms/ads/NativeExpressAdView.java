// Stand-in for the ad service's view (no ad service here): loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad; the stand-in has none. */
    public void loadAd(AdRequest request) {
    }
}
