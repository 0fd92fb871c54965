// Small stand-in for me.hwang.library.widgit.SmartRefreshLayout, which no registry serves;
// written from the app's calls. NewsFragment only declares a field of it (never assigned) and
// calls the two stops on it when it is not null.
package me.hwang.library.widgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain frame: it shows no refresh or load-more indicator, so the stops have nothing to hide. */
public class SmartRefreshLayout extends FrameLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopRefresh() {
    }

    public void stopLoadMore() {
    }
}
