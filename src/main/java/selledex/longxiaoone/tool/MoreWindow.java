/*
 * Bottom popup. init gives it an empty LinearLayout as content, full width and content height, a
 * transparent background, focus, and dismissal on an outside touch. showMoreWindow then places it
 * at the bottom of anchor's window.
 */
package selledex.longxiaoone.tool;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 更多框：从底部弹出的窗口
 */
public class MoreWindow extends PopupWindow {

    private Activity mContext;

    public MoreWindow(Activity context) {
        mContext = context;
    }

    public void init() {
        setContentView(new LinearLayout(mContext));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void showMoreWindow(View anchor, int bottomMargin) {
        // Gravity.BOTTOM makes the y offset count upward from the window's bottom edge, so
        // bottomMargin lifts the popup by that many pixels.
        showAtLocation(anchor, Gravity.BOTTOM, 0, bottomMargin);
    }
}
