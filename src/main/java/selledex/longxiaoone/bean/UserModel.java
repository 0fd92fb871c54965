/*
 * Holds a member's profile: work mode, phone, age, nickname, introduction, gender, head image URL
 * and chosen work kinds, each with a getter and setter.
 */
package selledex.longxiaoone.bean;

import java.util.List;

/** A member's profile; realName holds the work mode (点工 / 包工 / 点工或包工), userName the phone. */
public class UserModel {
    /**
     * realName is plain text; nothing here checks it against the three mode labels, so any string
     * can be stored.
     */
    private String realName;
    private String userName;
    private String age;
    private String nickName;
    private String introduce;
    private String gender;
    private String headUrl;
    /**
     * KindModel compares by id, so contains() or remove() on this list matches a kind by its id
     * even when its realName differs.
     */
    private List<KindModel> workList;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public List<KindModel> getWorkList() {
        return workList;
    }

    public void setWorkList(List<KindModel> workList) {
        this.workList = workList;
    }
}
