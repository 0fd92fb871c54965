package selledex.longxiaoone.bean;

/** An image of a news item. */
public class FileListModel {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
