// Stand-in for UMeng share (com.umeng.socialize), which is not served: a share thumbnail (resource,
// bitmap or address).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    final Object image;

    public UMImage(Context context, int res) {
        image = res;
    }

    public UMImage(Context context, Bitmap bitmap) {
        image = bitmap;
    }

    public UMImage(Context context, String url) {
        image = url;
    }
}
