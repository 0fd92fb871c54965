/*
 * Renders a Drawable into a new ARGB bitmap at its intrinsic size and returns the PNG bytes as an
 * in-memory stream. getInstance creates the single instance on its first call and returns it
 * afterwards.
 */
package selledex.longxiaoone.tool.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Turns pictures into streams. */
public class IOFormat {

    private static IOFormat instance;

    public static IOFormat getInstance() {
        if (instance == null) {
            instance = new IOFormat();
        }
        return instance;
    }

    /** The drawable drawn at its own size, as PNG bytes. */
    public InputStream drawable2InputStream(Drawable drawable) {
        // A drawable with no intrinsic size reports -1, and createBitmap then throws, so the
        // drawable passed in must have a size, as a bitmap resource does.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
