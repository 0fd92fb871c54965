/*
 * Shows a short toast from any thread. On the main thread it shows at once; elsewhere it posts the
 * same toast to a handler on the main looper, because a Toast must be shown from a looper thread.
 */
package selledex.longxiaoone.tool;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import selledex.longxiaoone.app.AppApplication;

/** Short toasts through the application context, from any thread. */
public class ToastUtil {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showText(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppApplication.getContext(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
