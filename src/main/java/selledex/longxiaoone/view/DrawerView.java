package selledex.longxiaoone.view;

import android.app.Activity;
import android.view.LayoutInflater;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import selledex.longxiaoone.R;

/** The news home's side menus: a left menu and a right (secondary) menu over the activity. */
public class DrawerView {
    private final Activity activity;

    public DrawerView(Activity activity) {
        this.activity = activity;
    }

    /** Builds the menus and attaches them to the activity's content; they start hidden. */
    public SlidingMenu initSlidingMenu() {
        SlidingMenu slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        LayoutInflater inflater = LayoutInflater.from(activity);
        slidingMenu.setMenu(inflater.inflate(R.layout.left_drawer, null));
        slidingMenu.setSecondaryMenu(inflater.inflate(R.layout.right_drawer, null));
        slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        return slidingMenu;
    }
}
