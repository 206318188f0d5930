/*
 * Keeps app data in four preference files: user holds the login, zuser the profile, remember the
 * remembered phone, and setting the avatar URL, a tag and the last seen version time. Readers
 * differ on missing data: getUser gives "" for each field, getZuser gives null for the whole
 * profile, and the string getters give "". Every write uses commit, which stores to disk on the
 * calling thread before it returns.
 */
package syletra.sknewmedia.util;

import android.content.Context;
import android.content.SharedPreferences;

import syletra.sknewmedia.bean.UserBean;
import syletra.sknewmedia.bean.ZUserBean;

/**
 * The app's SharedPreferences. Saving a null value removes the key, so an empty bean clears the
 * stored one.
 */
public class SPManagerUtil {
    /**
     * File names; renaming one leaves the data stored under the old name unread.
     */
    private static final String USER = "user";
    private static final String ZUSER = "zuser";
    private static final String REMEMBER = "remember";
    private static final String SETTING = "setting";

    private static SharedPreferences get(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * All five keys are rewritten. A null field removes its key, which getUser then reads as "".
     */
    public static void saveUser(Context context, UserBean bean) {
        get(context, USER).edit()
                .putString("phone", bean.getPhone())
                .putString("sessionId", bean.getSessionId())
                .putString("userName", bean.getUserName())
                .putString("imgUrl", bean.getImgUrl())
                .putString("pwd", bean.getPwd())
                .commit();
    }

    /**
     * The logged-in user; every field reads "" when not stored.
     */
    public static UserBean getUser(Context context) {
        SharedPreferences sp = get(context, USER);
        UserBean bean = new UserBean();
        bean.setPhone(sp.getString("phone", ""));
        bean.setSessionId(sp.getString("sessionId", ""));
        bean.setUserName(sp.getString("userName", ""));
        bean.setImgUrl(sp.getString("imgUrl", ""));
        bean.setPwd(sp.getString("pwd", ""));
        return bean;
    }

    /**
     * Fields not set on the bean are removed, so saving a bean with only phone and name drops the
     * stored sex and sign.
     */
    public static void saveZuser(Context context, ZUserBean bean) {
        get(context, ZUSER).edit()
                .putString("userName", bean.getUserName())
                .putString("phone", bean.getPhone())
                .putString("personalId", bean.getPersonalId())
                .putString("xb", bean.getXb())
                .putString("sign", bean.getSign())
                .commit();
    }

    /**
     * The stored profile, or null when none is stored. Fields not stored are null.
     */
    public static ZUserBean getZuser(Context context) {
        SharedPreferences sp = get(context, ZUSER);
        // Only a file with no keys at all counts as no profile, so a profile saved with only null
        // fields reads back as null.
        if (sp.getAll().isEmpty()) {
            return null;
        }
        ZUserBean bean = new ZUserBean();
        bean.setUserName(sp.getString("userName", null));
        bean.setPhone(sp.getString("phone", null));
        bean.setPersonalId(sp.getString("personalId", null));
        bean.setXb(sp.getString("xb", null));
        bean.setSign(sp.getString("sign", null));
        return bean;
    }

    /**
     * The remembered login, read with the keys "phone" and "pwd".
     */
    public static SharedPreferences getremember(Context context) {
        return get(context, REMEMBER);
    }

    /**
     * Writes "phone" only; deleteRemember clears the whole file.
     */
    public static void remember(Context context, String phone) {
        get(context, REMEMBER).edit().putString("phone", phone).commit();
    }

    public static void deleteRemember(Context context) {
        get(context, REMEMBER).edit().clear().commit();
    }

    public static void headUrl(Context context, String url) {
        get(context, SETTING).edit().putString("headUrl", url).commit();
    }

    /**
     * After cleanheadUrl this gives "", and UserInfoAct falls back to the login's imgUrl.
     */
    public static String getheadUrl(Context context) {
        return get(context, SETTING).getString("headUrl", "");
    }

    public static void cleanheadUrl(Context context) {
        get(context, SETTING).edit().remove("headUrl").commit();
    }

    public static void tag(Context context, String tag) {
        get(context, SETTING).edit().putString("tag", tag).commit();
    }

    public static String getTag(Context context) {
        return get(context, SETTING).getString("tag", "");
    }

    public static void cleanTag(Context context) {
        get(context, SETTING).edit().remove("tag").commit();
    }

    /**
     * The creation time of the newest version seen, read with the key "visonCode".
     */
    public static SharedPreferences getTime(Context context) {
        // Returns the whole setting file, which it shares with the headUrl and tag keys.
        return get(context, SETTING);
    }

    /**
     * The key must match the one that getTime's callers read.
     */
    public static void setTime(Context context, String createTime) {
        get(context, SETTING).edit().putString("visonCode", createTime).commit();
    }
}
