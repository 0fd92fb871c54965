/*
 * Serializable holder for a list of LanModlenew items; getData returns null until setData has been
 * called.
 */
package selledex.longxiaoone.bean;

import java.io.Serializable;
import java.util.List;

public class Jsonmodel implements Serializable {
    private List<LanModlenew> data;

    public List<LanModlenew> getData() {
        return data;
    }

    public void setData(List<LanModlenew> data) {
        this.data = data;
    }
}
