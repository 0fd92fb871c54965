/*
 * One bill entry whose amount, description, time and pay type are all kept as text. Nothing is
 * parsed or checked, so the values come back exactly as they were set.
 */
package selledex.longxiaoone.bean;

public class MoneyModel {

    private String amountMoney;
    private String depict;
    private String payTime;
    private String  payType;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(String amountMoney) {
        this.amountMoney = amountMoney;
    }
}
