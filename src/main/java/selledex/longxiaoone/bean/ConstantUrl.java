/*
 * Holds the server base address, two payment identifiers and the relative paths of the server's
 * API endpoints. A full URL is formed by putting yuming before a path.
 */
package selledex.longxiaoone.bean;

public class ConstantUrl {
    /**
     * Not final, so it can be reassigned at run time, and every URL built after that uses the new
     * host. It has no trailing slash because each path below begins with one.
     */
    public static String yuming="https://labor.example";
    /**
     * Mutable strings kept beside the host; none of the paths below uses them.
     */
    public static String payappid="YOUR_WECHAT_APP_ID";
    public static String businessid="YOUR_MERCHANT_ID";
    public static final  String API_YZM="/labor/api/LoginApi/sendCode";//验证码
    public static final  String API_REGISTER="/labor/api/LoginApi/memberRegister";//注册
    public static final  String API_LOGIN="/labor/api/LoginApi/login";//登录

    public static final  String API_VERSION="/labor/api/SysVersion/version";//版本

    public static final  String API_RESETPWD="/labor/api/LoginApi/resetPwd";//重制密码

    public static final  String API_MINE="/labor/api/MemberUser/queryMyData";//我的
    public static final  String API_WANSHAN="/labor/api/MemberUser/perfectInformation";//完善信息
    public static final  String API_KIND="/labor/api/PersonType/select";//分类
    public static final  String API_CITY="/labor/api/SysArea/select";//根据父编码查询
    public static final  String API_LANM="/labor/api/NewsType/select";//新闻分类

    public static final  String API_NEWSLIST="/labor/api/NewsInfo/pageList";//新闻列表

    public static final  String API_PROJECTLIST="/labor/api/BusProject/sProject";//项目人才列表
    public static final  String API_MHSS="/labor/api/SysArea/queryLikeName";//模糊搜索

    public static final  String API_TALENTLIST="/labor/api/PersonInfo/sPersonInfo";//公司人才列表
    /**
     * CircleFragment builds this same path from its own literal rather than from this constant, so
     * changing the value here does not move that request.
     */
    public static final  String API_Circle="/labor/api/FeelingArticle/pageList";//朋友圈列表
    public static final  String API_CircleDetail="/labor/api/FeelingArticle/detail";//朋友圈详情
    public static final  String API_CircleZan="/labor/api/FeelingArticle/praise";//点赞
    public static final  String API_CircleComment="/labor/api/FeelingArticle/comment";//评论

    public static final  String API_BANNER="/labor/api/AdConfig/getPageAd";//首页Banner
    public static final  String API_BANNER_TALENT="/labor/api/AdConfig/getPersonAd";//首页Banner

    public static final  String API_TALENTREPORT="/labor/api/PersonInfo/iPersonInfo";//人才上报

    public static final  String API_PROJECTREPORT="/labor/api/BusProject/iProject";//项目上报
    public static final  String API_KINDV="/labor/api/MemberUser/getUserData";//岗位分类
    public static final  String API_MONEY="/labor/api/MemberUser/querybill";//账单
    public static final  String API_MINEPROJECT="/labor/api/BusProject/sPerson";//我的项目

    public static final  String API_MINERENCAI="/labor/api/PersonInfo/sPerson";//我的人才

    public static final  String API_DELXIANGMU="/labor/api/BusProject/dProject";//删除项目
    public static final  String API_DELRENCAI="/labor/api/PersonInfo/dPersonInfo";//删除人脉

    public static final  String API_MESSAGEZHAOHULIST="/labor/api/SysMessage/personStationMessage";//招呼消息列表
    public static final  String API_CONTACTSTATUS="/labor/api/SysMessage/findAuthor";//联系是否付款

    public static final  String API_CONTACTME="/labor/api/SysMessage/sendMessage";//使用招呼

    public static final  String API_MESSAGELIST="/labor/api/SysMessage/personMessage";//消息列表

    public static final  String API_MESSAGESTATUS="/labor/api/SysMessage/findState";//消息是否付款

    public static final  String API_CONTACTPAYSTATUS="/labor/api/Call/getCalleeNumber";//查询联系方式
    public static final  String API_CONTACTPAYPAY="/labor/api/Call/pay";//联系支付
    public static final  String API_MESSBUTTON="/labor/api/SysMessage/updateState";//解锁消息





}
