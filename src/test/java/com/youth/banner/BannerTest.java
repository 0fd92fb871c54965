package com.youth.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Test
    public void tapOnAPageReachesTheListenerWithThePagePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity);
        final List<Integer> taps = new ArrayList<>();
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setContentDescription((String) path);
            }
        });
        banner.setImages(Arrays.asList("a", "b", "c"));
        banner.setOnBannerListener(taps::add);
        banner.start();
        activity.setContentView(banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        page(pager, "c").performClick();

        assertEquals(Collections.singletonList(2), taps);
    }

    private static View page(ViewPager pager, String path) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (path.equals(child.getContentDescription())) {
                return child;
            }
        }
        throw new AssertionError("no page shows " + path);
    }
}
