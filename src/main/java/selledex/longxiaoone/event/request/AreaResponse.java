/*
 * Adds to the status and message envelope a result list of AreaModel areas, which stays null until
 * set.
 */
package selledex.longxiaoone.event.request;

import java.util.List;

import selledex.longxiaoone.bean.AreaModel;

public class AreaResponse extends ApiResponse {
    private List<AreaModel> result;

    public List<AreaModel> getResult() {
        return result;
    }

    public void setResult(List<AreaModel> result) {
        this.result = result;
    }
}
