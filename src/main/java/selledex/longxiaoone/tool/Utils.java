/*
 * Turns an AMapLocation result into a multi-line readable report and formats timestamps with one
 * shared, lazily created SimpleDateFormat; getLocationStr calls formatUTC for both the fix time
 * and the callback time. The class also holds constants for a bundled location page, a URL key and
 * three location message codes.
 */
package selledex.longxiaoone.tool;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {
    public static final String URL_H5LOCATION   = "file:///android_asset/location.html";
    public static final String KEY_URL          = "URL";
    public static final int MSG_LOCATION_START  = 0;
    public static final int MSG_LOCATION_FINISH = 1;
    public static final int MSG_LOCATION_STOP   = 2;

    /**
     * Created on the first formatUTC call and then reused; each call reapplies its own pattern, so
     * the pattern left in place is that of the most recent call.
     */
    private static SimpleDateFormat sdf       = null;
    /**
     * 将定位结果格式化为可读字符串
     * 
     * @return 定位信息，location 为 null 时返回 null
     */
    public static synchronized String getLocationStr(AMapLocation location) {
        if (null == location) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // errCode 错误码: 0 定位成功, 其他 定位失败
        if (location.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");

            sb.append("提供者    : " + location.getProvider() + "\n");

            sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
            sb.append("角    度    : " + location.getBearing() + "\n");
            // 获取当前提供定位服务的卫星个数
            sb.append("星    数    : " + location.getSatellites() + "\n");
            sb.append("国    家    : " + location.getCountry() + "\n");
            sb.append("省            : " + location.getProvince() + "\n");
            sb.append("市            : " + location.getCity() + "\n");
            sb.append("城市编码 : " + location.getCityCode() + "\n");
            sb.append("区            : " + location.getDistrict() + "\n");
            sb.append("区域 码   : " + location.getAdCode() + "\n");
            sb.append("地    址    : " + location.getAddress() + "\n");
            sb.append("兴趣点    : " + location.getPoiName() + "\n");
            // 定位完成的时间
            sb.append("定位时间: " + Utils.formatUTC(location.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
        } else {
            // 定位失败
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }
        
        // Appended in both branches, so every report ends with the time this method ran.
        sb.append("回调时间: " + Utils.formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");
        
        return sb.toString();
    }

    /**
     * 按给定格式格式化时间戳，格式为空时使用 yyyy-MM-dd HH:mm:ss
     * 
     * @return 格式化后的字符串，无法创建格式化器时返回 "NULL"
     */
    public static String formatUTC(long l, String strPattern) {
        // A null or empty pattern falls back to the default.
        if (TextUtils.isEmpty(strPattern)) {
            strPattern = "yyyy-MM-dd HH:mm:ss";
        }
        if (sdf == null) {
            try {
                // If construction throws, sdf stays null and the error is dropped, so this call
                // returns "NULL" and the next call tries to build it again.
                sdf = new SimpleDateFormat(strPattern, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            // An invalid pattern here throws IllegalArgumentException to the caller, since only
            // the first construction is wrapped in a catch.
            sdf.applyPattern(strPattern);
        }
        return sdf == null ? "NULL" : sdf.format(l);
    }

}
