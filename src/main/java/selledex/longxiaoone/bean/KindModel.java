package selledex.longxiaoone.bean;

import java.io.Serializable;
import java.util.Objects;

/** A work kind: top level kinds have pid "0". */
public class KindModel implements Serializable {
    private String id;
    private String pid;
    private String realName;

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

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /** The same kind is the same id, so a kind picked twice is found among those already chosen. */
    @Override
    public boolean equals(Object other) {
        return other instanceof KindModel && Objects.equals(id, ((KindModel) other).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
