package selledex.longxiaoone.entity;

/** A column in the column editor: its index, name and server value (titleid). */
public class TitleEntity {
    private int titleIndex;
    private String titleName;
    private String titleid;

    public int getTitleIndex() {
        return titleIndex;
    }

    public void setTitleIndex(int titleIndex) {
        this.titleIndex = titleIndex;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleid() {
        return titleid;
    }

    public void setTitleid(String titleid) {
        this.titleid = titleid;
    }
}
