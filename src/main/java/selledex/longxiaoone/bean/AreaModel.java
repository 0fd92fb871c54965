package selledex.longxiaoone.bean;

/** An area of SysArea: id is its code (e.g. 340100), pid its parent's, depict its full name. */
public class AreaModel {
    private String id;
    private String pid;
    private String name;
    private String depict;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepict() {
        return depict;
    }

    public void setDepict(String depict) {
        this.depict = depict;
    }
}
