/*
 * Keeps app flags and per-user account data in one SecurePreferences store, reached through a
 * lazily cached instance, and also serializes objects to files in the app's private files
 * directory. Most values sit under a fixed key or under a key made by joining a prefix with a user
 * id or token, so a getter finds a value only when given the same id string its setter used. Every
 * write opens an editor, puts its values and calls commit, which writes synchronously before
 * returning. Login state is derived: the value stored under "userid" selects the key of the token
 * saved by setToken, and an empty token means logged out. Only setCity writes elsewhere, to the
 * default SharedPreferences.
 */
package selledex.longxiaoone.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;

/**
 * 数据存储
 */
public class SharePreferenceStorageService {
    private Context context;
    /**
     * Single cached instance handed out by newInstance; it is created once, so the context passed
     * on any later call is not used.
     */
    private static SharePreferenceStorageService preferenceStorageService;


    public static SharePreferenceStorageService newInstance(Context context) {
        if (preferenceStorageService == null) {
            preferenceStorageService = new SharePreferenceStorageService(context);
        }
        return preferenceStorageService;
    }

    public SharePreferenceStorageService(Context context) {
        this.context = context;
        preferences = new SecurePreferences(context);
    }

    /* 是否是第一次加载 */
    public boolean isFirstLaunch() {
        // A missing key defaults to true, so a fresh install reports first launch until
        // setFirstLaunch stores false.
        return preferences.getBoolean("isfirstlaunch", true);
    }

    /* 设置已不是第一次加载 */
    public void setFirstLaunch() {
        Editor editor = preferences.edit();
        editor.putBoolean("isfirstlaunch", false);
        editor.commit();
    }

    public boolean isFirst() {
        // Same default-true rule as isFirstLaunch, under the separate key cleared by setFirst.
        return preferences.getBoolean("isfirst", true);
    }

    // 是否第一次登录
    public void setFirst() {
        Editor editor = preferences.edit();
        editor.putBoolean("isfirst", false);
        editor.commit();
    }


    /**
     * Backing store for every getter and setter except setCity; the constructor builds it, so each
     * constructed instance opens its own.
     */
    SecurePreferences preferences;

    public void setGestureTime(long time) {
        Editor editor = preferences.edit();
        editor.putLong("gestureTime", time);
        editor.commit();
    }

    public long getGestureTime() {
        // With nothing stored this returns the current time, so a caller measuring elapsed time
        // from it sees zero.
        return preferences.getLong("gestureTime", System.currentTimeMillis());
    }



    public  boolean isLogin(){
        // The token key is built from the stored user id, e.g. id "42" reads "42access_token"; an
        // empty or missing token means not logged in.
        return !TextUtils.isEmpty(getToken(getUserId()));
    }
    public  boolean isCheck(){
        String status= getCheckSt();
        Log.i("QQWWEW","status=="+status);
        // True only when the stored status is exactly "1"; an unset status reads as "" and gives
        // false, as does "2" or any other value.
        return  !"2".equals(status) && !"".equals(status)&& "1".equals(status);
    }
    public  boolean isCheckZD(){
        String status= getCheckzdSt();
        Log.i("QQWWEW","status=="+status);
        // Same rule as isCheck, applied to the status written by setIscheckZd.
        return  !"2".equals(status) && !"".equals(status)&& "1".equals(status);
    }
    public  boolean isCheckZZ(){
        String status= getCheckzzSt();
        Log.i("QQWWEW","status=="+status);
        // Same rule as isCheck, applied to the status written by setIscheckZz.
        return  !"2".equals(status) && !"".equals(status)&& "1".equals(status);
    }

    public void setLogin(boolean islogin, String username, String userid, String mobile) {
        // Delegates with an empty groupId.
        setLogin(islogin, username, userid, mobile, "");
    }

    public void setLogin(boolean islogin, String username, String userid, String mobile, String groupId) {
        // Delegates with the card text "未实名认证", which getCardNum reports as unverified.
        setLogin(islogin, username, userid, mobile, groupId, "未实名认证");
    }

    public void setLogin(boolean islogin, String username, String userid, String mobile, String groupId, String cardNum) {
        // All six values go into one editor and are committed together, so the login fields change
        // in a single write.
        Editor editor = preferences.edit();
        editor.putBoolean("isLogin", islogin);
        editor.putString("userid", username);
        // Per-user keys append userid, e.g. "username" + userid, matching what getUsername and
        // getCardNum read.
        editor.putString("username" + userid, username);
        // The plain "mobile" key is shared by all users and read by getMobile; the token-keyed
        // value from setMobilenew is stored separately.
        editor.putString("mobile", mobile);
        editor.putString("groupId", groupId);
        editor.putString("cardNum" + userid, cardNum);

        editor.commit();
    }

    public void setUserNamenew(String token,String username) {

        Editor editor = preferences.edit();
        // These profile setters append the token rather than a user id, so their values are found
        // only with the same token string.
        editor.putString("name" + token, username);

        editor.commit();
    }
    public void setNickNamenew(String token,String nickname) {

        Editor editor = preferences.edit();
        editor.putString("nickname" + token, nickname);

        editor.commit();
    }
    public String getUsernamenew(String token){
        return   preferences.getString("name" + token, "");
    }
    public String getNicknamenew(String token){
        return   preferences.getString("nickname" + token, "");
    }

    public void setMobilenew(String token,String mobile) {

        Editor editor = preferences.edit();
        editor.putString("mobile" + token, mobile);

        editor.commit();
    }
    public String getMobilenew(String token){
        return   preferences.getString("mobile" + token, "");
    }



    public void setAgenew(String token,String age) {

        Editor editor = preferences.edit();
        editor.putString("age" + token, age);

        editor.commit();
    }
    public String getAgenew(String token){

        return   preferences.getString("age" + token, "");
    }


    public void setIconnew(String token,String iconurl) {

        Editor editor = preferences.edit();
        editor.putString("icon" + token, iconurl);

        editor.commit();
    }
    public String getIconnew(String token){

        return   preferences.getString("icon" + token, "");
    }
    public void setSexnew(String token,String sex) {

        Editor editor = preferences.edit();
        editor.putString("sex" + token, sex);

        editor.commit();
    }
    public String getSexnew(String token){

        return   preferences.getString("sex" + token, "");
    }






    public void setUserName(String username, String userid) {

        Editor editor = preferences.edit();

        editor.putString("username" + userid, username);
        editor.commit();
    }

    public void setLoginName(String loginname, String userid) {
        Editor editor = preferences.edit();

        editor.putString("loginname" + userid, loginname);
        editor.commit();
    }

    public void setCardNum(String cardNum, String userid) {
        Editor editor = preferences.edit();

        editor.putString("cardNum" + userid, cardNum);
        editor.commit();
    }

    public String getCardNum(String userid) {
        // A missing value reads as a placeholder shorter than 18 characters, so it takes the
        // unverified branch.
        String cardNum = preferences.getString("cardNum" + userid, "未进行认证");
        // Empty input, the unverified marker or anything under 18 characters yields "未实名认证";
        // otherwise characters 0–5 and everything from index 14 are kept, e.g. an 18-character
        // number keeps its first 6 and last 4 with 8 asterisks between, still 18 long.
        if (TextUtils.isEmpty(cardNum) || cardNum.equals("未实名认证")||cardNum.length()<18) {
            cardNum="未实名认证";
        } else {
            cardNum = cardNum.substring(0, 6)
                    + "********"
                    + cardNum.substring(14);
        }

        return cardNum;
    }

    public String getGroupId() {
        return preferences.getString("groupId", "");
    }

    public String getMobile() {
        return preferences.getString("mobile", "");
    }

    public String getUsername(String userid) {
        return preferences.getString("username" + userid, "");
    }

    public String getLoginName(String userid) {
        return preferences.getString("loginname" + userid, "");
    }

    public String getUserId() {
        Calendar.getInstance().getTimeInMillis();
        preferences.getString("userid", "");
        // Returns the value setLogin stored under "userid", or "" when no login has been saved.
        return preferences.getString("userid", "");
    }

    public String getCheckSt() {

        return preferences.getString("isCheck", "");
    }

    public String getCheckzzSt() {

        return preferences.getString("isCheckZZ", "");
    }

    public String getCheckzdSt() {

        return preferences.getString("isCheckZD", "");
    }


    /**
     * 银行列表
     *
     * @param bankJson
     */
    public void setBankName(String bankJson) {

        Editor editor = preferences.edit();

        editor.putString("bankJson", bankJson);

        editor.commit();
    }


    /**
     * 城市json数据
     *
     * @param cityJson
     */
    public void setCity(String cityJson) {

        // Writes to the app's default SharedPreferences rather than the store every other method
        // uses, so no getter here can read the city JSON back.
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();

        editor.putString("cityJson", cityJson);

        editor.commit();
    }

    public void setKaihu(String userId, boolean isKaihu) {
        Editor editor = preferences.edit();
        // The key puts the user id first, e.g. "42kaihu"; an unset value reads as false.
        editor.putBoolean(userId + "kaihu", isKaihu);
        editor.commit();
    }

    public boolean isKaiHu(String userId) {
        return preferences.getBoolean(userId + "kaihu", false);
    }

    /**
     * 登录token
     */
    public void setToken(String userId, String access_token) {

        Editor editor = preferences.edit();

        // The key is userId + "access_token", the same form getToken and isLogin read.
        editor.putString(userId + "access_token", access_token);

        editor.commit();
    }

    public void setWanshanTag(String userId, String wanshan) {
        Editor editor = preferences.edit();
        editor.putString(userId + "wanshanTag", wanshan);
        editor.commit();
    }

    public boolean getWanshanTag(String userId) {
        String tag = preferences.getString(userId + "wanshanTag", "");
        boolean isWanShan;
        // Only the exact string "1" counts as complete; an unset tag reads as "" and gives false.
        if ("1".equals(tag)) {
            isWanShan = true;
        } else {
            isWanShan = false;
        }
        return isWanShan;
    }

    public void setIscheck(String tag, String status) {

        Editor editor = preferences.edit();

        // The status goes under a fixed key shared by all users and is read back through
        // getCheckSt and isCheck.
        editor.putString("isCheck", status);

        editor.commit();
    }

    public void setIscheckZz(String tag, String status) {

        Editor editor = preferences.edit();

        editor.putString("isCheckZZ", status);

        editor.commit();
    }

    public void setIscheckZd(String tag, String status) {

        Editor editor = preferences.edit();

        editor.putString("isCheckZD", status);

        editor.commit();
    }

    /**
     * 登录token
     */
    public String getToken(String userId) {
        return preferences.getString(userId + "access_token", "");
    }

    public <T> void writeToFile(String filename, T... data) {
        // FileOutputStream truncates any existing file, then each argument is written in order as
        // its own serialized object; a non-Serializable element makes writeObject throw an
        // IOException, which is caught and printed.
        try (ObjectOutputStream out = new ObjectOutputStream(
                    new FileOutputStream(context.getFilesDir()
                            .toString() + "/" + filename))) {
            for (T list : data) {
                out.writeObject(list);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public <T> Object getFromFile(String filename) {
        try (ObjectInputStream inputStream = new ObjectInputStream(
                    new FileInputStream(context.getFilesDir().toString()
                            + "/" + filename))) {
            // Reads only the first object in the file, so of several written by writeToFile the
            // rest are ignored; a missing file or unknown class prints the stack trace and the
            // method returns null.
            return inputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
