/*
 * Holds one news item: id, title, lb kind code, source and its images, each with a getter and
 * setter.
 */
package selledex.longxiaoone.bean;

import java.util.List;

/** A news item of NewsInfo/pageList: lb "1" text with images, "2" a video, "3" an advert. */
public class NewsMode {
    private String id;
    private String title;
    /**
     * lb is compared as a String, such as "2"; any other value fits none of the three documented
     * kinds.
     */
    private String lb;
    private String bySource;
    /**
     * Each image URL is wrapped in a FileListModel; the list stays null when unset, so check it
     * before reading its size.
     */
    private List<FileListModel> fileList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLb() {
        return lb;
    }

    public void setLb(String lb) {
        this.lb = lb;
    }

    public String getBySource() {
        return bySource;
    }

    public void setBySource(String bySource) {
        this.bySource = bySource;
    }

    public List<FileListModel> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileListModel> fileList) {
        this.fileList = fileList;
    }
}
