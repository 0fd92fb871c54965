package selledex.longxiaoone.app;

import android.content.Context;

import selledex.longxiaoone.tool.SharePreferenceStorageService;

/** App-wide values: the context and the cached avatar path. */
public class Constants {

    private static Context context;
    /** Path of the cached avatar, relative to external storage. */
    private static String userIconPath;

    public static void setContext(Context c) {
        context = c;
    }

    public static void setUserIconPath(String path) {
        userIconPath = path;
    }

    /** The logged-in user's name, which names the folder of the cached avatar. */
    public static String getUserName() {
        return SharePreferenceStorageService.newInstance(context).getUserId();
    }
}
