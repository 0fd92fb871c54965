// Small stand-in for com.youth.banner.loader.ImageLoader of the Banner 1.4 library, which no
// registry serves; written from the app's calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Puts one banner image into its page; Banner calls it once for each page it builds. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
