/*
 * Holds one project of the list: ids, title, address, creation date and its work kinds, each with
 * a getter and setter.
 */
package selledex.longxiaoone.bean;

import java.util.List;

/** A project in the list; realName holds the work kinds. */
public class ProjectModel {
    private String id;
    private String userId;
    private String title;
    private String address;
    /**
     * createDate is kept as text; nothing here parses it into a date.
     */
    private String createDate;
    /**
     * One GongzModel per work kind; the list is null, not empty, when unset, so joining the kind
     * names needs a null check first.
     */
    private List<GongzModel> realName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public List<GongzModel> getRealName() {
        return realName;
    }

    public void setRealName(List<GongzModel> realName) {
        this.realName = realName;
    }
}
