// Stub: the simple loading listener base under its shortened name (Universal Image Loader's
// SimpleImageLoadingListener).
package com.d.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class c_2 implements a_2 {

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }
}
