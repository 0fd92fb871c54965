/*
 * Wraps a HashMap from Integer keys to KindModel in a Serializable holder; an instance serializes
 * only if the KindModel values do too.
 */
package selledex.longxiaoone.bean;

import java.io.Serializable;
import java.util.HashMap;

//实现Serializable接口
public class SerializableMap implements Serializable {

    private HashMap<Integer, KindModel> map;

    public HashMap<Integer, KindModel> getMap() {
        return map;
    }

    public void setMap(HashMap<Integer, KindModel> map) {
        this.map = map;
    }

}
