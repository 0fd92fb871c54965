/*
 * Stand-in for the device's location service: a Robolectric shadow of the AMap SDK's
 * AMapLocationClient (registered for every run in src/test/resources/robolectric.properties).
 * Under Robolectric there is no device and the real client never answers; this one answers as the
 * SDK does on a device without a fix: startLocation posts to the main looper, for the listener set,
 * an AMapLocation with error code ERROR_CODE_FAILURE_NOWIFIANDAP, and each screen takes its own
 * fallback area. Only the members the app calls are shadowed.
 */
package labor.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable noFix = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = new AMapLocation("");
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
            listener.onLocationChanged(location);
        }
    };

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void startLocation() {
        main.post(noFix);
    }

    @Implementation
    protected void stopLocation() {
        main.removeCallbacks(noFix);
    }

    @Implementation
    protected void onDestroy() {
        stopLocation();
    }
}
