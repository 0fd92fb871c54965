/*
 * Callback with two outcomes: a typed result on success, or a message text on failure.
 */
package selledex.longxiaoone.event.request;

public interface ResponseListener<T> {
    public void onSuccess(T data);
    public void onFailure(String msg);
}
