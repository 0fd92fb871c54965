package selledex.longxiaoone.bean;

import java.io.Serializable;

/** A news column as stored in the column choice: its place, name and server value. */
public class LanModlenew implements Serializable {
    private int index;
    private String name;
    private String value;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
