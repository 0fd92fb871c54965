package selledex.longxiaoone.tool;

import selledex.longxiaoone.app.AppApplication;

/** Resource look-ups through the application context. */
public class UIUtils {

    public static String getString(int resId) {
        return AppApplication.getContext().getResources().getString(resId);
    }
}
