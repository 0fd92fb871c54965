/*
 * Envelope whose result is a list of MessageBean messages, each carrying its own status; null
 * until set.
 */
package selledex.longxiaoone.event.request;

import java.util.List;

import selledex.longxiaoone.bean.MessageBean;

public class MessageResponse extends ApiResponse {
    private List<MessageBean> result;

    public List<MessageBean> getResult() {
        return result;
    }

    public void setResult(List<MessageBean> result) {
        this.result = result;
    }
}
