/*
 * Builds the server endpoint URLs by appending a path to BASE. Three shapes occur: a bare path, a
 * path ending in "?" or "&" so the caller can append further key=value pairs, and a path with
 * sessionid and other values already in the query. Values are concatenated as given, with no URL
 * encoding.
 */
package syletra.sknewmedia.util;

/**
 * The server's URLs. Each ends the way its caller appends to it.
 */
public class UrlConStringUtil {

    /**
     * Ends with a slash, so every path is written without a leading one.
     */
    public static final String BASE = "http://api.example/newmedia/mobile/";

    /**
     * No query part; any parameters are for the caller to add.
     */
    public static String getUserLogin() {
        return BASE + "user/login.action";
    }

    public static String getUserBind() {
        return BASE + "user/bind.action";
    }

    public static String getSubmitBackPwd() {
        return BASE + "user/submitBackPwd.action";
    }

    public static String getUserUpdatePwd() {
        return BASE + "user/updatePwd.action";
    }

    /**
     * The key is the lower-case "sessionid". Since nothing is encoded, a value holding & or a
     * space would change the query.
     */
    public static String updateUserInfo(String sessionId) {
        return BASE + "user/updateUserInfo.action?sessionid=" + sessionId;
    }

    public static String uploadHeadImg(String sessionId) {
        return BASE + "user/uploadHead.action?sessionid=" + sessionId;
    }

    public static String addArticalShareRecord() {
        return BASE + "artical/addShareRecord.action";
    }

    public static String addArticalReadRecord() {
        return BASE + "artical/addReadRecord.action";
    }

    public static String getShareInfo() {
        return BASE + "artical/getShareInfo.action";
    }

    /**
     * The trailing "?" lets the caller append "a=1&b=2" directly.
     */
    public static String getArticalDetail() {
        return BASE + "artical/detail.action?";
    }

    public static String getDonateDetail() {
        return BASE + "artical/donateDetail.action?";
    }

    public static String getFreeDetail() {
        return BASE + "artical/freeDetail.action?";
    }

    public static String getEventDetail() {
        return BASE + "artical/eventDetail.action?";
    }

    public static String getCashHome(String sessionId) {
        return BASE + "cash/home.action?sessionid=" + sessionId;
    }

    /**
     * The trailing "&" after the session lets more pairs follow: session "S" plus "k=v" gives
     * "...records.action?sessionid=S&k=v".
     */
    public static String getCash(String sessionid) {
        return BASE + "cash/records.action?sessionid=" + sessionid + "&";
    }

    /**
     * Example: sessionId "S" and flag "1" give "...cashList.action?sessionid=S&flag=1&".
     */
    public static String getUserIncomeCashReadList(String sessionId, String flag) {
        return BASE + "income/cashList.action?sessionid=" + sessionId + "&flag=" + flag + "&";
    }

    public static String getUserIncomeJifenReadList(String sessionId, String flag) {
        return BASE + "income/jifenList.action?sessionid=" + sessionId + "&flag=" + flag + "&";
    }

    public static String getMyFlunceData(String sessionId) {
        return BASE + "influence/data.action?sessionid=" + sessionId;
    }

    public static String getMyFlunceList(String sessionId) {
        return BASE + "influence/list.action?sessionid=" + sessionId;
    }

    public static String getJifenHome(String sessionId) {
        return BASE + "jifen/home.action?sessionid=" + sessionId;
    }

    public static String getOriginalCmpList(String sessionId) {
        return BASE + "original/cmpList.action?";
    }

    public static String getOriginalTag() {
        return BASE + "original/tags.action";
    }

    public static String deleteOriginalArtical() {
        return BASE + "original/delete.action?";
    }

    public static String getOriginalList() {
        return BASE + "original/list.action?";
    }

    public static String submitOriginalArtical() {
        return BASE + "original/submit.action";
    }

    public static String registerCmp() {
        return BASE + "original/registerCmp.action?";
    }

    public static String unbindCmp(String sessionId, String bindId) {
        return BASE + "cmpy/unbind.action?sessionid=" + sessionId + "&bindid=" + bindId;
    }

    /**
     * cmpyId prints in decimal, so 12 gives "cmpyid=12".
     */
    public static String getinvite(String phone, int cmpyId) {
        return BASE + "cmpy/invite.action?phone=" + phone + "&cmpyid=" + cmpyId;
    }

    public static String bindCmp(String sessionId, String cmpyId) {
        return BASE + "cmpy/bind.action?sessionid=" + sessionId + "&cmpyid=" + cmpyId;
    }

    public static String getAbleBindCmpList(String sessionId) {
        return BASE + "cmpy/ableBindList.action?sessionid=" + sessionId + "&";
    }

    public static String getHomeData(String sessionId) {
        return BASE + "user/home.action?sessionid=" + sessionId;
    }

    /**
     * Ends in "?" for the caller's parameters.
     */
    public static String checkAppUpdate() {
        return BASE + "app/checkUpdate.action?";
    }

    /**
     * The loginInfo endpoint, with phone and session in the query; UserInfoAct posts to it to
     * fetch the profile.
     */
    public static String login(String phone, String sessionId) {
        return BASE + "user/loginInfo.action?phone=" + phone + "&sessionid=" + sessionId;
    }

    public static String getUserBindCmp(String sessionId) {
        return BASE + "cmpy/userBind.action?sessionid=" + sessionId;
    }

    public static String getHuiShareList() {
        return BASE + "share/list.action?";
    }
}
