// Small stand-in for com.youth.banner.Transformer of the Banner 1.4 library, which no registry
// serves; written from the app's calls. Holds only the page animation the app names.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class Transformer {
    private Transformer() {
    }

    /** Pages shrink (to 85%) and fade (to 50%) as they slide away from the centre. */
    public static final ViewPager.PageTransformer ZoomOutSlide = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            float away = Math.min(1f, Math.abs(position));
            float scale = 1f - 0.15f * away;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1f - 0.5f * away);
        }
    };
}
