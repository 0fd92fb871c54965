/*
 * Builds a title bar in code from two children placed by RelativeLayout rules: an image pinned to
 * the left edge at full height, and a white 18sp title centred in the whole bar. The setters only
 * change the title text and the image's visibility; nothing here sets the image's picture.
 */
package selledex.longxiaoone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A title bar: an image on the left and the title in the middle. */
public class TitleView extends RelativeLayout {

    private final ImageView leftImage;
    private final TextView titleText;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftImage = new ImageView(context);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftImage, leftParams);
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        // Fully opaque white as an ARGB value.
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, not in the space beside the image, so a long title can run
        // under the image.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);
    }

    public void setAppTitle(String title) {
        titleText.setText(title);
    }

    /**
     * GONE and INVISIBLE look the same here, because the title is centred on the parent rather
     * than placed next to the image.
     */
    public void setLeftImageVisibility(int visibility) {
        leftImage.setVisibility(visibility);
    }
}
