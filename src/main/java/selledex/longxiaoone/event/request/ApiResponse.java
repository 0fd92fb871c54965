package selledex.longxiaoone.event.request;

/** The reply envelope of every backend call: status "200" on success, message to show otherwise. */
public class ApiResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
