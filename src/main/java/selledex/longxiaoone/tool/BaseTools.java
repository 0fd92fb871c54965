package selledex.longxiaoone.tool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Screen size, and Serializable objects kept in SharedPreferences under a key. */
public class BaseTools {

    private static final String SHARE_NAME = "base64";

    /** The screen width in pixels. */
    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** Keeps a Serializable object under key, written at once (callers run on any thread). */
    public static void setObjectToShare(Context context, Object object, String key) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            String base64 = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            SharedPreferences share = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
            share.edit().putString(key, base64).commit();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /** The object kept under key, or null when there is none. */
    public static Object getObjectFromShare(Context context, String key) {
        SharedPreferences share = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        String base64 = share.getString(key, null);
        if (base64 == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
