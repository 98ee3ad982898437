// Stub: the image loader under its shortened name; hands on to Universal Image Loader.
package com.d.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class d_2 {

    private static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    /** Whether the loader is initialised. */
    public boolean b() {
        return ImageLoader.getInstance().isInited();
    }

    public void a(e_2 config) {
        ImageLoader.getInstance().init(config.config);
    }

    /** Shows the image at uri in view, telling listener when it has loaded. */
    public void a(String uri, ImageView view, c_2 options, final com.d.a.b.f.a_2 listener) {
        ImageLoader.getInstance().displayImage(uri, view, options.options,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                        listener.a(imageUri, v, loadedImage);
                    }
                });
    }
}
