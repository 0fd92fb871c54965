package selledex.longxiaoone.bean;

/** A comment shown under a post in the circle feed. */
public class CommenDetaiModel {
    private String nickName;
    private String content;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
