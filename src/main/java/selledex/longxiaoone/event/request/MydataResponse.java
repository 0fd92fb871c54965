/*
 * Envelope whose result is a single MyDataModel object rather than a list; it stays null until
 * set.
 */
package selledex.longxiaoone.event.request;

import selledex.longxiaoone.bean.MyDataModel;

public class MydataResponse extends ApiResponse {
    private MyDataModel result;

    public MyDataModel getResult() {
        return result;
    }

    public void setResult(MyDataModel result) {
        this.result = result;
    }
}
