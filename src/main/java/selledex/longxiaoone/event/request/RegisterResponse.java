/*
 * Adds a typed RegistModel result to the fields that ApiResponse carries.
 */
package selledex.longxiaoone.event.request;

import selledex.longxiaoone.bean.RegistModel;

public class RegisterResponse extends ApiResponse {
    private RegistModel result;

    public RegistModel getResult() {
        return result;
    }

    public void setResult(RegistModel result) {
        this.result = result;
    }
}
