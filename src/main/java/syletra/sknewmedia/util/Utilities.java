/*
 * Static helpers for Android plumbing: starting an activity from any Context with an optional
 * single extra, reading the activity window's pixel size, and reading the app's own version from
 * the package manager. All three start overloads build their intent through newIntent, so the
 * task-flag rule is kept in one place.
 */
package syletra.sknewmedia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.io.Serializable;

public class Utilities {

    public static void startNewActivity(Context context, Class<?> cls) {
        context.startActivity(newIntent(context, cls));
    }

    public static void startNewActivity(Context context, Class<?> cls, String key, String value) {
        context.startActivity(newIntent(context, cls).putExtra(key, value));
    }

    public static void startNewActivity(Context context, Class<?> cls, String key, Serializable value) {
        context.startActivity(newIntent(context, cls).putExtra(key, value));
    }

    /**
     * Starting an activity from a non-Activity context, such as the Application or a Service,
     * needs FLAG_ACTIVITY_NEW_TASK or Android throws; an Activity already has a task, so the flag
     * is added only for other contexts.
     */
    private static Intent newIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static int getWindowsWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getWindowsHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    /**
     * A fresh DisplayMetrics is filled on every call, so the width and height getters each query
     * the default display once.
     */
    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * The app's versionCode, 0 if the package is not found.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The app's versionName, "" if the package is not found.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
