/*
 * Carries one circle post: visit, comment and praise counts, author details, pictures and
 * comments. Most fields have only a getter; summary, title and commentsList also have setters, so
 * those are what code can change on an existing object.
 */
package selledex.longxiaoone.bean;

import java.util.List;

/** A post of the workers' circle, with its pictures and comments. */
public class CircleModel {
    private String id;
    private String title;
    private String summary;
    /**
     * The three counts are ints, so a value never set reads as 0, not null.
     */
    private int visitorNum;
    private int commentNum;
    private int praiseNum;
    private String createTime;
    private String nickName;
    /**
     * gender is an int here, while TalentModel, User and UserModel keep gender as a String.
     */
    private int gender;
    private String depict;
    private String headUrl;
    /**
     * Picture entries are plain strings; the list is null, not empty, when never set.
     */
    private List<String> fileList;
    private List<CommenDetaiModel> commentsList;

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getVisitorNum() {
        return visitorNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getNickName() {
        return nickName;
    }

    public int getGender() {
        return gender;
    }

    public String getDepict() {
        return depict;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public List<CommenDetaiModel> getCommentsList() {
        return commentsList;
    }

    public void setCommentsList(List<CommenDetaiModel> commentsList) {
        this.commentsList = commentsList;
    }
}
