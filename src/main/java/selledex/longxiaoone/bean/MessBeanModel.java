/*
 * Pairs a message status with a phone number. The status is an int, so it reads as 0 until it is
 * set, and the phone reads as null.
 */
package selledex.longxiaoone.bean;

public class MessBeanModel {
    private  int messageStatus;
    private String phone;

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
