/*
 * Builds a full-screen dialog once, in the constructor: a vertical layout whose ViewPager takes
 * all the height left by the text view under it. The pager creates one ImageView per picture URL
 * as a page comes in, loads it with the shared list options, and removes it when the pager drops
 * the page. Tapping any image dismisses the dialog. setContentText works before or after show.
 */
package selledex.longxiaoone.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import selledex.longxiaoone.tool.Options;

/** Shows a post's pictures full screen, one page each, with the post's text below; a tap closes it. */
public class ImagPagerUtil {
    private final Dialog dialog;
    private final TextView contentText;

    public ImagPagerUtil(Activity activity, final List<String> pictures) {
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView, which is why instantiateItem returns
                // the very view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // The loader fills the view asynchronously and shows the options' placeholder
                // drawable while loading and on failure.
                ImageLoader.getInstance().displayImage(pictures.get(position), image, Options.getListOptions());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view is all the cleanup a page needs; it comes back through
                // instantiateItem when the pager needs it again.
                container.removeView((View) object);
            }
        });
        // Height 0 with weight 1 makes the pager fill whatever height the text view leaves.
        layout.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        contentText = new TextView(activity);
        contentText.setTextColor(Color.WHITE);
        // These padding values are pixels, not dp.
        contentText.setPadding(24, 24, 24, 24);
        layout.addView(contentText);
        dialog.setContentView(layout);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void show() {
        dialog.show();
    }
}
