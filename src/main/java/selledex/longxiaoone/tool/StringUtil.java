/*
 * String.matches needs the whole string to match, so "13800138000" passes and " 13800138000"
 * fails.
 */
package selledex.longxiaoone.tool;

public class StringUtil {

    /** 手机号码: 11 digits starting with 1. */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1\\d{10}");
    }
}
