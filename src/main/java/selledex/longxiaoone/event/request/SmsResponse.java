package selledex.longxiaoone.event.request;

/** The send-code reply: result is the code sent by SMS. */
public class SmsResponse extends ApiResponse {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
