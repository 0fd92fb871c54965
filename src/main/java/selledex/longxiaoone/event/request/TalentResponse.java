/*
 * Envelope whose result is a list of TalentModel entries, each with its own work kinds; null until
 * set.
 */
package selledex.longxiaoone.event.request;

import java.util.List;

import selledex.longxiaoone.bean.TalentModel;

public class TalentResponse extends ApiResponse {
    private List<TalentModel> result;

    public List<TalentModel> getResult() {
        return result;
    }

    public void setResult(List<TalentModel> result) {
        this.result = result;
    }
}
