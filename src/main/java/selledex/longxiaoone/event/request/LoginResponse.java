/*
 * Envelope whose result is a single User, not a list; it stays null until set.
 */
package selledex.longxiaoone.event.request;

import selledex.longxiaoone.bean.User;

public class LoginResponse extends ApiResponse {
    private User result;

    public User getResult() {
        return result;
    }

    public void setResult(User result) {
        this.result = result;
    }
}
