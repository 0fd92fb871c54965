/*
 * Envelope whose result lists CircleModel posts; result has only a getter and no setter.
 */
package selledex.longxiaoone.event.request;

import java.util.List;

import selledex.longxiaoone.bean.CircleModel;

public class CirCleListResponse extends ApiResponse {
    private List<CircleModel> result;

    public List<CircleModel> getResult() {
        return result;
    }
}
