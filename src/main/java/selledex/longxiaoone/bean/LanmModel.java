package selledex.longxiaoone.bean;

/** A news column as NewsType/select sends it: its name and the value the news list asks by. */
public class LanmModel {
    private String name;
    private String value;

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
