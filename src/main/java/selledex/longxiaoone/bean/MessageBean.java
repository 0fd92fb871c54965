/*
 * Holds one message as five String fields, each with a getter and setter; any of them is null
 * until set.
 */
package selledex.longxiaoone.bean;

/** One station message (greeting); messageStatus "0" = read. */
public class MessageBean {

    /**
     * id is a String, so two ids must be compared with equals, not ==.
     */
    private String id;
    private String messageTitle;
    private String messageContent;
    /**
     * sendTime is kept as the text given to it; nothing here parses it into a date.
     */
    private String sendTime;
    /**
     * Kept as text, so a read check compares it with the string "0"; a null status never equals
     * "0".
     */
    private String messageStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }
}
