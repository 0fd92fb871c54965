/*
 * Pairs the status and message envelope with a list of BannerModel banners; result is null until
 * set.
 */
package selledex.longxiaoone.event.request;

import java.util.List;

import selledex.longxiaoone.bean.BannerModel;

public class BannerResponse extends ApiResponse {
    private List<BannerModel> result;

    public List<BannerModel> getResult() {
        return result;
    }

    public void setResult(List<BannerModel> result) {
        this.result = result;
    }
}
