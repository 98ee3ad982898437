// Stub: the image loading listener under its shortened name (Universal Image Loader's
// ImageLoadingListener, load-complete only).
package com.d.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a_2 {

    /** Called when the image at imageUri has loaded into view. */
    void a(String imageUri, View view, Bitmap loadedImage);
}
