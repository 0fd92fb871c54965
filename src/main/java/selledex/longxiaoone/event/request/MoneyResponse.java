/*
 * Envelope whose result is a list of MoneyModel items, with a getter and setter; it stays null
 * until set.
 */
package selledex.longxiaoone.event.request;

import java.util.List;

import selledex.longxiaoone.bean.MoneyModel;

public class MoneyResponse extends ApiResponse {
    private List<MoneyModel> result;

    public List<MoneyModel> getResult() {
        return result;
    }

    public void setResult(List<MoneyModel> result) {
        this.result = result;
    }
}
