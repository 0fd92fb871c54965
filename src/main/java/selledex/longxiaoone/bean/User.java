/*
 * Holds the user from the login reply: userName, token, ifPerfect, realName, age, headUrl and
 * gender, each a String with a getter and setter.
 */
package selledex.longxiaoone.bean;

/** The logged-in user of the login reply. */
public class User {

    private String userName;
    /**
     * The token is kept in memory only; this class does not store it anywhere.
     */
    private String token;
    /**
     * ifPerfect is text, not a boolean, so any check compares strings, and a null value equals no
     * string.
     */
    private String ifPerfect;
    private String realName;
    private String age;
    private String headUrl;
    /**
     * gender is a String here, unlike the int gender of CircleModel, so the two cannot be compared
     * directly.
     */
    private String gender;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIfPerfect() {
        return ifPerfect;
    }

    public void setIfPerfect(String ifPerfect) {
        this.ifPerfect = ifPerfect;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
