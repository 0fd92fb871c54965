package selledex.longxiaoone.bean;

/** A work kind as the talent and project lists carry it. */
public class GongzModel {
    private String realname;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
