/*
 * Envelope whose result is a single UserModel profile, the same type ZiliaoResponse carries.
 */
package selledex.longxiaoone.event.request;

import selledex.longxiaoone.bean.UserModel;

public class WanshanResponse extends ApiResponse {
    private UserModel result;

    public UserModel getResult() {
        return result;
    }

    public void setResult(UserModel result) {
        this.result = result;
    }
}
