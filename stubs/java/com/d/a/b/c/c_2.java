// Stub: the rounded-corner displayer under its shortened name (Universal Image Loader's
// RoundedBitmapDisplayer).
package com.d.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class c_2 extends RoundedBitmapDisplayer {

    public c_2(int radius) {
        super(radius);
    }
}
