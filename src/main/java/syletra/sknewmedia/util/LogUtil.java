/*
 * Forwards to android.util.Log, turning a null message into the text "null".
 */
package syletra.sknewmedia.util;

import android.util.Log;

public class LogUtil {

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
