/*
 * Holds one talent entry of the list: ids, name, address, gender, age, work years, order count,
 * head image URL and work kinds. Every field has a getter and setter, and all but realName are
 * Strings, so numbers such as age arrive as text.
 */
package selledex.longxiaoone.bean;

import java.util.List;

/** A talent in the list: gender "1" is male; realName holds the work kinds. */
public class TalentModel {
    private String id;
    private String userId;
    private String userName;
    private String address;
    /**
     * gender is a String; any value other than "1", null included, is not the male code.
     */
    private String gender;
    /**
     * age, workyear and orderNum are text, so using them as numbers needs parsing, and
     * Integer.parseInt throws on null or on text such as "".
     */
    private String age;
    private String workyear;
    private String orderNum;
    private String headUrl;
    /**
     * One GongzModel per work kind; null when the list was never set, so check it before looping.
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWorkyear() {
        return workyear;
    }

    public void setWorkyear(String workyear) {
        this.workyear = workyear;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public List<GongzModel> getRealName() {
        return realName;
    }

    public void setRealName(List<GongzModel> realName) {
        this.realName = realName;
    }
}
