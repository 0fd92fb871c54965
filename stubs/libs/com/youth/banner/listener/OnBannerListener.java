// Small stand-in for com.youth.banner.listener.OnBannerListener of the Banner 1.4 library, which
// no registry serves; written from the app's calls.
package com.youth.banner.listener;

/** Told which page (0-based, in the order of Banner.setImages) was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
