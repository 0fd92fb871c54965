// Small stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu of the SlidingMenu library,
// which no registry serves; written from the app's calls (IndexFragment) and the set-up a left and
// right menu needs (for view.DrawerView).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A left menu and a right (secondary) menu over an activity's content. attachToActivity moves
 * the activity's content view into this frame; a menu, when shown, covers the content but for a
 * strip on its far side (dimmed; a tap there shows the content again). No sliding animation:
 * menus are shown and hidden by visibility.
 */
public class SlidingMenu extends FrameLayout {
    /** Modes: the menu on the left, the menu on the right, or a menu and a secondary menu. */
    public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
    /** attachToActivity style: slide the activity's content view (below its action bar). */
    public static final int SLIDING_CONTENT = 1;
    /** Width of the content strip left visible beside an open menu. */
    private static final int OFFSET_DP = 60;

    private final View scrim;
    private View menu;
    private View secondaryMenu;
    private int mode = LEFT;

    public SlidingMenu(Context context) {
        super(context);
        scrim = new View(context);
        scrim.setBackgroundColor(0x66000000);
        scrim.setVisibility(GONE);
        scrim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        addView(scrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalArgumentException("mode must be LEFT, RIGHT or LEFT_RIGHT");
        }
        this.mode = mode;
        place(menu, mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
    }

    public void setMenu(View view) {
        menu = replace(menu, view, mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
    }

    /** The right menu, used in LEFT_RIGHT mode. */
    public void setSecondaryMenu(View view) {
        secondaryMenu = replace(secondaryMenu, view, Gravity.RIGHT);
    }

    private View replace(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            view.setVisibility(GONE);
            view.setClickable(true); // taps on the menu's background do not reach the content
            addView(view);
            place(view, gravity);
        }
        return view;
    }

    private void place(View view, int gravity) {
        if (view == null) {
            return;
        }
        int offset = Math.round(OFFSET_DP * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                gravity | Gravity.TOP);
        if (gravity == Gravity.LEFT) {
            lp.rightMargin = offset;
        } else {
            lp.leftMargin = offset;
        }
        view.setLayoutParams(lp);
    }

    /** Moves the activity's content view into this menu frame, which takes its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (slideStyle != SLIDING_CONTENT) {
            throw new IllegalArgumentException("only SLIDING_CONTENT is supported");
        }
        if (getParent() != null) {
            throw new IllegalStateException("this SlidingMenu is already attached");
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout holder = new FrameLayout(activity);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            content.removeViewAt(0);
            holder.addView(child, lp);
        }
        addView(holder, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showMenu() {
        show(menu);
    }

    public void showSecondaryMenu() {
        if (mode == LEFT_RIGHT) {
            show(secondaryMenu);
        }
    }

    public void showContent() {
        show(null);
    }

    private void show(View shown) {
        if (menu != null) {
            menu.setVisibility(menu == shown ? VISIBLE : GONE);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setVisibility(secondaryMenu == shown ? VISIBLE : GONE);
        }
        scrim.setVisibility(shown == null ? GONE : VISIBLE);
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryMenu != null && secondaryMenu.getVisibility() == VISIBLE;
    }
}
