package selledex.longxiaoone.bean;

/** Posted on EventBus when a WeChat payment has succeeded. */
public class MessageEvent {
    private String mMsg;

    public MessageEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
