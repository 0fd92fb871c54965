/*
 * Carries four of the values a WeChat payment request is built from, all as Strings with a getter
 * and setter each.
 */
package selledex.longxiaoone.bean;

/** The WeChat prepay order the server makes for a paid publication. */
public class OrderBean {
    private String prepayId;
    private String nonceStr;
    /**
     * timeStamp is kept as a String, so no number conversion happens here.
     */
    private String timeStamp;
    /**
     * paySign comes with the order and must match the other values it was made with, so they are
     * passed on unchanged.
     */
    private String paySign;

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
