/*
 * Adds a typed MessBeanModel result to the fields that ApiResponse carries.
 */
package selledex.longxiaoone.event.request;

import selledex.longxiaoone.bean.MessBeanModel;

public class StatusMessRespone extends ApiResponse {
    private MessBeanModel result;

    public MessBeanModel getResult() {
        return result;
    }

    public void setResult(MessBeanModel result) {
        this.result = result;
    }
}
