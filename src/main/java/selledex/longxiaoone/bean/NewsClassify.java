package selledex.longxiaoone.bean;

/** A tab of the news home: the column's index and its title. */
public class NewsClassify {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
