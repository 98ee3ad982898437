// Stub: the fade-in animation under its shortened name (Universal Image Loader's
// FadeInBitmapDisplayer).
package com.d.a.b.c;

import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b_2 {

    public static void a(View view, int durationMs) {
        FadeInBitmapDisplayer.animate(view, durationMs);
    }
}
