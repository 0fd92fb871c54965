/*
 * Holds the balance, ifPerfect flag, thumbs and message count as strings. The fields are public,
 * so they can be read or written directly as well as through the getters and setters.
 */
package selledex.longxiaoone.bean;

public class MyDataModel {

     public String balance;
     public String ifPerfect;
     public String thumbs;
     public String messageCount;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getIfPerfect() {
        return ifPerfect;
    }

    public void setIfPerfect(String ifPerfect) {
        this.ifPerfect = ifPerfect;
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setThumbs(String thumbs) {
        this.thumbs = thumbs;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }
}
