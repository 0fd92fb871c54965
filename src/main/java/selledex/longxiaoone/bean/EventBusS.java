/*
 * Carries one message string, set once in the constructor and read back through getMsg.
 */
package selledex.longxiaoone.bean;

public class EventBusS {
    private String mMsg;


    public EventBusS(String msg) {
        mMsg = msg;

    }

    public String getMsg() {
        return mMsg;
    }
}
