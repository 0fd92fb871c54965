/*
 * Envelope whose result is a list of LanmModel news columns, each with name and value; null until
 * set.
 */
package selledex.longxiaoone.event.request;

import java.util.List;

import selledex.longxiaoone.bean.LanmModel;

public class LanmResponse extends ApiResponse {
    private List<LanmModel> result;

    public List<LanmModel> getResult() {
        return result;
    }

    public void setResult(List<LanmModel> result) {
        this.result = result;
    }
}
