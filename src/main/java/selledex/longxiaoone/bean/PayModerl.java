package selledex.longxiaoone.bean;

import selledex.longxiaoone.event.request.ApiResponse;

/** The reply to a paid publication: status, message and the order to pay. */
public class PayModerl extends ApiResponse {
    private OrderBean result;

    public OrderBean getResult() {
        return result;
    }

    public void setResult(OrderBean result) {
        this.result = result;
    }
}
