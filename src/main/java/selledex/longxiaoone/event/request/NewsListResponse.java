/*
 * Envelope whose result is a list of NewsMode news items, each with its lb kind code and images.
 */
package selledex.longxiaoone.event.request;

import java.util.List;

import selledex.longxiaoone.bean.NewsMode;

public class NewsListResponse extends ApiResponse {
    private List<NewsMode> result;

    public List<NewsMode> getResult() {
        return result;
    }

    public void setResult(List<NewsMode> result) {
        this.result = result;
    }
}
