/*
 * Envelope whose result is one VersionModel, whose int versionCode can be compared with an
 * installed version code.
 */
package selledex.longxiaoone.event.request;

import selledex.longxiaoone.bean.VersionModel;

public class VersionResponse extends ApiResponse {
    private VersionModel result;

    public VersionModel getResult() {
        return result;
    }

    public void setResult(VersionModel result) {
        this.result = result;
    }
}
