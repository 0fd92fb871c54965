/*
 * Envelope whose result is a list of KindModel work kinds, each linked to its parent through pid.
 */
package selledex.longxiaoone.event.request;

import java.util.List;

import selledex.longxiaoone.bean.KindModel;

public class KindResponse extends ApiResponse {
    private List<KindModel> result;

    public List<KindModel> getResult() {
        return result;
    }

    public void setResult(List<KindModel> result) {
        this.result = result;
    }
}
